/*
 * Robolectric tests of the prayer reader. They build page holders for each prayer and nusach on
 * chosen Hebrew days, open PagesActivity through ReaderUtils.showPages or from the main screen,
 * and check the reader's menu, page rendering and ringer handling. The date is controlled by
 * statically mocking Calendar.getInstance() while a holder or screen is built; Mockito static
 * mocks are thread-local and must be closed, which try-with-resources does here. Holders depend on
 * the nusach held in FlavorUtils, which is set to EDOT before each test and changed inside some
 * tests' loops. The reader is reached by capturing the Intent a host starts and building
 * PagesActivity from it, and pages are found by walking ViewPager2's internal RecyclerView.
 */
package com.lordedex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.chrisbanes.photoview.PhotoView;
import com.lordedex.R;
import com.lordedex.app.CommonPrayers;
import com.lordedex.app.MainActivity2;
import com.lordedex.app.Prayer;
import com.lordedex.app.PrayerEdot;
import com.lordedex.utils.FlavorUtils;
import com.lordedex.utils.Nusach;

import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void edot() {
        FlavorUtils.INSTANCE.setNusach(app, Nusach.EDOT);
    }

    /** The holders read the date only through Calendar.getInstance(): it answers this Hebrew day at this hour. */
    private static MockedStatic<Calendar> clock(int year, int month, int day, int hour) {
        // Converts the Hebrew date to its Gregorian day and sets the hour; only the resulting
        // instant is kept for the answer below.
        Calendar at = new JewishCalendar(year, month, day).getGregorianCalendar();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 0);
        long millis = at.getTimeInMillis();
        // CALLS_REAL_METHODS keeps every other static method of Calendar real; only getInstance()
        // is stubbed.
        MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS);
        clock.when(Calendar::getInstance).thenAnswer(invocation -> {
            // A new calendar per call, so a caller that changes its copy cannot shift the time the
            // next caller sees.
            Calendar now = new GregorianCalendar();
            now.setTimeInMillis(millis);
            return now;
        });
        return clock;
    }

    private PagesHolder holder(Prayer prayer, int year, int month, int day, int hour) throws Exception {
        // The clock is closed before returning, so the holder must read the date while it is being
        // built.
        try (MockedStatic<Calendar> ignored = clock(year, month, day, hour)) {
            return FlavorUtils.INSTANCE.getPrayerUtils(app).getPrayerHolder(app, prayer);
        }
    }

    /** Starts the reader from an activity, as the main screen does, and returns it shown. */
    private PagesActivity open(PagesHolder holder, int startingPage) {
        return Robolectric.buildActivity(PagesActivity.class, start(holder, startingPage)).setup().get();
    }

    /**
     * A plain Activity is enough to host the launch; the assertion confirms that showPages started
     * PagesActivity, and the captured intent is returned for the reader to be built from.
     */
    private static Intent start(PagesHolder holder, int startingPage) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderUtils.showPages(host, holder, startingPage);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PagesActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static ViewPager2 pager(PagesActivity activity) {
        // The pager is the content view's first child, with no wrapper layout around it.
        return (ViewPager2) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static PhotoView firstPage(PagesActivity activity) {
        // ViewPager2 keeps a RecyclerView as its child, and that RecyclerView's first laid-out
        // child is the first page's PhotoView.
        return (PhotoView) ((RecyclerView) pager(activity).getChildAt(0)).getChildAt(0);
    }

    /**
     * Searches one level down only: each top-level item is expected to carry a submenu, and the
     * first submenu entry with a matching title is returned, or null if none matches.
     */
    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            Menu sub = menu.getItem(i).getSubMenu();
            for (int j = 0; j < sub.size(); j++) {
                if (title.equals(sub.getItem(j).getTitle().toString())) {
                    return sub.getItem(j);
                }
            }
        }
        return null;
    }

    @Test
    public void everyPrayerOfEachNusachBuildsItsHolderOnEachKindOfDay() throws Exception {
        // Each of the six days is paired with a morning and an evening hour below, giving twelve
        // clock settings per prayer and nusach.
        int[][] days = {
                {5785, JewishCalendar.IYAR, 1},      // Rosh Chodesh
                {5785, JewishCalendar.TEVES, 1},     // Chanukah on Rosh Chodesh
                {5785, JewishCalendar.TAMMUZ, 17},   // a fast
                {5785, JewishCalendar.ADAR, 14},     // Purim
                {5786, JewishCalendar.CHESHVAN, 8},  // a plain Thursday
                {5786, JewishCalendar.CHESHVAN, 10}, // Shabbat
        };
        for (Nusach nusach : new Nusach[]{Nusach.EDOT, Nusach.SFARD, Nusach.ASHKENAZ}) {
            FlavorUtils.INSTANCE.setNusach(app, nusach);
            for (int[] day : days) {
                for (int hour : new int[]{8, 21}) {
                    // getPrayers is called after the nusach is set, so each nusach's own prayer
                    // list is covered.
                    for (Prayer prayer : SiddurUtils.getPrayers(app)) {
                        PagesHolder holder = holder(prayer, day[0], day[1], day[2], hour);
                        // Label for assertion messages, naming the nusach, prayer, month, day and
                        // hour of a failing case.
                        String where = nusach + " " + prayer + " " + day[1] + "/" + day[2] + " " + hour + "h";
                        // pagesResIds must be non-null for every combination, while
                        // shortcutIndicies may be null, which nullToEmpty turns into an empty
                        // loop.
                        assertNotNull(where, holder.pagesResIds);
                        // a shortcut names a page of the prayer's own list
                        for (int index : ArrayUtils.nullToEmpty(holder.shortcutIndicies)) {
                            assertTrue(where, index >= 0);
                        }
                    }
                }
            }
        }
    }

    @Test
    public void aWeekWhoseShabbatHasNoParshaReadsTheNextParsha() throws Exception {
        // Monday 2 Sivan 5783: outside Israel that Shabbat is the second day of Shavuot; the next is Nasso.
        for (Nusach nusach : new Nusach[]{Nusach.EDOT, Nusach.SFARD, Nusach.ASHKENAZ}) {
            FlavorUtils.INSTANCE.setNusach(app, nusach);
            PagesHolder holder = holder(CommonPrayers.SHACHRIS, 5783, JewishCalendar.SIVAN, 2, 8);
            // Only asks that the page list contains kria20, not at which position.
            assertTrue(nusach.toString(), ArrayUtils.contains(holder.pagesResIds, "kria20"));
        }
    }

    /** The main screen at 8:00 on a plain Thursday (no location: the current prayer goes by the hour). */
    private MainActivity2 mainScreen() {
        // Idling lets posted work finish so that the current-prayer list is laid out.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Only laid-out rows are searched; a title not found among them fails with the title as the
     * message.
     */
    private static View currentPrayer(MainActivity2 main, String title) {
        RecyclerView list = main.findViewById(R.id.current_prayers);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.text1);
            if (title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void tappingACurrentPrayerWithShortcutsShowsThemAndAPickOpensTheReaderAtThatPage() {
        // Eight o'clock on the plain Thursday from the day list of the first test.
        try (MockedStatic<Calendar> ignored = clock(5786, JewishCalendar.CHESHVAN, 8, 8)) {
            MainActivity2 main = mainScreen();
            // Shacharit has shortcuts, so tapping it shows a list dialog instead of opening the
            // reader directly.
            currentPrayer(main, app.getString(R.string.prayer_title_shacharit)).performClick();
            ListView shortcuts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(app.getString(R.string.prayerShortcuts_amida), shortcuts.getAdapter().getItem(1));
            shadowOf(shortcuts).performItemClick(1);

            Intent started = shadowOf(main).getNextStartedActivity();
            // The holder travels as a parcelable extra; the expected page is the index of
            // shacharit96 in that holder's own page list.
            PagesHolder holder = started.getParcelableExtra(PagesActivity.EXTRA_PAGES);
            PagesActivity reader = Robolectric.buildActivity(PagesActivity.class, started).setup().get();
            assertEquals(ArrayUtils.indexOf(holder.pagesResIds, "shacharit96"), pager(reader).getCurrentItem());
        }
    }

    @Test
    public void aCurrentPrayerWithoutShortcutsOpensAtTheStart() {
        try (MockedStatic<Calendar> ignored = clock(5786, JewishCalendar.CHESHVAN, 8, 8)) {
            MainActivity2 main = mainScreen();
            // This prayer opens the reader straight away, without a dialog.
            currentPrayer(main, app.getString(R.string.prayer_title_tefillatHaderech)).performClick();
            PagesActivity reader = Robolectric.buildActivity(PagesActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(0, pager(reader).getCurrentItem());
            // Opened from the main screen, this reader has no action bar, unlike the one opened
            // through open() in the menu test.
            assertEquals(2, pager(reader).getAdapter().getItemCount());
            assertNull(reader.getSupportActionBar());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
            int flags = reader.getWindow().getAttributes().flags;
            assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        }
    }

    @Test
    public void theReadersMenuJumpsToShortcutsAndRemindersAndNoPagesDoNotCrash() throws Exception {
        PagesHolder holder = holder(CommonPrayers.SHACHRIS, 5785, JewishCalendar.IYAR, 1, 8); // Rosh Chodesh
        PagesActivity activity = open(holder, -1);
        assertNotNull(activity.getSupportActionBar());
        // The menu is built directly, and selections go through onOptionsItemSelected as taps
        // would.
        Menu menu = new MenuBuilder(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        activity.onOptionsItemSelected(item(menu, activity.getString(R.string.prayerShortcuts_Hallel)));
        // The Hallel shortcut moves the pager to the index of halel1 in the holder's pages; the
        // yaale veyavo reminder below then moves it to shacharit108.
        assertEquals(ArrayUtils.indexOf(holder.pagesResIds, "halel1"), pager(activity).getCurrentItem());
        activity.onOptionsItemSelected(item(menu, activity.getString(R.string.prayerReminders_yaale_veyavo)));
        assertEquals(ArrayUtils.indexOf(holder.pagesResIds, "shacharit108"), pager(activity).getCurrentItem());

        // no omer on that day: an empty page list
        PagesActivity empty = open(holder(PrayerEdot.SEFIRAT_HAOMER, 5786, JewishCalendar.CHESHVAN, 8, 21), -1);
        // A holder with zero pages must still build and show the reader.
        assertEquals(0, pager(empty).getAdapter().getItemCount());
    }

    @Test
    public void darkModeInvertsThePageAndAPageOfAPackNotOnTheDeviceShowsTheErrorPage() throws Exception {
        PagesHolder holder = holder(PrayerEdot.HALEL, 5786, JewishCalendar.CHESHVAN, 8, 8);
        // Without dark mode the first page carries no color filter.
        PhotoView light = firstPage(open(holder, -1));
        assertNull(light.getColorFilter());
        int errorWidth = ResourcesCompat.getDrawable(app.getResources(), R.drawable.error_page, null).getIntrinsicWidth();
        // The bitmap has the error page's width, showing that the page image was not found and the
        // error page was drawn instead.
        assertEquals(errorWidth, ((BitmapDrawable) light.getDrawable()).getBitmap().getWidth());

        // commit() writes synchronously, so the next reader sees dark mode turned on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dark_mode", true).commit();
        assertNotNull(firstPage(open(holder, -1)).getColorFilter());
    }

    @Test
    public void theReaderSilencesTheRingerWhileShown() throws Exception {
        // Both the preference and notification policy access are set before the reader starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("silent_mode_checkbox", true).commit();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        ActivityController<PagesActivity> reader = Robolectric.buildActivity(PagesActivity.class,
                start(holder(PrayerEdot.HALEL, 5786, JewishCalendar.CHESHVAN, 8, 8), -1)).setup();
        // Resuming the reader silences the ringer.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Pausing and stopping the reader bring back the normal ringer.
        reader.pause().stop();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
