/*
 * Contract for a prayer: a string-resource title plus a name used in analytics.
 */
package com.lordedex.app;

import androidx.annotation.StringRes;

public interface Prayer {
    @StringRes
    int getTitleResId();
    String name();

}
