package com.lordedex.app;

import android.content.Context;

import com.lordedex.lib.PagesHolder;
import com.lordedex.lib.SiddurUtils;

/**
 * Maps a Prayer to its PagesHolder. Prayers it does not cover raise UnknownPrayer.
 */
public interface PrayerUtils {

    /**
     * Returns the appropriate pages holder for the given prayer.
     * throws {@link SiddurUtils.UnknownPrayer} when given an unknown prayer.
     */
    PagesHolder getPrayerHolder(Context context, Prayer prayer) throws SiddurUtils.UnknownPrayer;
}
