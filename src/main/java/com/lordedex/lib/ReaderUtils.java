/*
 * Entry points for opening the pages screen: each showPages overload funnels into the
 * four-argument one, filling in a pages-only holder and a starting page of -1 when not given. That
 * method asks the application, through getReaderAppController, which activity to open and passes
 * the holder and start position as extras.
 */
package com.lordedex.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Util methods specific made for the Reader lib.
 */
public class ReaderUtils {

    public static void showPages(Activity activity, String[] pagesResIds) {
        showPages(activity, pagesResIds, -1);
    }

    public static void showPages(Context context, String[] pagesResIds, int startingPage) {
        PagesHolder pagesHolder = new PagesHolder(pagesResIds);
        showPages(context, pagesHolder, startingPage);
    }

    public static void showPages(Context context, PagesHolder pagesHolder) {
        showPages(context, pagesHolder, -1);
    }

    public static void showPages(Context context, PagesHolder pagesHolder, int startingPage) {
        // A null context skips opening the screen without any error.
        if (context != null) {
            IReaderAppController controller = getReaderAppController(context);
            Class<?> pagesActivity = controller.getPagesActivityClass();
            Intent intent = new Intent(context, pagesActivity);
            intent.putExtra(PagesActivity.EXTRA_PAGES, pagesHolder);
            intent.putExtra(PagesActivity.EXTRA_START_POSITION, startingPage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        }
    }

    /**
     * The application object must implement IReaderAppController, or this cast throws
     * ClassCastException.
     */
    public static IReaderAppController getReaderAppController(Context context) {
        return (IReaderAppController) context.getApplicationContext();
    }

    public static void hideActionBarIcon(Activity activity) {
    }
}
