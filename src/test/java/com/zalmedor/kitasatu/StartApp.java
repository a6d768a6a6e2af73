package com.zalmedor.kitasatu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalmedor.kitasatu.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.time.Duration;

/**
 * The README's start command: starts the backend stand-in on loopback, launches the app from its
 * launcher intent and follows the screens its own code opens, printing each and saving a PNG.
 * With -Dstart.pin=PIN -Dstart.password=PASSWORD it starts signed in as that seed employee.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowView.setUseRealDrawTraversals(true); // windows draw on each frame, as on a phone
        AppDriver.startBackend();
        if (System.getProperty("start.pin") != null) {
            // as after a QR login: the saved session of a seed employee
            AppDriver.signIn(System.getProperty("start.pin"), System.getProperty("start.password"));
        }
        Intent intent = AppDriver.launcherIntent();
        int step = 0;
        while (intent != null && intent.getComponent() != null && step < 5) {
            int shown = step;
            if (intent.getComponent().getClassName().equals(SplashActivity.class.getName())) {
                intent = AppDriver.throughSplash(intent, splash -> {
                    AppDriver.await(() -> false, 500);
                    // while the splash shows, a frame comes only when its clock is moved: one starts the
                    // logo's fade-in, the next draws it faded in
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
                    show(splash, shown);
                });
            } else {
                Activity screen = AppDriver.launch(intent);
                AppDriver.await(() -> false, 500);
                show(screen, shown);
                intent = AppDriver.awaitStarted(5000);
            }
            step++;
        }
        if (intent != null && intent.getComponent() == null) {
            System.out.println("The app then asked the system for: " + intent.getAction());
        }
    }

    private static void show(Activity screen, int step) {
        File png = new File("target/screens/" + step + "-" + screen.getClass().getSimpleName() + ".png");
        try {
            AppDriver.savePng(screen, png);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("Screen showing: " + screen.getClass().getName() + " (" + png + ")");
    }
}
