/*
 * Builds the ordered list of prayers to offer now under the Ashkenaz nusach. It starts with the
 * prayer SiddurUtils picks for the current time and Birkat Hamazon, then adds entries based on
 * that prayer, the device clock and the Jewish date in jewishCalendar. Tefillat Haderech and Asher
 * Yatzar are added on every call; the other entries depend on these checks.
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
public class CurrentPrayersAshkenaz implements CurrentPrayers {
	@Override
	public Prayer[] getCurrentPrayers(Context context, Location location, JewishCalendar jewishCalendar) {
		List<Prayer> prayers = new ArrayList<>();
		prayers.add(SiddurUtils.getCurrentTimePrayer(context, location));
		prayers.add(CommonPrayers.BIRKAT_HAMAZON);
		// Hour and weekday come from the device clock, while the Jewish date comes from the passed
		// calendar.
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int day = now.get(Calendar.DAY_OF_WEEK);
		int jewishDay = jewishCalendar.getJewishDayOfMonth();
		int jewishMonth = jewishCalendar.getJewishMonth();

		// Each check below compares against this first entry.
		Prayer prayer = prayers.get(0);
		if(prayer==CommonPrayers.ARVIT && (JewishDateUtils.getOmerCounting(jewishCalendar,SiddurUtils.isArvitTimeBeforeMidnight(context,location))>0)){
			// Inserted at index 1, straight after the current prayer, which pushes Birkat Hamazon
			// to index 2; only a positive Omer count adds it.
			prayers.add(prayers.indexOf(prayer)+1, PrayerAshkenaz.SEFIRAT_HAOMER);
		}
		int yomTovIndex=jewishCalendar.getYomTovIndex();
		if(prayer==CommonPrayers.SHACHRIS && (yomTovIndex==JewishCalendar.SEVENTEEN_OF_TAMMUZ || yomTovIndex==JewishCalendar.TENTH_OF_TEVES ||
				yomTovIndex==JewishCalendar.FAST_OF_ESTHER)){
			// Also goes to index 1; it cannot clash with the Omer insert, since that needs Arvit
			// and this needs Shachris.
			prayers.add(prayers.indexOf(prayer)+1, PrayerAshkenaz.SELICHOT);
		}
		if(day==Calendar.SATURDAY && prayer == CommonPrayers.ARVIT){

			prayers.add(PrayerAshkenaz.VEITEN_LECHA);
			prayers.add(PrayerAshkenaz.HAVDALAHA);
		}
		// Day 13 only at Arvit, or day 14 while the hour is at most 11, i.e. until 11:59.
		if(jewishMonth==JewishCalendar.NISSAN && ((jewishDay==13 && prayer==CommonPrayers.ARVIT) || (jewishDay==14 && hour<=11))){
			prayers.add(PrayerAshkenaz.BIUR_CHOMETZ);
		}
		if((jewishMonth==JewishCalendar.KISLEV || jewishMonth==JewishCalendar.TEVES) && SiddurUtils.isAlHanissimPeriod(context,jewishCalendar,prayer) && prayer==CommonPrayers.ARVIT){
			prayers.add(PrayerAshkenaz.HADLAKAT_NEROS_CHANUKAHA);
		}
		if(SiddurUtils.isMegilatEsterTime(context,location, jewishCalendar,prayer)){
			prayers.add(PrayerAshkenaz.ESTER);
		}
		prayers.add(PrayerAshkenaz.TEFILLAT_HADERECH);
		prayers.add(PrayerAshkenaz.ASHER_YAZAR);
		// Matches 20:00 through 03:59.
		if(hour >= 20 || hour <= 3){
			prayers.add(PrayerAshkenaz.KRIAT_SHEMA_AL_HAMITA);
		}
		if(yomTovIndex==JewishCalendar.EREV_ROSH_HASHANA){
			prayers.add(PrayerAshkenaz.HATARAT_NEDARIM);
		}
		if(yomTovIndex==JewishCalendar.EREV_YOM_KIPPUR){
			prayers.add(PrayerAshkenaz.KAPAROT);
		}
		// The array is sized to the list, so toArray fills it in list order.
		Prayer[] data = new Prayer[prayers.size()];
		prayers.toArray(data);
		return data;
	}
}
