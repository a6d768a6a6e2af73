/*
 * Robolectric tests of the account tab in MainActivity, run after AppDriver.signIn. One test opens
 * the profile, notification and about screens and checks what they show and save. The notification
 * switches write a JSON object that is read back through PreferencesHelper. The two logout tests
 * cover a logout that succeeds and one the server refuses. On success the app restarts at Splash
 * and keeps only the saved re-login; on refusal the user stays signed in.
 */
package com.zalmedor.kitasatu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.ui.account.AboutAppActivity;
import com.zalmedor.kitasatu.ui.account.EditAccountActivity;
import com.zalmedor.kitasatu.ui.account.EditNotificationsAndSounds;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account tab's pages and logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Selects the account item and waits up to 1 s for its logout row, which shows the account
     * fragment is in place. The await result is not checked.
     */
    private static MainActivity accountTab() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_account);
        AppDriver.await(() -> a.findViewById(R.id.lyt_logout) != null, 1000);
        return a;
    }

    @Test
    public void profileNotificationSettingsAndAbout() throws Exception {
        AppDriver.signIn("1001", "budi123");
        MainActivity a = accountTab();

        a.findViewById(R.id.lyt_account).performClick();
        // nextScreen is expected to return the intent the click started, waiting up to 1 s.
        Intent profile = MainSupport.nextScreen(1000);
        assertEquals(EditAccountActivity.class.getName(), profile.getComponent().getClassName());
        EditAccountActivity p = AppDriver.launch(profile);
        assertEquals("Budi Santoso", ((TextView) p.findViewById(R.id.tv_emp_name)).getText().toString());
        assertEquals("PT Maju Bersama Teknologi", ((TextView) p.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("1001", ((TextView) p.findViewById(R.id.tv_emp_pin)).getText().toString());
        // The profile shows the signed-in user's name, company, PIN and NIK.
        assertEquals("3273011203800001", ((TextView) p.findViewById(R.id.tv_emp_nik)).getText().toString());

        a.findViewById(R.id.lyt_notifications_and_sounds).performClick();
        Intent sounds = MainSupport.nextScreen(1000);
        assertEquals(EditNotificationsAndSounds.class.getName(), sounds.getComponent().getClassName());
        EditNotificationsAndSounds s = AppDriver.launch(sounds);
        SwitchCompat status = s.findViewById(R.id.sc_notiications_on_off);
        SwitchCompat tone = s.findViewById(R.id.sc_tone_on_off);
        SwitchCompat light = s.findViewById(R.id.sc_light_on_off);
        // A fresh sign-in starts with notifications and tone on.
        assertTrue(status.isChecked() && tone.isChecked());
        PreferencesHelper prefs = new PreferencesHelper(a);
        tone.performClick();
        // Each toggle is saved at once as a field of the notification JSON; tone turns off while
        // light keeps its "on".
        assertEquals("off", new JSONObject(prefs.getNotificationSound()).getString("tone"));
        assertEquals("on", new JSONObject(prefs.getNotificationSound()).getString("light"));
        // master off: everything off and locked; master on: everything back on
        status.performClick();
        JSONObject off = new JSONObject(prefs.getNotificationSound());
        assertEquals("off", off.getString("status"));
        assertEquals("off", off.getString("light"));
        // With the master switch off, light is unchecked, and the tone and light switches are
        // disabled.
        assertFalse(light.isChecked() || light.isEnabled() || tone.isEnabled());
        status.performClick();
        JSONObject on = new JSONObject(prefs.getNotificationSound());
        assertEquals("on", on.getString("status"));
        // Tone was turned "off" earlier, yet turning the master back on resets it to "on".
        assertEquals("on", on.getString("tone"));
        assertTrue(tone.isChecked() && tone.isEnabled() && light.isChecked());
        // the screen opens again with what was saved
        light.performClick();
        // A new screen opened with no extras reads the saved JSON. Light is off from the click
        // just before, and vibrate is still on because it was never touched.
        EditNotificationsAndSounds again = Robolectric.buildActivity(EditNotificationsAndSounds.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.sc_light_on_off)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.sc_vibrate_on_off)).isChecked());

        a.findViewById(R.id.lyt_about_app).performClick();
        Intent about = MainSupport.nextScreen(1000);
        assertEquals(AboutAppActivity.class.getName(), about.getComponent().getClassName());
        AboutAppActivity ab = AppDriver.launch(about);
        // The about screen shows the version name.
        assertEquals("1.0.25", ((TextView) ab.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void logoutKeepsOnlyReLoginAndRestartsAtSplash() throws Exception {
        AppDriver.signIn("1002", "siti123");
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        // Recorded before logout, so it can be compared with what survives.
        String reLogin = prefs.getReLogin();
        MainActivity a = accountTab();
        a.findViewById(R.id.lyt_logout).performClick();
        // Logout waits for the server, so the next screen is awaited for up to 10 s.
        Intent next = MainSupport.nextScreen(10000);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK starts Splash on a new task, and the main screen finishes.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
        assertFalse(prefs.isLoggedIn());
        assertEquals(reLogin, prefs.getReLogin());
        // User data is reset to an empty JSON object, while the re-login value stays exactly as it
        // was.
        assertEquals("{}", prefs.getDataUser());
    }

    @Test
    public void logoutRefusedByTheServerStaysSignedIn() throws Exception {
        AppDriver.signIn("1002", "siti123");
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        // a session the server does not know (another user id)
        prefs.setDataUser(new JSONObject(prefs.getDataUser()).put("user_id", 99999).toString());
        MainActivity a = accountTab();
        a.findViewById(R.id.lyt_logout).performClick();
        String expected = ZalmedorApplication.getInstance().getMessage("KS_SER_7");
        // The refusal shows the text mapped from code KS_SER_7, polled for up to 10 s.
        assertTrue(AppDriver.await(() -> expected.equals(AppDriver.alert(a)), 10000));
        assertTrue(prefs.isLoggedIn());
        assertFalse(a.isFinishing());
    }
}
