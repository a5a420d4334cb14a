/*
 * Each activity after the first is built from the intent its predecessor passed to startActivity,
 * as Robolectric records it, and then idled before its screen is saved. The five PNGs are named in
 * order, so a run's screens sort as the walk went.
 */
package com.lordedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lordedex.app.ChooseNusachActivity;
import com.lordedex.app.MainActivity2;
import com.lordedex.lib.PagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start (`mvn test -Pstart`, not part of the test run): the manifest's launcher on the sample data in
 * stubs/sample, a nusach chosen as a user would, the main screen, then its main prayer in the reader; a PNG of each
 * screen goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(ChooseNusachActivity.class).setup().get();
        shoot(launcher, "1-choose-nusach");
        launcher.findViewById(R.id.sfard).performClick();
        launcher.findViewById(R.id.confirmButton).performClick();
        Intent next = null;
        // Work posted by the confirm click has to run before the launcher starts anything. The
        // main looper is idled up to 1000 times, until a started intent appears.
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(launcher).getNextStartedActivity();
        }
        // The screen is saved before the check, so a run that fails still shows what the launcher
        // displayed.
        shoot(launcher, "2-pack-fetched");
        if (next == null) {
            throw new AssertionError("the launcher did not go on to the main screen");
        }
        Activity main = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shoot(main, "3-main");
        // The main prayer, as a user taps it: its shortcut dialog, the first shortcut, the reader.
        RecyclerView prayers = main.findViewById(R.id.current_prayers);
        prayers.getChildAt(0).performClick();
        Dialog shortcuts = ShadowDialog.getLatestDialog();
        // The dialog step is optional. If no AlertDialog is the latest dialog, the reader is built
        // from whatever intent the main screen started.
        if (shortcuts instanceof AlertDialog) {
            shoot(shortcuts.getWindow().getDecorView(), "4-shortcuts");
            shadowOf(((AlertDialog) shortcuts).getListView()).performItemClick(0);
        }
        Activity reader = Robolectric.buildActivity(PagesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shoot(reader, "5-reader");
    }

    private static void shoot(Activity activity, String name) throws IOException {
        shoot(activity.getWindow().getDecorView(), name);
    }

    private static void shoot(View root, String name) throws IOException {
        // A window that was never laid out has zero width. It is measured here at exactly 320
        // pixels wide and as tall as its content wants, then laid out at that size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // The view draws into an ARGB_8888 bitmap of its own size. PNG is lossless, so the quality
        // value of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
