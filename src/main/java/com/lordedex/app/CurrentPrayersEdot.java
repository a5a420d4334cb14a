/*
 * Builds the ordered list of prayers to offer now under the Edot nusach, starting with the
 * current-time prayer and Birkat Hamazon. Omer counting and Selichot go right after the first
 * entry, then later entries are appended by weekday, Jewish month and device hour. Unlike the
 * Ashkenaz and Sfard lists it has no Veiten Lecha, Biur Chometz, Hatarat Nedarim or Kaparot, and
 * adds Tikun Chazot late at night.
 */
package com.lordedex.app;

import android.content.Context;
import android.location.Location;

import com.lordedex.lib.SiddurUtils;
import com.lordedex.utils.JewishDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

/**
 * What prayers to show to user now according to his location
 *
 */
public class CurrentPrayersEdot implements CurrentPrayers {
	@Override
	public Prayer[] getCurrentPrayers(Context context, Location location, JewishCalendar jewishCalendar) {
		List<Prayer> prayers = new ArrayList<>();
		prayers.add(SiddurUtils.getCurrentTimePrayer(context, location));
		prayers.add(CommonPrayers.BIRKAT_HAMAZON);
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int day = now.get(Calendar.DAY_OF_WEEK);
		Prayer prayer = prayers.get(0);
		if(prayer==CommonPrayers.ARVIT && (JewishDateUtils.getOmerCounting(jewishCalendar,SiddurUtils.isArvitTimeBeforeMidnight(context,location))>0)){
			// Inserted at index 1, ahead of Birkat Hamazon, and only when the Omer count is
			// positive.
			prayers.add(prayers.indexOf(prayer)+1,PrayerEdot.SEFIRAT_HAOMER);
		}
		int yomTovIndex=jewishCalendar.getYomTovIndex();
		if(prayer==CommonPrayers.SHACHRIS && (yomTovIndex==JewishCalendar.SEVENTEEN_OF_TAMMUZ || yomTovIndex==JewishCalendar.TENTH_OF_TEVES ||
				yomTovIndex==JewishCalendar.FAST_OF_ESTHER)){
			prayers.add(prayers.indexOf(prayer)+1,PrayerEdot.SELICHOT);
		}
		if(day==Calendar.SATURDAY && prayer == CommonPrayers.ARVIT){

			// Saturday Arvit adds only Havdalah here.
			prayers.add(PrayerEdot.HAVDALAHA);
		}
		int jewishMonth = jewishCalendar.getJewishMonth();
		if((jewishMonth==JewishCalendar.KISLEV || jewishMonth==JewishCalendar.TEVES) && SiddurUtils.isAlHanissimPeriod(context,jewishCalendar, prayer)&&prayer==CommonPrayers.ARVIT){
			prayers.add(PrayerEdot.HADLAKAT_NEROS_CHANUKAHA);
		}
		if(SiddurUtils.isMegilatEsterTime(context,location, jewishCalendar,prayer)){
			prayers.add(PrayerEdot.ESTER);
		}
		prayers.add(PrayerEdot.TEFILLAT_HADERECH);
		prayers.add(PrayerEdot.ASHER_YAZAR);
		// Matches 20:00 through 03:59 on the device clock.
		if(hour >= 20 || hour <= 3){
			prayers.add(PrayerEdot.KRIAT_SHEMA_AL_HAMITA);
		}
		// Matches 23:00 through 04:59, so from 23:00 to 03:59 both night entries appear.
		if(hour >= 23 || hour <= 4){
			prayers.add(PrayerEdot.TIKUN_CHAZOT);
		}
		Prayer[] data = new Prayer[prayers.size()];
		prayers.toArray(data);
		return data;
	}
}
