/*
 * Checks the start path under Robolectric, from the launcher intent through the splash timer to
 * the login or main screen. It also checks how the application maps message codes to their texts.
 */
package com.zalmedor.kitasatu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.zalmedor.kitasatu.ui.loginnew.LoginNewActivity;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsSplashWhichLeadsToLoginWhenLoggedOut() {
        // No session is stored, so the splash must choose the login screen.
        AppDriver.startBackend();
        Intent launcher = AppDriver.launcherIntent();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Intent next = AppDriver.throughSplash(launcher, splash -> { });
        assertNotNull("splash timer opened nothing", next);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(AppDriver.launch(next).findViewById(R.id.lyt_scan_qr));
    }

    @Test
    public void splashLeadsToMainWhenLoggedIn() throws Exception {
        // signIn stores a session in preferences before the splash reads them, which sends the
        // splash to MainActivity instead.
        AppDriver.signIn("1001", "budi123");
        Intent next = AppDriver.throughSplash(AppDriver.launcherIntent(), splash -> { });
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void messageCodesMapToTheirTextsAndUnknownCodesToTheDefault() {
        ZalmedorApplication app = (ZalmedorApplication) RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.KS_APK_1), app.getMessage("KS_APK_1"));
        // The lookup is not by identical name: the KS_SER_LOGIN_SCAN_1 code must yield the
        // IO_SER_LOGIN_SCAN_1 text, and an unknown code falls back to KS_APK_0.
        assertEquals(app.getString(R.string.IO_SER_LOGIN_SCAN_1), app.getMessage("KS_SER_LOGIN_SCAN_1"));
        assertEquals(app.getString(R.string.KS_APK_0), app.getMessage("NO_SUCH_CODE"));
    }
}
