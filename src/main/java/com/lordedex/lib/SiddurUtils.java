/*
 * Static helpers that open a prayer's pages in the reader, list the known prayers, build a day's
 * list of named halachic times for a location, pick Shachris, Mincha or Arvit from the current
 * time, and decide whether Yaale Veyavo, Al Hanissim or the Megillah apply. Each of those three
 * insert checks calls isArvitTimeBeforeMidnight, which calls getCurrentTimePrayer, so their
 * answers depend on the device clock and on a location, with the static sLocation used when none
 * is passed. The Al Hanissim and Megillah checks briefly move the caller's JewishCalendar one day
 * forward and then back, so it is only seen unchanged afterwards if nothing else reads it in
 * between.
 */
package com.lordedex.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import com.lordedex.R;
import com.lordedex.app.CommonPrayers;
import com.lordedex.app.Prayer;
import com.lordedex.calendar.utils.CalendarUtils;
import com.lordedex.utils.FlavorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.sourceforge.zmanim.ZmanimCalendar;
import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;
import net.sourceforge.zmanim.util.GeoLocation;

import org.apache.commons.lang3.ArrayUtils;

public final class SiddurUtils {

    private final static String TAG = "SiddurUtils";

    /**
     * Checked exception from the flavor's prayer utils when asked for a holder of a prayer they do
     * not handle; showPrayer catches and logs it.
     */
    public static final class UnknownPrayer extends Exception {
        private static final long serialVersionUID = -4999907797517435390L;
        public UnknownPrayer(String message) {
            super(message);
        }
    }

    /**
     * Fallback location read by getCurrentTimePrayer whenever it is given null, including through
     * the one-argument isArvitTimeBeforeMidnight and isAlHanissimPeriod.
     */
    public static Location sLocation;

    /**
     * Does nothing for a null context or prayer, and returns without opening the reader if the
     * holder lookup throws or yields null.
     */
    public static void showPrayer(Context context, Prayer prayer) {
        if (context != null && prayer != null) {
            PagesHolder holder = null;
            try {
                holder = FlavorUtils.INSTANCE.getPrayerUtils(context).getPrayerHolder(
                        context, prayer);
            } catch (UnknownPrayer e) {
                e.printStackTrace();
            }
            if (holder == null) {
                Log.e(TAG, "showPrayer(); prayer=" + prayer + " has no PagesHolder");
                return;
            }
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            // Only when the kaddish preference is on and the prayer is not itself a reference
            // prayer are reference pages attached; with the reference list empty, the holder gets
            // zero-length arrays.
            if (p.getBoolean("enable_kaddish_checkbox", false) &&
                    !ArrayUtils.contains(KADDISHIM_MENU_PRAYERS, prayer)) try {
                PagesHolder[] referenceReadingPagesHolders =
                        new PagesHolder[KADDISHIM_MENU_PRAYERS.length];
                String[] referenceReadingTitles = new String[KADDISHIM_MENU_PRAYERS.length];
                for (int i = 0; i < referenceReadingPagesHolders.length; i++) {
                    Prayer referencePrayer = KADDISHIM_MENU_PRAYERS[i];
                    referenceReadingPagesHolders[i] =
                            FlavorUtils.INSTANCE.getPrayerUtils(context).getPrayerHolder(
                                    context, referencePrayer);
                    referenceReadingTitles[i] = context.getString(referencePrayer.getTitleResId());
                }
                // Assigned only after the whole loop succeeds, so an UnknownPrayer for any
                // reference prayer leaves the holder's reference fields untouched.
                holder.referenceReadingPagesHolders = referenceReadingPagesHolders;
                holder.referenceReadingTitles = referenceReadingTitles;
            } catch (UnknownPrayer e) {
                e.printStackTrace();
            }

            ReaderUtils.showPages(context, holder);
        }
    }

    /**
     * Prayers offered as reference readings alongside another prayer when the kaddish option is
     * on; excluded from getting references themselves.
     */
    private static final Prayer[] KADDISHIM_MENU_PRAYERS = new Prayer[] {
            // No extra reference prayers
    };

    public static Prayer[] getCurrentPrayers(Context context, Location location,
            JewishCalendar jcal) {
        return FlavorUtils.INSTANCE.getCurrentPrayers(context).getCurrentPrayers(context,
                location, jcal);
    }

    /**
     * Common prayers come first, then the flavor's own, in that order; nothing removes duplicates.
     */
    public static List<Prayer> getPrayers(Context context) {
        List<Prayer> prayers = new ArrayList<>();
        prayers.addAll(Arrays.asList(CommonPrayers.values()));
        prayers.addAll(FlavorUtils.INSTANCE.getPrayers(context));
        return prayers;
    }

    /**
     * Linear search by title resource id over getPrayers; returns the first match, or null if none
     * has that id.
     */
    public static Prayer getPrayer(Context context, int prayerTitleResId) {
        for (Prayer prayer : getPrayers(context)) {
            if (prayerTitleResId == prayer.getTitleResId()) {
                return prayer;
            }
        }
        return null;
    }

    /**
     * Entries are in display order, dawn through nightfall, each paired with its localized label;
     * times the library could not compute are dropped, and a null location yields an empty list.
     */
    public static List<Pair<String, Date> > getZmanim(Context context, Location location,
            JewishCalendar jcal) {
        Calendar calendar = CalendarUtils.INSTANCE.getCalendar(jcal.getTime());
        // True on Friday, so candle lighting shows on the eve of Shabbat.
        boolean isShabbat = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
        // Also counts the 20th of Nissan, the eve of the last days of Pesach, as an eve for candle
        // lighting.
        boolean isErev =
                jcal.isErevYomTov() ||
                        jcal.getJewishMonth() == JewishCalendar.NISSAN &&
                                jcal.getJewishDayOfMonth() == 20;
        boolean shouldShowCandleLighting = isErev || isShabbat;

        List<Pair<String, Date> > zmanim = new ArrayList<>();

        // The calendar above is built before this check, so jcal must be non-null even when
        // location is null.
        if (location == null) {
            return zmanim;
        }

        // Uses the device's default time zone rather than one derived from the coordinates, so
        // times are rendered in the phone's zone.
        GeoLocation geoLocation = new GeoLocation("", location.getLatitude(),
                location.getLongitude(), TimeZone.getDefault());
        ZmanimCalendar zcal = new ZmanimCalendar(geoLocation);
        zcal.setCalendar(calendar);
        zmanim.add(Pair.create(context.getString(R.string.alos), zcal.getAlosHashachar()));
        // Fixed 52 minutes before sea-level sunrise; with sunrise at 06:30 this gives 05:38.
        zmanim.add(Pair.create(context.getString(R.string.misheyakir),
                zcal.getTimeOffset(zcal.getSeaLevelSunrise(), TimeUnit.MINUTES.toMillis(-52))));
        zmanim.add(Pair.create(context.getString(R.string.sunrise), zcal.getSunrise()));
        zmanim.add(Pair.create(context.getString(R.string.shma_mga), zcal.getSofZmanShmaMGA()));
        zmanim.add(Pair.create(context.getString(R.string.shma_gra), zcal.getSofZmanShmaGRA()));
        zmanim.add(Pair.create(context.getString(R.string.tfila_mga), zcal.getSofZmanTfilaMGA()));
        zmanim.add(Pair.create(context.getString(R.string.Tfila_gra), zcal.getSofZmanTfilaGRA()));
        zmanim.add(Pair.create(context.getString(R.string.chatzos), zcal.getChatzos()));
        zmanim.add(Pair.create(context.getString(R.string.mincha_g), zcal.getMinchaGedola()));
        zmanim.add(Pair.create(context.getString(R.string.mincha_k), zcal.getMinchaKetana()));
        zmanim.add(Pair.create(context.getString(R.string.plag_hamincha), zcal.getPlagHamincha()));
        // The offset comes from the reader app controller and must be set before
        // getCandleLighting, which subtracts it from sunset.
        if (shouldShowCandleLighting) {
            zcal.setCandleLightingOffset(ReaderUtils.getReaderAppController(context)
                    .getCandleLightingOffset());
            zmanim.add(Pair.create(context.getString(R.string.candle_lighting), zcal.getCandleLighting()));
        }
        zmanim.add(Pair.create(context.getString(R.string.sunset), zcal.getSunset()));
        zmanim.add(Pair.create(context.getString(R.string.tzais), zcal.getEndCivilTwilight()));


        // Removes entries whose time is null so callers never format a null Date.
        for (Iterator<Pair<String, Date> > iter = zmanim.iterator(); iter.hasNext(); ) {
            if (iter.next().second == null) {
                iter.remove();
            }
        }

        return zmanim;
    }

    /**
     * Returns Shachris between dawn and midday, Mincha from midday until ten minutes after sunset,
     * otherwise Arvit, using today's local times.
     */
    public static Prayer getCurrentTimePrayer(Context context, Location location) {
        if (location == null) {
            location = SiddurUtils.sLocation;
        }

        // Zero marks "no times"; all three stay zero unless every one of dawn, midday and sunset
        // was computed.
        long alos = 0;
        long hatzot = 0;
        long sunset = 0;

        if (location != null) {
            GeoLocation geoLocation = new GeoLocation("", location.getLatitude(),
                    location.getLongitude(), TimeZone.getDefault());
            ZmanimCalendar zcal = new ZmanimCalendar(geoLocation);
            Date alosDate = zcal.getAlosHashachar();
            Date hatzotDate = zcal.getChatzos();
            Date sunsetDate = zcal.getSunset();
            if (alosDate != null && hatzotDate != null && sunsetDate != null) {
                alos = alosDate.getTime();
                hatzot = hatzotDate.getTime();
                sunset = sunsetDate.getTime();
            }
        }

        Prayer prayer;
        // Clock fallback when there is no location or a time was missing: hours 5–11 give
        // Shachris, 12–17 Mincha, and the rest Arvit, so 04:30 is Arvit.
        if (hatzot == 0 && alos == 0 && sunset == 0) {
            int hourOfTheDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hourOfTheDay >= 5 && hourOfTheDay < 12) {
                prayer = CommonPrayers.SHACHRIS;
            } else if (hourOfTheDay >= 12 && hourOfTheDay < 18) {
                prayer = CommonPrayers.MINCHA;
            } else {
                prayer = CommonPrayers.ARVIT;
            }
        } else {
            Calendar alosCalendar = Calendar.getInstance();
            alosCalendar.setTimeInMillis(alos);
            Calendar hatzotCalendar = Calendar.getInstance();
            hatzotCalendar.setTimeInMillis(hatzot);
            Calendar sunsetCalendar = Calendar.getInstance();
            sunsetCalendar.setTimeInMillis(sunset);
            // For mincha/arvit switching we add 10 minutes to sunset time
            sunsetCalendar.add(Calendar.MINUTE, 10);
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTimeInMillis(System.currentTimeMillis());
            // Comparisons are strict, so an instant exactly on a boundary, and any time before
            // dawn, falls to Arvit; with sunset at 19:40, Mincha lasts until 19:50.
            if (nowCalendar.after(alosCalendar) && nowCalendar.before(hatzotCalendar)) {
                prayer = CommonPrayers.SHACHRIS;
            } else if (nowCalendar.after(hatzotCalendar) && nowCalendar.before(sunsetCalendar)) {
                prayer = CommonPrayers.MINCHA;
            } else {
                prayer = CommonPrayers.ARVIT;
            }
        }

        return prayer;
    }

    /**
     * Same as passing a null location, so the decision uses sLocation.
     */
    public static boolean isArvitTimeBeforeMidnight(Context context) {
        return isArvitTimeBeforeMidnight(context, null);
    }

    public static boolean isArvitTimeBeforeMidnight(Context context, Location location) {
        Prayer currentPrayer = getCurrentTimePrayer(context, location);
        int currentHourOfTheDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The hour test separates evening Arvit from the small hours: at 21:00 Arvit gives true,
        // at 02:00 it gives false though the prayer is still Arvit.
        boolean arvitTimeBeforeMidnight =
                currentPrayer == CommonPrayers.ARVIT && currentHourOfTheDay >= 16;
        return arvitTimeBeforeMidnight;
    }

    public static boolean isYaaleVeyavoPeriod(Context context, JewishCalendar jcal,
            Prayer contextPrayer) {
        return isYaaleVeyavoPeriod(context, jcal, contextPrayer, null);
    }

    /**
     * Checks three cases in turn: an evening Arvit or Birkat Hamazon before a Rosh Chodesh, Rosh
     * Chodesh itself, and the Pesach and Succos festival days.
     */
    public static boolean isYaaleVeyavoPeriod(Context context, JewishCalendar jcal,
            Prayer contextPrayer, Location location) {
        int holidayIndex = jcal.getYomTovIndex();
        boolean arvitTimeBeforeMidnight = isArvitTimeBeforeMidnight(context, location);
        // Evening prayer on the eve of Rosh Chodesh already belongs to the Hebrew day that is Rosh
        // Chodesh.
        if (arvitTimeBeforeMidnight
                && (contextPrayer == CommonPrayers.ARVIT
                || contextPrayer == CommonPrayers.BIRKAT_HAMAZON)
                && jcal.isErevRoshChodesh()) {
            return true;
        }
        // This branch ignores the prayer; on the 1st, evening prayers before midnight fall on the
        // 2nd and are excluded, while on the 30th the next day is the 1st and still qualifies.
        if (jcal.isRoshChodesh()) {
            // In the evening the next day is still Rosh Chodesh only after the 30th
            if (!arvitTimeBeforeMidnight || jcal.getJewishDayOfMonth() == 30) {
                return true;
            }
        }
        // Covers Pesach, Succos and their intermediate days, including Hoshana Rabba.
        boolean shouldAddYaaleVeyavo = (
                (holidayIndex == JewishCalendar.PESACH ||
                        holidayIndex == JewishCalendar.CHOL_HAMOED_PESACH) ||
                        (holidayIndex == JewishCalendar.SUCCOS ||
                                holidayIndex == JewishCalendar.CHOL_HAMOED_SUCCOS ||
                                holidayIndex == JewishCalendar.HOSHANA_RABBA));
        return shouldAddYaaleVeyavo;
    }
    /**
     * Uses the no-location overload of isArvitTimeBeforeMidnight, so the time of day is judged
     * from sLocation or the clock.
     */
    public static boolean isAlHanissimPeriod(
            Context context, JewishCalendar jcal, Prayer contextPrayer) {
        boolean eveAffectedPrayer = isEveAffectedPrayer(contextPrayer);
        boolean arvitTimeBeforeMidnight = isArvitTimeBeforeMidnight(context);
        boolean result =
                !(eveAffectedPrayer && arvitTimeBeforeMidnight)
                        && (jcal.isChanukah() || jcal.getYomTovIndex() == JewishCalendar.PURIM);

        // Evening prayers before midnight already belong to the next Hebrew day
        if (!result &&
                eveAffectedPrayer && arvitTimeBeforeMidnight) {
            // Reached only when the first test was forced false by the evening rule, so the result
            // becomes purely the next day's status; back() restores jcal for the caller.
            jcal.forward();
            result = jcal.isChanukah() || jcal.getYomTovIndex() == JewishCalendar.PURIM;
            jcal.back();
        } 

        return result;
    }

    /**
     * Prayers whose evening recital, before midnight, is treated as part of the following Hebrew
     * day.
     */
    private static boolean isEveAffectedPrayer(Prayer contextPrayer) {
        return contextPrayer == CommonPrayers.ARVIT ||
                contextPrayer == CommonPrayers.BIRKAT_HAMAZON;
    }

    /**
     * Only Arvit, not Birkat Hamazon, shifts to the next day here; during the day Purim itself
     * decides.
     */
    public static boolean isMegilatEsterTime(Context context, Location location,
            JewishCalendar jcal, Prayer contextPrayer) {
        boolean isArvit =
                contextPrayer == CommonPrayers.ARVIT;
        boolean arvitTimeBeforeMidnight = isArvitTimeBeforeMidnight(context, location);
        boolean showMegilat =
                !(isArvit && arvitTimeBeforeMidnight) && jcal.getYomTovIndex() == JewishCalendar.PURIM;

        // Arvit before midnight already belongs to the next Hebrew day
        if (!showMegilat && isArvit && arvitTimeBeforeMidnight) {
            // Evaluates the next Hebrew day, so Arvit on the evening before Purim returns true;
            // back() undoes the move on the shared calendar.
            jcal.forward();
            showMegilat = jcal.getYomTovIndex() == JewishCalendar.PURIM;
            jcal.back();
        }

        return showMegilat;
    }

    /**
     * Private constructor keeps the class static-only.
     */
    private SiddurUtils() {
    }
}
