/*
 * Robolectric tests of the reader settings screen. Each test finds one preference in
 * ReaderSettingsActivity's fragment, acts on it, and checks the stored value, the refreshed
 * summary and any activity the screen starts. setUp grants notification policy access before the
 * activity is built so that silent mode can be turned on; the last test revokes it to cover the
 * refusal path. Started activities are read from the application's shadow, which records starts
 * made through any of the app's contexts. The silent-mode test follows the ringer through the
 * controller that ReaderUtils returns.
 */
package com.lordedex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Pair;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.lordedex.R;
import com.lordedex.app.ChooseNusachActivity;
import com.lordedex.app.MainActivity2;

import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private ReaderSettingsActivity activity;
    private ReaderSettingsActivity.ReaderSettingsFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        // setupActivity takes the activity to resumed, so the fragment is attached and its
        // preferences exist.
        activity = Robolectric.setupActivity(ReaderSettingsActivity.class);
        fragment = (ReaderSettingsActivity.ReaderSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void languageChangeIsStoredAndRestartsMainActivityInThatLanguage() {
        ListPreference language = fragment.findPreference(ReaderSettingsActivity.PREFERENCES_LANGUAGE);
        // Calling the change listener first and setting the value only if it accepts mirrors how a
        // user's pick is applied, so the listener's side effects, such as the restart, run as in
        // real use.
        if (language.callChangeListener("iw")) {
            language.setValue("iw");
        }
        assertEquals("iw", prefs.getString(ReaderSettingsActivity.PREFERENCES_LANGUAGE, null));
        // The summary shows the chosen language under its own name.
        assertEquals("עברית", language.getSummary().toString());

        Intent restart = nextStarted();
        assertEquals(MainActivity2.class.getName(), restart.getComponent().getClassName());
        // Only the two task flags are masked out and compared, so other flags on the intent do not
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Building MainActivity2 from the restart intent shows the stored language taking effect:
        // its strings now resolve to the Hebrew text.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, restart).setup().get();
        assertEquals("כל התפילות", main.getString(R.string.main_all_title));
    }

    @Test
    public void candleLightingPickerStoresMinutesForSummaryAndZmanim() {
        Preference offset = fragment.findPreference(ReaderSettingsActivity.CANDLE_LIGHTING_OFFSET);
        // 18 is the value before any change, and the picker opens on that same value.
        assertEquals("18 minutes before sunset", offset.getSummary().toString());

        offset.performClick();
        // The offset is chosen in a PopupWindow rather than a dialog, so it is fetched from the
        // application shadow.
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        NumberPicker minutes = picker.getContentView().findViewById(R.id.minutes);
        assertEquals(18, minutes.getValue());
        minutes.setValue(30);
        // OK closes the popup and stores the picked minutes as an int under the preference's key,
        // and the summary then shows them.
        picker.getContentView().findViewById(R.id.ok).performClick();

        assertFalse(picker.isShowing());
        assertEquals(30, prefs.getInt(ReaderSettingsActivity.CANDLE_LIGHTING_OFFSET, 0));
        assertEquals("30 minutes before sunset", offset.getSummary().toString());

        // A fixed location and a Friday let getZmanim compute candle lighting from the stored
        // offset.
        Location jerusalem = new Location("test");
        jerusalem.setLatitude(31.778);
        jerusalem.setLongitude(35.235);
        // Friday, 7 June 2024
        JewishCalendar friday = new JewishCalendar(new GregorianCalendar(2024, Calendar.JUNE, 7));
        List<Pair<String, Date>> zmanim = SiddurUtils.getZmanim(activity, jerusalem, friday);
        Date candles = find(zmanim, activity.getString(R.string.candle_lighting));
        Date sunset = find(zmanim, activity.getString(R.string.sunset));
        // With the offset at 30, candle lighting in the returned list is exactly 30 minutes
        // (1,800,000 ms) before sunset.
        assertEquals(TimeUnit.MINUTES.toMillis(30), sunset.getTime() - candles.getTime());
    }

    /**
     * Linear search by display name; an absent zman fails with its name rather than with a null
     * pointer later.
     */
    private static Date find(List<Pair<String, Date>> zmanim, String name) {
        for (Pair<String, Date> zman : zmanim) {
            if (zman.first.equals(name)) {
                return zman.second;
            }
        }
        throw new AssertionError(name + " missing");
    }

    @Test
    public void otherNusachOpensTheChooserAgain() {
        // The chooser is started with the selectAgain extra set to true.
        fragment.findPreference(ReaderSettingsActivity.PREFERENCES_OTHER_NUSACH).performClick();
        Intent intent = nextStarted();
        assertEquals(ChooseNusachActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("selectAgain", false));
    }

    @Test
    public void aboutDialogContactsThePublisherByMail() {
        fragment.findPreference(ReaderSettingsActivity.PREFERENCES_ABOUT).performClick();
        // Idling after the positive button lets its click handler run before the started activity
        // is read.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent uses ACTION_SENDTO with a mailto URI built from the publisher_email
        // string resource.
        assertEquals("mailto:" + app.getString(R.string.publisher_email), mail.getDataString());
    }

    @Test
    public void silentModeSilencesANormalRingerWhileForced() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from a normal ringer makes the switch to silent observable.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        CheckBoxPreference silent = fragment.findPreference(ReaderSettingsActivity.PREFERENCES_SILENT_MODE);
        silent.performClick();
        // With policy access granted, the click turns the checkbox on and stores it.
        assertTrue(prefs.getBoolean(ReaderSettingsActivity.PREFERENCES_SILENT_MODE, false));

        IReaderAppController controller = ReaderUtils.getReaderAppController(app);
        // With the setting on, startForcedStates silences the ringer and stopForcedStates returns
        // it to normal.
        controller.startForcedStates();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        controller.stopForcedStates();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void silentModeWithoutPolicyAccessAsksForItAndStaysOff() {
        // Revoking access before the click exercises the refusal path.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(false);
        CheckBoxPreference silent = fragment.findPreference(ReaderSettingsActivity.PREFERENCES_SILENT_MODE);
        silent.performClick();
        // Without access the box stays unchecked, and the system's notification policy access
        // screen is started instead.
        assertFalse(silent.isChecked());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStarted().getAction());
    }
}
