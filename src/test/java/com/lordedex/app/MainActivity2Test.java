/*
 * Drives the main activity under Robolectric and checks what it shows and starts: the prayer list
 * picked from the simulated location and clock, the location report that a prayer tap writes to
 * Firestore, the dialog of remaining prayers, each drawer action, the routing of notification
 * extras and the scheduling of the rating dialog. Before each test the nusach is set to SFARD and
 * location permission is granted. placeWhereItIs fixes both the location and the default time
 * zone, and the @After method puts the zone back. start builds the activity through resume and
 * drains the main looper, so posted work has run before any assertion.
 */
package com.lordedex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.lordedex.R;
import com.lordedex.location.LocationItem;
import com.lordedex.utils.FlavorUtils;
import com.lordedex.utils.Nusach;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    /**
     * The default zone is captured when the test instance is created, before placeWhereItIs
     * replaces it, so restoreZone can put it back for later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void sfardWithLocationPermission() {
        app = RuntimeEnvironment.getApplication();
        // Both the nusach and the permissions are set before any activity is built, since the
        // prayer list and the location report depend on them.
        FlavorUtils.INSTANCE.setNusach(app, Nusach.SFARD);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Puts the device on the equator where the sun now stands at the given solar hour, with a matching
     * time zone, so the clock reads that hour there.
     */
    private double placeWhereItIs(int hour) {
        long now = System.currentTimeMillis();
        // Milliseconds since UTC midnight, turned into fractional hours; for example, 06:30 UTC
        // gives 6.5.
        double utcHours = (now % 86_400_000L) / 3_600_000.0;
        // Each hour of difference is 15 degrees. Adding 540 (360 + 180) keeps the operand of %
        // positive for any hour from 0 to 23, and the final -180 maps the result into [-180, 180).
        // For hour 9 at 6.0 UTC hours: (3 × 15 + 540) % 360 − 180 = 45 degrees east.
        double longitude = ((hour - utcHours) * 15 + 540) % 360 - 180;
        // One degree of longitude is four minutes, or 240,000 ms. So 45 degrees gives a +3 hour
        // zone, and the local clock reads 9 where the sun stands at 9.
        TimeZone.setDefault(new SimpleTimeZone((int) (longitude * 240_000), "Solar"));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(0);
        location.setLongitude(longitude);
        // The fix is stamped with the same instant that the longitude was computed from.
        location.setTime(now);
        // simulateLocation feeds this fix to the location manager; doing it before start lets the
        // activity read it while it is being built.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(location);
        return longitude;
    }

    private MainActivity2 start(Intent intent) {
        // setup() runs create, start, resume and visible. The idle afterwards runs callbacks
        // posted during those steps.
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private MainActivity2 start() {
        return start(new Intent(app, MainActivity2.class));
    }

    /**
     * Reads the text1 label of each child that the RecyclerView currently holds, in display order;
     * rows that are not laid out are not included.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return texts;
    }

    @Test
    public void mainScreenListsTheCurrentPrayersForTheLocationAndClock() {
        // At solar hour 9 the list must begin with shacharit and must not yet contain krishme,
        // which the night list at 22 does contain.
        placeWhereItIs(9);
        List<String> morning = shown(start().findViewById(R.id.current_prayers));
        assertEquals(app.getString(R.string.prayer_title_shacharit), morning.get(0));
        assertTrue(morning.contains(app.getString(R.string.prayer_title_birkatHammazon)));
        assertTrue(morning.contains(app.getString(R.string.prayer_title_tefillatHaderech)));
        assertFalse(morning.contains(app.getString(R.string.prayer_title_krishme)));

        placeWhereItIs(22);
        List<String> night = shown(start().findViewById(R.id.current_prayers));
        assertEquals(app.getString(R.string.prayer_title_arvit), night.get(0));
        assertTrue(night.contains(app.getString(R.string.prayer_title_krishme)));
    }

    @Test
    public void aPrayerClickReportsTheLocation() {
        double longitude = placeWhereItIs(9);
        // Signing in first gives the report a uid, which is compared with the current user at the
        // end.
        FirebaseAuth.getInstance().signInAnonymously();
        RecyclerView list = start().findViewById(R.id.current_prayers);
        // The first row is the first current prayer, shacharit at solar hour 9, which the report's
        // prayer field matches.
        list.getChildAt(0).performClick();
        // Finds the report by the exact longitude returned by placeWhereItIs. The idle below lets
        // both the write and this query complete before getResult is called.
        Task<QuerySnapshot> reports = FirebaseFirestore.getInstance().collection("locations").whereEqualTo("longitude", longitude).get();
        shadowOf(Looper.getMainLooper()).idle();

        LocationItem report = reports.getResult().toObjects(LocationItem.class).get(0);
        assertEquals("SHACHRIS", report.prayer);
        // The stored nusach is the enum ordinal offset by 30.
        assertEquals(30 + Nusach.SFARD.ordinal(), report.nusach);
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), report.uid);
    }

    @Test
    public void allPrayersDialogLeavesOutTheCurrentOnes() {
        placeWhereItIs(9);
        RecyclerView list = start().findViewById(R.id.current_prayers);
        List<String> current = shown(list);
        // The rows before the "all" entry are the current prayers, which is why subList(0,
        // allItem) is compared below.
        int allItem = current.indexOf(app.getString(R.string.main_all_title));
        list.getChildAt(allItem).performClick();

        // The click opens an AppCompat AlertDialog, whose ListView adapter holds the remaining
        // prayers.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> all = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            all.add(items.getAdapter().getItem(i).toString());
        }
        // Mincha is not current at solar hour 9, so it must appear among the rest.
        assertTrue(all.contains(app.getString(R.string.prayer_title_mincha)));
        for (String prayer : current.subList(0, allItem)) {
            assertFalse(prayer, all.contains(prayer));
        }
    }

    /**
     * Fires the drawer menu action for id, drains the looper, and returns the next activity the
     * activity started, or null if it started none.
     */
    private Intent drawerItem(MainActivity2 activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachDrawerItemStartsWhatItShould() {
        MainActivity2 activity = start();
        // The settings and hakdasha items open named activity classes; the three link items below
        // start intents whose data is the matching string resource.
        assertEquals("com.lordedex.lib.ReaderSettingsActivity", drawerItem(activity, R.id.main_menu_settings).getComponent().getClassName());
        assertEquals("com.lordedex.hakdasha.NewHakdashaActivity", drawerItem(activity, R.id.main_menu_hakdasha).getComponent().getClassName());
        assertEquals(app.getString(R.string.buy_siddur_link), drawerItem(activity, R.id.main_menu_buy_siddur).getDataString());
        assertEquals(app.getString(R.string.donate_url), drawerItem(activity, R.id.donate).getDataString());
        assertEquals(app.getString(R.string.home_page_link), drawerItem(activity, R.id.main_menu_home_page).getDataString());
        // The invite item starts a chooser. Its EXTRA_INTENT is the share intent, whose text ends
        // with the app's own package id.
        Intent share = drawerItem(activity, R.id.invite).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        // The premium item starts no activity; instead it adds a MakePurchaseFragment to the
        // support fragment manager.
        assertNull(drawerItem(activity, R.id.main_menu_premium));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MakePurchaseFragment"));
    }

    @Test
    public void aNotificationIsReportedAndItsUrlRoutedByPrefix() {
        FirebaseAuth.getInstance().signInAnonymously();
        shadowOf(Looper.getMainLooper()).idle();
        // An id built from nanoTime gives each run its own statistics document, so the count
        // reflects only the starts made in this test.
        String id = "news/" + System.nanoTime() + ".1";
        // Each row holds the notification URL, the expected action and the expected data. A web
        // URL is viewed, tel: is dialed, mailto: is sent to, and whatsapp: becomes a web send link
        // that carries the number.
        String[][] routes = {
                {"https://example.org/a", Intent.ACTION_VIEW, "https://example.org/a"},
                {"tel:021234567", Intent.ACTION_DIAL, "tel:021234567"},
                {"mailto:a@example.org", Intent.ACTION_SENDTO, "mailto:a@example.org"},
                {"whatsapp:972500000000", Intent.ACTION_VIEW, "https://api.whatsapp.com/send?phone=972500000000"}};
        for (String[] route : routes) {
            // Every start uses the same notification id, so all four starts are counted in one
            // document.
            MainActivity2 activity = start(new Intent(app, MainActivity2.class)
                    .putExtra("notification_id", id).putExtra("notification_url", route[0]));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(route[1], opened.getAction());
            assertEquals(route[2], opened.getDataString());
            // After routing the URL, the activity finishes itself.
            assertTrue(activity.isFinishing());
        }
        // The statistics document id is the notification id with '/' and '.' replaced by '_'; for
        // example, "news/123.1" becomes "news_123_1".
        Task<DocumentSnapshot> stats = FirebaseFirestore.getInstance().collection("notifications_statistic").document(id.replace('/', '_').replace('.', '_')).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Four routed starts give a count of 4.
        assertEquals(4L, ((Number) stats.getResult().get("count")).longValue());
    }

    @Test
    public void ratingIsScheduledOnTheFirstStartAndShownOnceDue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        start();
        // Milliseconds from now until the next scheduled showing after a first start.
        long week = prefs.getLong("RatingDialog_next_time_to_show", 0) - System.currentTimeMillis();
        // The window is over six days and at most seven, because some time passes between the
        // scheduling and this read.
        assertTrue(week > 6 * 86_400_000L && week <= 7 * 86_400_000L);
        // A first start only schedules the dialog; it does not show it.
        assertNull(ShadowDialog.getLatestDialog());

        // Moving the time one second into the past makes the dialog due on the next start.
        prefs.edit().putLong("RatingDialog_next_time_to_show", System.currentTimeMillis() - 1000).apply();
        start();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rating_message), ((TextView) rating.findViewById(android.R.id.message)).getText().toString());
        // After the dialog is shown, the next showing is pushed more than 50 days ahead.
        assertTrue(prefs.getLong("RatingDialog_next_time_to_show", 0) - System.currentTimeMillis() > 50 * 86_400_000L);
    }
}
