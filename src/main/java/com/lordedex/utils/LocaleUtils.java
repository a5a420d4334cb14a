package com.lordedex.utils;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LocaleUtils {

    /** True when the app's current language is written right to left (Hebrew). */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * True when the device's region is Israel. Read from the system configuration, because the app's
     * own language setting replaces the default locale with one that has no country.
     */
    public static boolean isIsrael() {
        return "IL".equals(Resources.getSystem().getConfiguration().locale.getCountry());
    }
}
