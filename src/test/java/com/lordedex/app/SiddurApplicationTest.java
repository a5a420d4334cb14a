/*
 * Checks how the application handles the nusach and the stored VERSION_CODE at start-up. A first
 * start leaves the nusach NOTSET and stores 50. An older stored code, here 49, run through
 * onCreate again, sets EDOT and stores 50.
 */
package com.lordedex.app;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lordedex.utils.FlavorUtils;
import com.lordedex.utils.Nusach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SiddurApplicationTest {

    @Test
    public void aFirstStartLeavesTheChoiceOpenAndAnUpgradeDefaultsToEdot() {
        SiddurApplication app = (SiddurApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(Nusach.NOTSET, FlavorUtils.INSTANCE.getNusach(app));
        assertEquals(50, prefs.getInt("VERSION_CODE", 0));

        prefs.edit().putInt("VERSION_CODE", 49).apply();
        // Calling onCreate again re-runs the start-up check against the lowered code.
        app.onCreate();
        assertEquals(Nusach.EDOT, FlavorUtils.INSTANCE.getNusach(app));
        assertEquals(50, prefs.getInt("VERSION_CODE", 0));
    }
}
