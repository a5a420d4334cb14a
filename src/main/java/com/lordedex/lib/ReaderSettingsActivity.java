/*
 * Settings screen of the reader: the activity hosts a preference fragment built from reader_prefs,
 * and the key constants name the stored values that ReaderApplication reads back. The fragment
 * wires each preference to its behavior: the silent-mode box is held off until notification policy
 * access is granted, the candle-lighting offset is chosen in a popup and written directly, a
 * language change restarts the app from its main screen, and the about entry opens a contact
 * dialog. isSilentModeDisallowed is shared with ReaderApplication so both decide silent mode the
 * same way.
 */
package com.lordedex.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.lordedex.R;
import com.lordedex.app.CandleLightingOffsetPicker;
import com.lordedex.app.ChooseNusachActivity;
import com.lordedex.app.LocalizationActivity;
import com.lordedex.app.MainActivity2;
import com.lordedex.utils.FlavorUtils;
import com.lordedex.utils.IntentUtils;
import com.lordedex.views.StyledPopupWindow;

/**
 * Activity supporting the settings menu in the app.
 */
public class ReaderSettingsActivity extends LocalizationActivity {
    /**
     * These keys are used with findPreference here and, for stored values, by ReaderApplication,
     * so a rename must match the preference XML and both readers.
     */
    public static final String PREFERENCES_LANGUAGE = "language_preference";
    public static final String PREFERENCES_SILENT_MODE = "silent_mode_checkbox";
    public static final String PREFERENCES_ENABLE_FULLSCREEN = "enable_fullscreen_checkbox";
    public static final String PREFERENCES_ENABLE_SCREEN_ON = "enable_screenOn_checkbox";
    public static final String PREFERENCES_ABOUT = "about";
    public static final String PREFERENCES_OTHER_NUSACH = "other_nusach";
    public static final String CANDLE_LIGHTING_OFFSET = "candle_lighting_offset";
    public static final String PAGES_ORIENTATION = "pages_orientation";
    public static final String DARK_MODE = "dark_mode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.settings);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReaderSettingsActivity.this.finish();
            }
        });
        // commitNow attaches the fragment synchronously, so its preferences exist before onCreate
        // returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, new ReaderSettingsFragment())
                .commitNow();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ReaderUtils.hideActionBarIcon(this);
    }

    public static class ReaderSettingsFragment extends PreferenceFragmentCompat {
        private Dialog mDialog;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, final String rootKey) {
            final Activity activity = getActivity();

            PreferenceScreen root = getPreferenceManager().inflateFromResource(activity,
                    R.xml.reader_prefs, null);
            setPreferenceScreen(root);

            CheckBoxPreference silentMode = findPreference(PREFERENCES_SILENT_MODE);
            silentMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    //noinspection SimplifiableIfStatement
                    if (newValue == Boolean.TRUE && isSilentModeDisallowed(getActivity())) {
                        requestNotificationPermission();
                        return false;
                    }
                    return true;
                }
            });
            // Runs on every creation, so a box left checked after access was revoked is turned off
            // and stored as false.
            if (isSilentModeDisallowed(activity)) {
                silentMode.setChecked(false);
            }

            Preference aboutPreference = findPreference(PREFERENCES_ABOUT);
            aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Any earlier about dialog is dismissed first, so mDialog only refers to the
                    // one on screen.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.app_name);

                    builder.setMessage(FlavorUtils.INSTANCE.getAboutMe(requireContext()));
                    builder.setPositiveButton(R.string.about_contactMe,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    IntentUtils.contactMe(getContext());
                                }
                            });
                    mDialog = builder.create();
                    mDialog.show();
                    return true;
                }
            });

            Preference otherNusachPreference = findPreference(PREFERENCES_OTHER_NUSACH);
            otherNusachPreference.setVisible(getResources().getBoolean(R.bool.show_other_nusach));
            otherNusachPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Any failure to start the activity is logged and reported in a dialog instead
                    // of ending the settings screen.
                    try {
                        Intent intent = new Intent(requireContext(), ChooseNusachActivity.class)
                                .putExtra("selectAgain", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        new AlertDialog.Builder(activity).setMessage(R.string.error_open_google_play)
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                    return true;
                }
            });

            final Preference candleLightingOffset = findPreference(CANDLE_LIGHTING_OFFSET);
            candleLightingOffset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The picker starts from the current stored offset, 18 when unset, passed as
                    // text.
                    int offset = ReaderUtils.getReaderAppController(getContext())
                            .getCandleLightingOffset();
                    CandleLightingOffsetPicker picker = new CandleLightingOffsetPicker(getActivity(),
                            String.valueOf(offset));
                    picker.setOnValueChangeListener(new StyledPopupWindow.OnValueChangeListener() {

                        @Override
                        public void onValueChange(String[] values) {
                            // Only the first picker value is used; it is parsed as an int and
                            // committed synchronously before the summary is rebuilt from the
                            // stored value.
                            ReaderSettingsFragment.this.getPreferenceManager()
                                    .getSharedPreferences()
                                    .edit().putInt(CANDLE_LIGHTING_OFFSET,
                                    Integer.parseInt(values[0])).commit();
                            updateCandleLightingOffsetSummery(candleLightingOffset);
                        }
                    });
                    picker.showAtLocation(getListView(), Gravity.CENTER, 0, 0);
                    return false;
                }
            });
            // Sets the initial summary so the stored offset shows before any click.
            updateCandleLightingOffsetSummery(candleLightingOffset);

            ListPreference language = findPreference(PREFERENCES_LANGUAGE);
            language.setSummary(getLanguageSummery(language.getValue()));
            language
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            preference.setSummary(getLanguageSummery((String) newValue));
                            // Restarting with NEW_TASK and CLEAR_TASK drops the whole back stack,
                            // so every screen is rebuilt under the new language.
                            resetApplication();
                            return true;
                        }
                    });
        }

        private void updateCandleLightingOffsetSummery(Preference candleLightingOffset) {
            int offset = ReaderUtils.getReaderAppController(getContext()).getCandleLightingOffset();
            candleLightingOffset.setSummary(
                    getString(R.string.preferences_candle_lighting_offset_summery, offset));
        }

        private void resetApplication() {
            Intent i = new Intent(getContext(), MainActivity2.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

        /**
         * languageAlias and language are parallel arrays: if val equals aliases[2], the summary is
         * language[2]. An unknown or null value yields an empty summary.
         */
        private String getLanguageSummery(String val) {
            String[] aliases = getResources().getStringArray(R.array.languageAlias);

            for (int i = 0; i < aliases.length; i++) {
                String alias = aliases[i];
                if (alias.equals(val)) {
                    return getResources().getStringArray(R.array.language)[i];
                }
            }
            return "";
        }

        /**
         * Opens the system screen where the user grants notification policy access; nothing here
         * waits for the result.
         */
        private void requestNotificationPermission() {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivity(intent);
        }

        /**
         * Dismissing on pause keeps the about dialog from outliving the fragment's window.
         */
        @Override
        public void onPause() {
            super.onPause();
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Below Android N this is always false; from N on it is true while the app lacks notification
     * policy access, which silencing the ringer needs.
     */
    protected static boolean isSilentModeDisallowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return !notificationManager.isNotificationPolicyAccessGranted();
        }
        return false;
    }
}
