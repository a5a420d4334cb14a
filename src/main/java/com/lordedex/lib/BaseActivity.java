/*
 * Gives activities a loading dialog that is built on the first show and reused after.
 * hideProgressDialog dismisses it only while it is on screen. onStop calls hideProgressDialog, so
 * the dialog is dismissed whenever the activity stops.
 */
package com.lordedex.lib;

import android.app.ProgressDialog;

import com.lordedex.R;
import com.lordedex.app.LocalizationActivity;

/**
 * An activity of the app's style and language with a progress dialog.
 */
public class BaseActivity extends LocalizationActivity {

    private ProgressDialog mProgressDialog;

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.progress_loading));
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgressDialog();
    }
}
