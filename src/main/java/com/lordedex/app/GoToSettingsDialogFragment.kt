/*
 * Asks the user to open the system settings page for this app so location permission can be
 * granted there. Either button, or cancelling, ends by running the caller's onClick. The positive
 * button first launches the app-details screen and only then calls onClick. A copy re-created from
 * saved state dismisses itself in onCreate.
 */
package com.lordedex.app

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.DialogFragment
import com.lordedex.R

class GoToSettingsDialogFragment(private val onClick: () -> Unit) : DialogFragment() {

    /**
     * For the fragment manager, which re-creates a showing dialog after a rotation or a process
     * restore. Without its caller's callback that copy closes at once, and the caller shows a new one.
     */
    constructor() : this({})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Turned off before dismiss, so the restored copy never builds its dialog.
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val listener = DialogInterface.OnClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE)
                openAppPermissionSettings()
            // Runs for both buttons, after the settings screen has been launched in the positive
            // case.
            onClick()
        }

        return AlertDialog.Builder(requireContext())
            .setIcon(R.drawable.ic_location)
            .setTitle(R.string.permission_needed)
            .setMessage(R.string.location_permission_zmanei_haiom_settings)
            .setPositiveButton(R.string.go_to_settings, listener)
            .setNegativeButton(R.string.close_button, listener)
            .create()
    }

    private fun openAppPermissionSettings() {
        val i = Intent()
        i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // Gives a URI of the form "package:" followed by this app's package name, which the
        // app-details screen needs to open this app's page.
        i.data = Uri.fromParts("package", requireContext().packageName, null)
        startActivity(i)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A back press or a touch outside the dialog also ends in the caller's callback, just as
        // the buttons do.
        onClick()
    }

}
