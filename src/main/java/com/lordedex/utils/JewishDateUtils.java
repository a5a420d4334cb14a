/*
 * Answers questions about Hebrew calendar dates with the zmanim JewishCalendar: Chanukah and Omer
 * day numbers, days without Tachanun, and date ranges for seasonal prayers. Most checks have a
 * Context overload that wraps a Calendar in LocaledJewishCalendar. That subclass sets the Israel
 * or diaspora mode from the last known location, or from the locale when no location is available.
 * The mode changes library results such as holiday indexes and isChanukah/isCholHamoed, and it
 * picks the branch in isVetenTalUmatar.
 */
package com.lordedex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;

import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

public class JewishDateUtils {

    /**
     * Returns the Chanukah day index for dates in Kislev and Teves, or -1 in other months.
     */
    public static int getChanukahDayIndex(JewishCalendar date) {
        // 25 Kislev gives 1. In Teves the offset depends on Kislev's length: after a 30-day
        // Kislev, 1 Teves gives 7; after a 29-day one, it gives 6. Other days of these two months
        // also return numbers, e.g. 10 Kislev gives -14.
        if (date.getJewishMonth() == JewishCalendar.KISLEV)
            return date.getJewishDayOfMonth() - 24;
        if (date.getJewishMonth() == JewishCalendar.TEVES)
            return date.getJewishDayOfMonth() + (date.isKislevShort() ? 5 : 6);
        return -1;
    }

    public static boolean isNoTachanunDay(Context context, Calendar date){
        return isNoTachanunDay(new LocaledJewishCalendar(context, date));
    }

    public static boolean isNoTachanunDay(JewishCalendar jewishCalendar) {
        // Each of these conditions alone is enough, and the whole month of Nissan is included. The
        // checks below add fixed date ranges that the library's holiday flags do not cover.
        if (jewishCalendar.isCholHamoed()
                || jewishCalendar.isRoshChodesh()
                || jewishCalendar.isChanukah()
                || jewishCalendar.isYomTov()
                || jewishCalendar.getJewishMonth() == JewishCalendar.NISSAN
                || jewishCalendar.getYomTovIndex() == JewishCalendar.PURIM
                || jewishCalendar.getYomTovIndex() == JewishCalendar.PURIM_KATAN
                || jewishCalendar.getYomTovIndex() == JewishCalendar.SHUSHAN_PURIM
                || jewishCalendar.getYomTovIndex() == JewishCalendar.TU_BESHVAT
                || jewishCalendar.getYomTovIndex() == JewishCalendar.TU_BEAV
                || jewishCalendar.getYomTovIndex() == JewishCalendar.PESACH_SHENI
                || jewishCalendar.getYomTovIndex() == JewishCalendar.PESACH
                || jewishCalendar.getYomTovIndex() == JewishCalendar.SUCCOS
                || jewishCalendar.getYomTovIndex() == JewishCalendar.TISHA_BEAV
                || jewishCalendar.getYomTovIndex() == JewishCalendar.EREV_YOM_KIPPUR) {
            return true;
        }
        // from 10 of Tishrei to the end of the month
        int month = jewishCalendar.getJewishMonth();
        int date = jewishCalendar.getJewishDayOfMonth();
        // The range starts on day 10 itself and runs to the end of Tishrei, which also covers
        // every day of Sukkot.
        if (month == JewishCalendar.TISHREI && date >= 10) {
            return true;
        }
        // 18 of Iyar, or 1-12 of Sivan
        if ((month == JewishCalendar.IYAR && date == 18) || (month == JewishCalendar.SIVAN && date <= 12)) {
            return true;
        }
        return false;
    }

    public static boolean isAseretYemeiTeshuva(Context context, Calendar date){
        return isAseretYemeiTeshuva(new LocaledJewishCalendar(context, date));
    }

    public static boolean isAseretYemeiTeshuva(JewishCalendar jewishCalendar) {
        // True for 1 through 10 Tishrei inclusive.
        return jewishCalendar.getJewishMonth() == JewishCalendar.TISHREI && jewishCalendar.getJewishDayOfMonth() <= 10;
    }

    public static boolean isMashivHaruch(JewishCalendar jewishCalendar) {
        // True for 22 through 30 Tishrei inclusive.
        return jewishCalendar.getJewishMonth() == JewishCalendar.TISHREI
                && jewishCalendar.getJewishDayOfMonth() >= 22
                && jewishCalendar.getJewishDayOfMonth() <= 30;
    }

    /**
     * In Israel this checks the Hebrew date. Outside Israel it checks the calendar's civil date,
     * December 5 to 14 inclusive.
     */
    public static boolean isVetenTalUmatar(JewishCalendar jewishCalendar) {
        boolean vetenTalUmatar;
        if (jewishCalendar.getInIsrael()) {
            // Israel: 7 through 14 Cheshvan inclusive.
            vetenTalUmatar = jewishCalendar.getJewishMonth() == JewishCalendar.CHESHVAN
                    && jewishCalendar.getJewishDayOfMonth() >= 7
                    && jewishCalendar.getJewishDayOfMonth() <= 14;
        } else {
            Calendar calendar = jewishCalendar.getGregorianCalendar();
            // Uses the Gregorian date that the JewishCalendar holds, not the device's current
            // date. The "< 15" test makes 14 December the last day that matches.
            vetenTalUmatar = calendar.get(Calendar.MONTH) == Calendar.DECEMBER
                    && calendar.get(Calendar.DAY_OF_MONTH) >= 5
                    && calendar.get(Calendar.DAY_OF_MONTH) < 15;
        }
        return vetenTalUmatar;
    }

    public static boolean isLedovidHashemPeriod(Context context, Calendar date){
        return isLedovidHashemPeriod(new LocaledJewishCalendar(context, date));
    }

    public static boolean isLedovidHashemPeriod(JewishCalendar jewishCalendar) {
        // && binds tighter than ||, so this means all of Elul, or Tishrei 1 through 21.
        return jewishCalendar.getJewishMonth() == JewishCalendar.ELUL
                || jewishCalendar.getJewishMonth() == JewishCalendar.TISHREI
                    && jewishCalendar.getJewishDayOfMonth() <= 21;
    }

    public static boolean isNissanNasiPeriod(Context context, Calendar date){
        return isNissanNasiPeriod(new LocaledJewishCalendar(context, date));
    }

    public static boolean isNissanNasiPeriod(JewishCalendar jewishCalendar) {
        // True for 1 through 13 Nissan inclusive.
        return jewishCalendar.getJewishMonth() == JewishCalendar.NISSAN
                && jewishCalendar.getJewishDayOfMonth() <= 13;
    }

    /**
     * Each constructor lets the superclass set the date first and then sets the Israel flag. The
     * constructor with no date keeps the library's default, the current date.
     */
    public static class LocaledJewishCalendar extends JewishCalendar {
        public LocaledJewishCalendar(Context context) {
            this.initLocale(context);
        }

        public LocaledJewishCalendar(Context context, Calendar calendar) {
            super(calendar);
            this.initLocale(context);
        }

        public LocaledJewishCalendar(Context context, Date date) {
            super(date);
            this.initLocale(context);
        }

        public LocaledJewishCalendar(Context context, int jewishYear, int jewishMonth, int jewishDayOfMonth) {
            super(jewishYear, jewishMonth, jewishDayOfMonth);
            this.initLocale(context);
        }

        private void initLocale(Context context) {
            Location lastLocation = null;
            // Without fine-location permission the location is never read, so the locale decides
            // the mode.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                lastLocation = LocationUtils.getLastKnownLocation(context);
            }
            if (lastLocation == null) {
                setInIsrael(LocaleUtils.isIsrael());
            } else {
                // createForLocale builds a separate calendar here only to run its coordinate
                // check; that calendar's date is not used.
                setInIsrael(createForLocale(lastLocation).getInIsrael());
            }
        }
    }

    public static int getOmerCounting(Context context, Calendar date, boolean nightAsMidnight) {
        return getOmerCounting(new LocaledJewishCalendar(context, date), nightAsMidnight);
    }

    /**
     * Days outside the Omer return the library value unchanged, except the first day of Pesach.
     * With nightAsMidnight, the next day's count is used, e.g. 5 becomes 6. Day 49 is never
     * advanced.
     * forward() and back() restore the caller's calendar, which is shared.
     */
    public static int getOmerCounting(JewishCalendar jewishCalendar, boolean nightAsMidnight) {
        // On the first day of Pesach the Omer count is not yet positive, but the method goes on.
        // For example, on 15 Nissan with nightAsMidnight the step below reads 16 Nissan and
        // returns 1; without the flag it returns the library value.
        int res = jewishCalendar.getDayOfOmer();
        if (res <= 0 && jewishCalendar.getYomTovIndex() != JewishCalendar.PESACH) {
            return res;
        }
        // The 49 limit keeps the last Omer day from being advanced to the day after the count,
        // which is outside the Omer.
        if (nightAsMidnight && res < 49) {
            //if during night advance day to get next day
            jewishCalendar.forward();
            res = jewishCalendar.getDayOfOmer();
            // forward() changes the caller's calendar in place, so back() must run right after the
            // read to restore the original date.
            jewishCalendar.back();
        }
        return res;
    }

    public static JewishCalendar createForLocale(Location location){
        // Uses the current date, not the location's fix time. The Israel flag is set when the
        // location falls inside the fixed coordinate box passed to
        // LocationUtils.isInCoordinateBounds.
        JewishCalendar jewishCalendar = new JewishCalendar(Calendar.getInstance());
        jewishCalendar.setInIsrael(LocationUtils.isInCoordinateBounds(location,
                33.332805, 29.490646, 35.896244, 34.267387));
        return jewishCalendar;
    }
}
