/*
 * Runs the app's start once and records where it lands. The test refreshes the push token, builds
 * LauncherActivity and advances the main looper by 700 ms so its delayed start fires. It then
 * builds whatever activity that start named and idles 500 ms more. Finally it draws that screen's
 * decor view into a PNG under target and prints the screen's class name with the file's path.
 */
package com.ralsanex.pvf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralsanex.pvf.Presentation.Base.Implementations.LauncherActivity;
import com.ralsanex.pvf.Presentation.Firebase.InstanceIdService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (README): the push host refreshes the token, the launcher starts,
 * its 700 ms pass, and the screen it reaches is named and drawn to target/start-screen.png.
 * Run it against a started stand-in server (-Dpvf.api_base_url).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The token refresh comes first, as on a new install.
        Robolectric.setupService(InstanceIdService.class).onTokenRefresh();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Built from the launcher's own intent, so any extras it set reach the next screen.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")");
    }
}
