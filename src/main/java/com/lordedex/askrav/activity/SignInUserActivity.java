package com.lordedex.askrav.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.firebase.auth.FirebaseAuth;
import com.lordedex.lib.BaseActivity;

/**
 * Signs the user in through Firebase Auth and returns RESULT_OK; on a failure, or when the user
 * backs out, it cancels with the reason in CANCEL_REASON_EXTRA. METHOD_EXTRA names the caller.
 */
public class SignInUserActivity extends BaseActivity {

    public static final String METHOD_EXTRA = "METHOD_EXTRA";
    public static final String CANCEL_REASON_EXTRA = "CANCEL_REASON_EXTRA";
    private static final String TAG = "SignInUserActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        Log.d(TAG, "sign in for " + getIntent().getStringExtra(METHOD_EXTRA));

        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                setResult(RESULT_OK);
                finish();
            } else {
                cancel(String.valueOf(task.getException()));
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancel("back");
    }

    private void cancel(String reason) {
        setResult(RESULT_CANCELED, new Intent().putExtra(CANCEL_REASON_EXTRA, reason));
        finish();
    }
}
