/*
 * Tests the nusach chooser against packs written into a temporary folder. A present pack is
 * fetched, the choice is saved and the main screen opens. A stored choice goes straight on. A
 * missing pack shows the error and the choice again. A large pack first asks for confirmation.
 * Each case builds the activity, confirms, idles the main looper, then checks the intent the
 * activity started.
 */
package com.lordedex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;


import com.google.android.play.core.assetpacks.AssetPackConfirmationActivity;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.lordedex.R;
import com.lordedex.utils.FlavorUtils;
import com.lordedex.utils.Nusach;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChooseNusachActivityTest {
    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @Before
    public void packStore() {
        // Each test names its own empty temporary folder in this property. storePack and the
        // large-pack test write into that same folder, so a test sees only the packs it created.
        System.setProperty("siddur.packs", store.getRoot().getPath());
    }

    private void storePack(String pack) throws Exception {
        File assets = new File(store.getRoot(), pack + "/assets");
        assets.mkdirs();
        // A 2048-byte file makes the pack exist while staying far below the 150 MiB that triggers
        // confirmation.
        Files.write(new File(assets, "page_1.png").toPath(), new byte[2048]);
    }

    private ChooseNusachActivity chooseSfard() {
        ChooseNusachActivity activity = Robolectric.buildActivity(ChooseNusachActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.sfard)).setChecked(true);
        activity.findViewById(R.id.confirmButton).performClick();
        // Idling lets the work queued by the confirm click run before the test inspects the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void choosingSfardFetchesItsPackStoresTheNusachAndOpensTheMainScreen() throws Exception {
        storePack("klilatyofisfard_asset_pack");
        ChooseNusachActivity activity = chooseSfard();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(Nusach.SFARD, FlavorUtils.INSTANCE.getNusach(activity));
        assertNotNull(AssetPackManagerFactory.getInstance(activity).getPackLocation("klilatyofisfard_asset_pack"));
    }

    @Test
    public void aStoredNusachGoesStraightOn() throws Exception {
        storePack("klilatyofiashkenaz_asset_pack");
        // The nusach is saved before the activity is built, and no click is made, so only the
        // stored choice can lead to the main screen.
        FlavorUtils.INSTANCE.setNusach(RuntimeEnvironment.getApplication(), Nusach.ASHKENAZ);
        ChooseNusachActivity activity = Robolectric.buildActivity(ChooseNusachActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMissingPackShowsTheErrorTextAndTheChoiceAgain() {
        ChooseNusachActivity activity = chooseSfard();

        // With no pack on disk, nothing is started and the nusach stays NOTSET, so a failed fetch
        // records no choice.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingErrorTextView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.brandRadioGroup).getVisibility());
        assertEquals(Nusach.NOTSET, FlavorUtils.INSTANCE.getNusach(activity));
    }

    @Test
    public void aPackOf150MiBAsksForConfirmationBeforeFetching() throws Exception {
        File assets = new File(store.getRoot(), "klilatyofisfard_asset_pack/assets");
        assets.mkdirs();
        try (RandomAccessFile pages = new RandomAccessFile(new File(assets, "pages.bin"), "rw")) {
            // setLength sets the file to 150 × 1024 × 1024 = 157286400 bytes without the test
            // writing any content.
            pages.setLength(150L * 1024 * 1024);
        }
        ChooseNusachActivity activity = chooseSfard();

        // The confirmation is started for a result, so it appears in the for-result queue. Until a
        // result comes back, the pack has no location and the choice stays on screen.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AssetPackConfirmationActivity.class.getName(), asked.getComponent().getClassName());
        assertNull(AssetPackManagerFactory.getInstance(activity).getPackLocation("klilatyofisfard_asset_pack"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.brandRadioGroup).getVisibility());

        // Accepted, the pack is fetched and the main screen opens.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
