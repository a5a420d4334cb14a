package com.lordedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lordedex.app.ChooseNusachActivity;
import com.lordedex.app.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start (`mvn test -Pstart`, not part of the test run): the manifest's launcher on the sample data in
 * stubs/sample, a nusach chosen as a user would, then the main screen; a PNG of each screen goes to target/screens.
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
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(launcher).getNextStartedActivity();
        }
        shoot(launcher, "2-pack-fetched");
        if (next == null) {
            throw new AssertionError("the launcher did not go on to the main screen");
        }
        Activity main = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shoot(main, "3-main");
    }

    private static void shoot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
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
