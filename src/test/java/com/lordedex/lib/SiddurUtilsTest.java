/*
 * Checks which prayer SiddurUtils picks as current, what follows it in the list for each nusach,
 * and the calendar rules those choices rest on: Ya'ale Veyavo, Al Hanissim, the megilla, the Omer
 * count, Tachanun and the parsha index. Before each query, a test moves the device clock with
 * clockAt, or builds a location with placeAt whose sun time matches a chosen hour. Both helpers
 * change the JVM-wide default time zone. The tests therefore rely on noStoredLocation running
 * before each one and restoreClock running after it.
 */
package com.lordedex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import com.lordedex.R;
import com.lordedex.app.CommonPrayers;
import com.lordedex.app.Prayer;
import com.lordedex.utils.FlavorUtils;
import com.lordedex.utils.JewishDateUtils;
import com.lordedex.utils.Nusach;

import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The current-prayers choice and the calendar rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SiddurUtilsTest {
    /**
     * Robolectric's application, passed as the context to every SiddurUtils call.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when JUnit builds the instance, which it does once per test, so restoreClock puts
     * back the zone that was in force before that test changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void noStoredLocation() {
        // Cleared before each test so that a value left by an earlier test cannot carry into this
        // one.
        SiddurUtils.sLocation = null;
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone so that the device clock now reads half past the given hour; returns its offset in minutes. */
    static int clockAt(int hour) {
        return clockAt(hour, 30);
    }

    /**
     * Works from the current UTC time, so the clock reads hour:minute plus whatever seconds have
     * passed, and the local date may differ from the UTC date.
     */
    static int clockAt(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = hour * 60 + minute - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        // Wraps the offset into UTC−12:00 to UTC+14:00, as real zones are. If UTC reads 22:10 and
        // the target is 9:30, the offset is 570 − 1330 = −760, which wraps to 680 (UTC+11:20). The
        // clock then reads 09:30 on the next day.
        offset = offset > 14 * 60 ? offset - 1440 : offset < -12 * 60 ? offset + 1440 : offset;
        // SimpleTimeZone takes milliseconds and has no daylight-saving rules, so the offset stays
        // fixed for the whole test.
        TimeZone.setDefault(new SimpleTimeZone(offset * 60_000, "Test"));
        return offset;
    }

    /** A place on the equator where the sun now stands at half past the given hour, with the clock set to match. */
    static Location placeAt(int hour) {
        // The sun crosses one degree of longitude every four minutes, so an offset of 150 minutes
        // gives longitude 37.5°E, where local mean solar time matches the clock just set.
        double longitude = clockAt(hour) / 4.0;
        // Just west of the date line the zmanim library puts chatzos a day late: there, take the hour itself.
        if (longitude > 175) {
            // Dropping the half hour lowers the offset by 30 minutes, or 7.5°. For example, 710
            // minutes (177.5°) becomes 680 minutes (170°).
            longitude = clockAt(hour, 0) / 4.0;
        }
        Location location = new Location("test");
        // Offsets above 720 minutes give longitudes past 180. These are moved to the same meridian
        // measured westward, so 200 becomes −160.
        location.setLongitude(longitude > 180 ? longitude - 360 : longitude);
        return location;
    }

    /**
     * Keeps the list order so that tests can check what comes first and second.
     */
    private static List<Integer> titles(Prayer[] prayers) {
        List<Integer> titles = new ArrayList<>();
        for (Prayer prayer : prayers) {
            titles.add(prayer.getTitleResId());
        }
        return titles;
    }

    @Test
    public void currentPrayersOfEachNusach() {
        for (Nusach nusach : new Nusach[]{Nusach.EDOT, Nusach.SFARD, Nusach.ASHKENAZ}) {
            // Each nusach is set before its queries, so the same assertions must hold for all
            // three.
            FlavorUtils.INSTANCE.setNusach(context, nusach);
            // Arvit on the evening of 20 Nissan: the Omer count comes right after it.
            clockAt(21);
            // With a null location, the clock set just above (21:30) decides the time of day.
            List<Integer> evening = titles(SiddurUtils.getCurrentPrayers(context, null, new JewishCalendar(5785, 1, 20)));
            assertEquals(nusach.name(), R.string.prayer_title_arvit, (int) evening.get(0));
            assertEquals(nusach.name(), R.string.prayer_title_sefiratHaomer, (int) evening.get(1));
            assertTrue(nusach.name(), evening.contains(R.string.prayer_title_krishme));
            // Shacharit of the fast of 10 Teves, by the sun where the user is: Selichot come right after it.
            List<Integer> fast = titles(SiddurUtils.getCurrentPrayers(context, placeAt(9), new JewishCalendar(5785, 10, 10)));
            assertEquals(nusach.name(), R.string.prayer_title_shacharit, (int) fast.get(0));
            assertEquals(nusach.name(), R.string.selichot, (int) fast.get(1));
            // In the morning, Krishme is not among the prayers offered.
            assertFalse(nusach.name(), fast.contains(R.string.prayer_title_krishme));
            // Mincha on Purim shows the megilla; on a plain day it does not.
            Location afternoon = placeAt(15);
            assertEquals(R.string.prayer_title_mincha, SiddurUtils.getCurrentPrayers(context, afternoon, new JewishCalendar(5785, 12, 14))[0].getTitleResId());
            assertTrue(titles(SiddurUtils.getCurrentPrayers(context, afternoon, new JewishCalendar(5785, 12, 14))).contains(R.string.prayer_title_ester));
            assertFalse(titles(SiddurUtils.getCurrentPrayers(context, afternoon, new JewishCalendar(5785, 12, 8))).contains(R.string.prayer_title_ester));
        }
    }

    @Test
    public void prayerTimeBySunWithALocationAndByClockWithout() {
        // Each hour is paired with the prayer at the same position in expected. At 2 in the
        // morning it is still Arvit.
        int[] hours = {9, 15, 21, 2};
        Prayer[] expected = {CommonPrayers.SHACHRIS, CommonPrayers.MINCHA, CommonPrayers.ARVIT, CommonPrayers.ARVIT};
        for (int i = 0; i < hours.length; i++) {
            assertEquals("sun at " + hours[i], expected[i], SiddurUtils.getCurrentTimePrayer(context, placeAt(hours[i])));
            clockAt(hours[i]);
            assertEquals("clock at " + hours[i], expected[i], SiddurUtils.getCurrentTimePrayer(context, null));
        }
        clockAt(21);
        // 21:30 counts as Arvit before midnight, but 02:30 does not.
        assertTrue(SiddurUtils.isArvitTimeBeforeMidnight(context));
        clockAt(2);
        assertFalse(SiddurUtils.isArvitTimeBeforeMidnight(context));
    }

    @Test
    public void yaaleVeyavo() {
        clockAt(9);
        // 1 Cheshvan is Rosh Chodesh and 17 Nissan falls in Chol Hamoed, so both give true; 5
        // Cheshvan is an ordinary day.
        assertTrue(SiddurUtils.isYaaleVeyavoPeriod(context, new JewishCalendar(5785, 8, 1), CommonPrayers.SHACHRIS));
        assertTrue(SiddurUtils.isYaaleVeyavoPeriod(context, new JewishCalendar(5785, 1, 17), CommonPrayers.SHACHRIS));
        assertFalse(SiddurUtils.isYaaleVeyavoPeriod(context, new JewishCalendar(5785, 8, 5), CommonPrayers.SHACHRIS));
        // In the evening Arvit already belongs to the next day.
        clockAt(21);
        // With the clock at 21:30, 29 Tishrei leads into 30 Tishrei, and 30 Tishrei leads into 1
        // Cheshvan, both Rosh Chodesh. The evening of 1 Cheshvan leads into 2 Cheshvan, which is
        // not.
        assertTrue(SiddurUtils.isYaaleVeyavoPeriod(context, new JewishCalendar(5785, 7, 29), CommonPrayers.ARVIT));
        assertTrue(SiddurUtils.isYaaleVeyavoPeriod(context, new JewishCalendar(5785, 7, 30), CommonPrayers.ARVIT));
        assertFalse(SiddurUtils.isYaaleVeyavoPeriod(context, new JewishCalendar(5785, 8, 1), CommonPrayers.ARVIT));
    }

    @Test
    public void alHanissimAndMegillaMoveToTheNextDayInTheEvening() {
        clockAt(9);
        // 25 Kislev is a day of Chanukah and 24 Kislev is not; 14 Adar is Purim.
        assertTrue(SiddurUtils.isAlHanissimPeriod(context, new JewishCalendar(5785, 9, 25), CommonPrayers.SHACHRIS));
        assertFalse(SiddurUtils.isAlHanissimPeriod(context, new JewishCalendar(5785, 9, 24), CommonPrayers.SHACHRIS));
        assertTrue(SiddurUtils.isMegilatEsterTime(context, null, new JewishCalendar(5785, 12, 14), CommonPrayers.SHACHRIS));
        assertFalse(SiddurUtils.isMegilatEsterTime(context, null, new JewishCalendar(5785, 12, 13), CommonPrayers.SHACHRIS));
        clockAt(21);
        JewishCalendar eve = new JewishCalendar(5785, 9, 24);
        assertTrue(SiddurUtils.isAlHanissimPeriod(context, eve, CommonPrayers.ARVIT));
        // The calendar passed in keeps its day, 24, after the evening check.
        assertEquals(24, eve.getJewishDayOfMonth());
        // The evening of 14 Adar leads into 15 Adar, where Al Hanissim is not said. The megilla is
        // read on the evening of 13 Adar but not on the evening of 14 Adar.
        assertFalse(SiddurUtils.isAlHanissimPeriod(context, new JewishCalendar(5785, 12, 14), CommonPrayers.ARVIT));
        assertTrue(SiddurUtils.isMegilatEsterTime(context, null, new JewishCalendar(5785, 12, 13), CommonPrayers.ARVIT));
        assertFalse(SiddurUtils.isMegilatEsterTime(context, null, new JewishCalendar(5785, 12, 14), CommonPrayers.ARVIT));
    }

    @Test
    public void omerCountAndTachanun() {
        // On 16 Nissan, day 1 is counted; with the flag set, the evening already counts day 2.
        assertEquals(1, JewishDateUtils.getOmerCounting(new JewishCalendar(5785, 1, 16), false));
        assertEquals(2, JewishDateUtils.getOmerCounting(new JewishCalendar(5785, 1, 16), true));
        // The first night of Pesach already counts the first day; the 49th day is never advanced.
        assertEquals(-1, JewishDateUtils.getOmerCounting(new JewishCalendar(5785, 1, 15), false));
        assertEquals(1, JewishDateUtils.getOmerCounting(new JewishCalendar(5785, 1, 15), true));
        // 5 Sivan is day 49: 15 days in Nissan, 29 in Iyar and 5 in Sivan. With the flag set it
        // does not become 50.
        assertEquals(49, JewishDateUtils.getOmerCounting(new JewishCalendar(5785, 3, 5), true));
        // 18 Iyar (Lag Baomer) and 11 Tishrei have no Tachanun; 5 Cheshvan does.
        assertTrue(JewishDateUtils.isNoTachanunDay(new JewishCalendar(5785, 2, 18)));
        assertTrue(JewishDateUtils.isNoTachanunDay(new JewishCalendar(5785, 7, 11)));
        assertFalse(JewishDateUtils.isNoTachanunDay(new JewishCalendar(5785, 8, 5)));
    }

    @Test
    public void parshaIndexInTheNumberingOfTheReadingSwitches() {
        // Bereshit reads 0 and Noach reads 1.
        assertEquals(0, new JewishCalendar(new GregorianCalendar(2024, Calendar.OCTOBER, 26)).getParshaIndex());
        assertEquals(1, new JewishCalendar(new GregorianCalendar(2024, Calendar.NOVEMBER, 2)).getParshaIndex());
        // Vayakhel-Pekudei, the first joined parsha: case 54 of the switches.
        assertEquals(53, new JewishCalendar(new GregorianCalendar(2023, Calendar.MARCH, 18)).getParshaIndex());
        // That date is a Thursday, and it gets −1.
        assertEquals(-1, new JewishCalendar(new GregorianCalendar(2025, Calendar.MARCH, 20)).getParshaIndex());
    }
}
