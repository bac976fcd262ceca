package com.zenrira.ecabpassengerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its launcher does, in its host (Robolectric), against the server that the
 * system property ecab.server names (README: run the stand-in server first). It follows the
 * screens the app opens for -Dlaunch.seconds (default 8), prints each one and writes a screenshot
 * of the last to target/screens/ (drawn with -Drobolectric.graphicsMode=NATIVE, which Robolectric
 * ships for x86 Linux, not Arm Linux). Not part of the test suite (pom.xml excludes it).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        ShadowChoreographer.setPaused(true);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> target = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                screen = Robolectric.buildActivity(target, next).setup().get();
                System.out.println("Screen: " + screen.getClass().getSimpleName());
            }
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        int width = 1080, height = 2280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
