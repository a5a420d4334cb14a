/*
 * Builds and starts intents for Play Store pages and searches, browser links, email and app
 * launching. The intent builders add FLAG_ACTIVITY_NEW_TASK, so callers can start the result from
 * a non-Activity context. sendEmail tries a mailto SENDTO intent first and falls back to an
 * ACTION_SEND chooser. launchOrPlayStore opens an installed app, or else that app's store page.
 * safelyStartActivity and launchOrPlayStore report through a boolean whether an activity started.
 */
package com.lordedex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.lordedex.R;

/**
 * IntentUtils contains many useful methods related to creating intents withing other apps.
 */
public class IntentUtils {

    public static Intent getGooglePlaySearchIntent(String query, boolean asPublisher) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        StringBuilder b = new StringBuilder();
        b.append("market://search?q=");
        if (asPublisher) {
            b.append("pub:");
        }
        b.append("\"").append(query).append("\"");
        intent.setData(Uri.parse(b.toString()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The market scheme is handled by a store app. Starting this intent when no such app exists
     * throws ActivityNotFoundException, which launchOrPlayStore catches.
     */
    public static Intent getGooglePlayIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Web form of the store page, opened through getBrowsableIntent, for use when the market
     * scheme cannot be handled.
     */
    public static Intent getGooglePlaySiteIntent(String packageName) {
        return getBrowsableIntent("https://play.google.com/store/apps/details?id=" + packageName);
    }

    /**
     * Here the query is encoded, so "a b" becomes "a%20b" in the URL.
     */
    public static Intent getGooglePlaySiteSearchIntent(String query) {
        return getBrowsableIntent("https://play.google.com/store/search?c=apps&q=" + Uri.encode(query));
    }

    /**
     * CATEGORY_BROWSABLE limits matching to activities that accept links opened from a browser.
     */
    public static Intent getBrowsableIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The subject is the app name and version plus the localized nusach name from FlavorUtils, and
     * the body is empty. The mail goes to the publisher_email string resource.
     */
    public static void contactMe(Context context){
        String subject = getAppNameAndVersion(context) + " " + context.getString(FlavorUtils.INSTANCE.getNusahName(context));
        String message = "";
        sendEmail(context, context.getString(R.string.publisher_email), subject, message);
    }

    /**
     * Uses the application context, which is why every intent here carries FLAG_ACTIVITY_NEW_TASK.
     * Failures are swallowed at each step, so the caller gets no signal whether a mail app opened.
     */
    public static void sendEmail(Context context, String email, String subject, String message) {
        final Context appContext = context.getApplicationContext();
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:" + email));
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            appContext.startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback after any failure of the mailto attempt: a generic send with the recipient
            // in EXTRA_EMAIL as an array and the rfc822 mime type, shown through a chooser.
            Intent intentClip = new Intent(Intent.ACTION_SEND);
            intentClip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentClip.setType("message/rfc822");
            intentClip.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intentClip.putExtra(Intent.EXTRA_SUBJECT, subject);
            intentClip.putExtra(Intent.EXTRA_TEXT, message);
            try {
                try {
                    // If no app can send, ActivityNotFoundException is ignored. An
                    // AndroidRuntimeException, which Android throws when a non-Activity context
                    // starts an activity without NEW_TASK, leads to a retry with the flag set on
                    // the chooser intent itself.
                    appContext.startActivity(Intent.createChooser(intentClip, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    // no app can send the mail
                } catch (AndroidRuntimeException runtimeException) {
                    appContext.startActivity(Intent.createChooser(intentClip, "Send mail...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } catch (Exception exx) {
                // the retry failed as well
            }
        }
    }

    /**
     * Returns text such as "MyApp (v2.3)". If the label is empty, the result is " (v2.3)" with a
     * leading space; a null versionName shows as "(vnull)". If the package lookup fails or gives
     * no applicationInfo, the result is an empty string.
     */
    public static final String getAppNameAndVersion(Context context) {
        final StringBuilder b = new StringBuilder();
        try {
            final PackageManager packageManager = context.getPackageManager();
            final String packageName = context.getPackageName();
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if ((packageInfo != null) && (packageInfo.applicationInfo != null)) {
                final CharSequence appName = packageInfo.applicationInfo.loadLabel(packageManager);
                if (!TextUtils.isEmpty(appName)) {
                    b.append(appName);
                }
                b.append(" (v");
                b.append(packageInfo.versionName);
                b.append(')');
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return b.toString();
    }

    /**
     * Adds NEW_TASK only for non-Activity contexts, which changes the caller's intent object. It
     * returns false only for ActivityNotFoundException; any other exception reaches the caller.
     */
    public static boolean safelyStartActivity(Context context, Intent intent){
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * entry, and then the Play Store page is opened instead. Returns true once the activity has
     * started, false when no app can open it.
     */
    public static boolean launchOrPlayStore(Context context, String packageName) {
        // Any exception from the package lookup is treated the same as "not installed", so the
        // store intent is used.
        Intent intent = null;
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intent == null) {
            try {
                intent = getGooglePlayIntent(packageName);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Applied to whichever intent was chosen, because the launch intent from PackageManager
        // may not carry it and the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app to open the Play Store page.
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
