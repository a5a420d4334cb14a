package com.lordedex.app

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lordedex.R

class LocationPermissionDialogFragment(private val messageResId: Int, private val onClick: (choice: Int) -> Unit) :
    DialogFragment() {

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
