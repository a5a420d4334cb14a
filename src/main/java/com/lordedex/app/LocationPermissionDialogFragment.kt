package com.lordedex.app

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lordedex.R

class LocationPermissionDialogFragment(private val messageResId: Int, private val onClick: (choice: Int) -> Unit) :
    DialogFragment() {

    /**
     * For the fragment manager, which re-creates a showing dialog after a rotation or a process
     * restore. Without its caller's message and callback that copy closes at once, and the caller
     * shows a new one.
     */
    constructor() : this(0, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(messageResId)

        // onClick receives DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        val listener = DialogInterface.OnClickListener { _, which ->
            onClick(which)
        }

        return builder.setIcon(R.drawable.ic_location)
            .setTitle("Permission Needed")
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling counts as the negative button, so callers handle only two outcomes.
        onClick(DialogInterface.BUTTON_NEGATIVE)
    }
}
