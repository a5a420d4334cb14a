package com.lordedex.app;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

/**
 * Determine what prayers to show to user now
 *
 */
public interface CurrentPrayers {
	/**
	 * Returns the prayers in display order and is never null. The first entry is the main prayer.
	 */
	@NonNull
	Prayer[] getCurrentPrayers(Context context, Location location, JewishCalendar jewishCalendar);
}
