/*
 * Base application that answers reader settings for the rest of the app by reading the default
 * shared preferences, with a default for each key. It also puts the phone in silent mode while
 * pages are shown: startForcedStates records whether it switched the ringer, and stopForcedStates
 * restores normal ringing only in that case, so the two are meant to be called as a pair.
 */
package com.lordedex.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import java.util.Locale;

public abstract class ReaderApplication extends MultiDexApplication implements IReaderAppController {
    /**
     * True only while this class has asked for silent mode starting from a normal ringer; it
     * guards the restore in stopForcedStates.
     */
    private boolean mForceSilentMode;

    /**
     * Does nothing when notification policy access is missing on Android N and later, where the
     * ringer cannot be silenced without it.
     */
    private void toggleRingerMode(int mode) {
        if (!ReaderSettingsActivity.isSilentModeDisallowed(getApplicationContext())) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            //noinspection deprecation
            audioManager.setRingerMode(mode);
        }
    }

    @Override
    public void startForcedStates() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //noinspection deprecation
        mForceSilentMode = defaultSharedPreferences.getBoolean(
                ReaderSettingsActivity.PREFERENCES_SILENT_MODE, false)
                //noinspection deprecation
                && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        // Forcing applies only when the preference is on and the ringer is currently normal; a
        // phone already on vibrate or silent is left alone and is not changed later.
        if (mForceSilentMode) {
            //noinspection deprecation
            toggleRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    @Override
    public void stopForcedStates() {
        if (mForceSilentMode) {
            //noinspection deprecation
            toggleRingerMode(AudioManager.RINGER_MODE_NORMAL);
            // Cleared so a second stop call does not reset the ringer again.
            mForceSilentMode = false;
        }
    }

    @Override
    public String getLanguage() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        // Falls back to the device locale's language code when no language was chosen.
        return defaultSharedPreferences.getString(
                ReaderSettingsActivity.PREFERENCES_LANGUAGE, Locale
                        .getDefault().getLanguage());
    }

    @Override
    public boolean forceFullScreen() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        return defaultSharedPreferences.getBoolean(
                ReaderSettingsActivity.PREFERENCES_ENABLE_FULLSCREEN, true);
    }

    @Override
    public boolean forceScreenOn() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        return defaultSharedPreferences.getBoolean(
                ReaderSettingsActivity.PREFERENCES_ENABLE_SCREEN_ON, true);
    }

    @Override
    public int getCandleLightingOffset() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        // The offset is 18 when the user never picked one.
        return defaultSharedPreferences.getInt(ReaderSettingsActivity.CANDLE_LIGHTING_OFFSET, 18);
    }

    @Override
    public int getPagesOrientation() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        // A stored true maps to portrait and false to landscape; the default is portrait.
        return defaultSharedPreferences.getBoolean(ReaderSettingsActivity.PAGES_ORIENTATION, true) ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public Class<?> getPagesActivityClass() {
        return PagesActivity.class;
    }

    @Override
    public boolean darkMode() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        return defaultSharedPreferences.getBoolean(ReaderSettingsActivity.DARK_MODE, false);
    }

    @Override
    public boolean showNewVersionDialog() {
        // Always true in this base class; subclasses can override it.
        return true;
    }
}
