package com.zalmedor.kitasatu;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
        AppDriver.startBackend();
        if (System.getProperty("start.pin") != null) {
            // as after a QR login: the saved session of a seed employee
            AppDriver.signIn(System.getProperty("start.pin"), System.getProperty("start.password"));
        }
        Intent intent = AppDriver.launcherIntent();
        int step = 0;
        while (intent != null && intent.getComponent() != null && step < 5) {
            Activity screen = AppDriver.launch(intent);
            AppDriver.await(() -> false, 500);
            File png = new File("target/screens/" + step + "-" + screen.getClass().getSimpleName() + ".png");
            AppDriver.savePng(screen, png);
            System.out.println("Screen showing: " + screen.getClass().getName() + " (" + png + ")");
            intent = AppDriver.awaitStarted(5000);
            step++;
        }
        if (intent != null && intent.getComponent() == null) {
            System.out.println("The app then asked the system for: " + intent.getAction());
        }
    }
}
