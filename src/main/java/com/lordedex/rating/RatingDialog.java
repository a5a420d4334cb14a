package com.lordedex.rating;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.lordedex.R;
import com.lordedex.utils.FlavorUtils;
import com.lordedex.utils.IntentUtils;

/** Asks the user to rate the app; yes opens the app's store page (the web page when no store app is there). */
public class RatingDialog {

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity, FlavorUtils.INSTANCE.getMyAlertDialogTheme(activity))
                .setTitle(R.string.rating_title)
                .setMessage(R.string.rating_message)
                .setPositiveButton(R.string.rating_now, (dialog, which) -> {
                    String packageName = activity.getPackageName();
                    if (!IntentUtils.safelyStartActivity(activity, IntentUtils.getGooglePlayIntent(packageName))) {
                        IntentUtils.safelyStartActivity(activity, IntentUtils.getGooglePlaySiteIntent(packageName));
                    }
                })
                .setNegativeButton(R.string.rating_later, null)
                .show();
    }
}
