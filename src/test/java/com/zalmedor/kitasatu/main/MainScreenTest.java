/*
 * Robolectric tests of MainActivity for signed-in users and guests. They cover tab switching with
 * its fragment and title changes, and the company logo loaded into the toolbar. They also cover a
 * Scan Me attendance round trip, leaving on a second back press, and the update dialog. The dialog
 * is shown only when the installed versionCode is below the configured one. A guest reaches
 * MainActivity by skipping login, can use the product tab, and is sent to login from the account
 * tab. The tests use await with a condition that is always false as a fixed pause so posted work
 * can run.
 */
package com.zalmedor.kitasatu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.account.AccountFragment;
import com.zalmedor.kitasatu.ui.loginnew.LoginNewActivity;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.ui.modules.attendance.AttendanceLocationActivity;
import com.zalmedor.kitasatu.ui.product.ProductFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its tabs, the toolbar logo, back to leave, attendance result, update prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenTabsLogoBackAndAttendanceResult() throws Exception {
        AppDriver.signIn("1001", "budi123");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // home tab first: greeting and company name as title
        assertEquals("Hi, Budi Santoso", ((TextView) a.findViewById(R.id.tv_welcome_name)).getText().toString());
        // For a signed-in user the toolbar title is the company name; for a guest it is app_name.
        assertEquals("PT Maju Bersama Teknologi", a.getSupportActionBar().getTitle());
        // the company logo arrives from the network into the toolbar
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The logo is loaded over the network, so it is polled for up to 10 s.
        assertTrue("logo", AppDriver.await(() -> toolbar.getLogo() != null, 10000));

        BottomNavigationView nav = a.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_product);
        // A condition that is never true makes await a plain 100 ms pause while the fragment
        // change completes.
        AppDriver.await(() -> false, 100);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ProductFragment);
        assertEquals(a.getString(R.string.product), a.getSupportActionBar().getTitle());
        nav.setSelectedItemId(R.id.navigation_account);
        AppDriver.await(() -> false, 100);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof AccountFragment);
        assertEquals(a.getString(R.string.account), a.getSupportActionBar().getTitle());

        // Scan Me on a location QR opens the attendance screen (request 1); its OK result plays the sound and says saved
        nav.setSelectedItemId(R.id.navigation_home);
        AppDriver.await(() -> false, 100);
        Intent scan = MainSupport.scanMe(a);
        JSONObject loc = new JSONObject().put("secret_key", "SAOAxx=").put("company_id", "1").put("location_id", "1");
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, MainSupport.scanResult(101, loc));
        org.robolectric.shadows.ShadowActivity.IntentForResult att = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AttendanceLocationActivity.class.getName(), att.intent.getComponent().getClassName());
        assertEquals(1, att.requestCode);
        // The result is sent back with the intent and request code 1 that MainActivity started.
        shadowOf(a).receiveResult(att.intent, Activity.RESULT_OK, new Intent()); // as the attendance screen returns it
        assertEquals(a.getString(R.string.data_saved), AppDriver.alert(a));

        // back twice within 2 s leaves
        a.onBackPressed();
        // The first back press only shows the exit toast.
        assertEquals(a.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Comes right after the first, well inside the window, so the activity finishes.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void updatePromptOnlyForAnOlderVersion() throws Exception {
        AppDriver.signIn("1002", "siti123");
        // the shipped defaults say version 25, the installed one
        MainActivity current = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.await(() -> false, 100);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Either no dialog was created or the one found is not showing.
        assertTrue(shown == null || !shown.isShowing());
        current.finish();

        // an older install (version 24) is told to update
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        info.versionCode = 24;
        // Reinstalling the package info with versionCode 24 makes the next MainActivity see an
        // older install than 25.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.await(() -> false, 100);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog text is the latest_app_version string, a space, and version name 1.0.25.
        assertEquals(a.getString(R.string.latest_app_version) + " 1.0.25",
                ((TextView) d.findViewById(R.id.tv_version)).getText().toString());
        d.findViewById(R.id.bt_open_ps).performClick();
        // The store button opens the market details URI for the package.
        assertEquals(Uri.parse("market://details?id=com.zalmedor.kitasatu"), shadowOf(a).getNextStartedActivity().getData());
        d.findViewById(R.id.bt_close).performClick();
        assertFalse(d.isShowing());
        // The config saved in preferences includes limit_attachment_kb.
        assertTrue(new JSONObject(new com.zalmedor.kitasatu.data.local.PreferencesHelper(a).getConfig()).has("limit_attachment_kb"));
    }

    @Test
    public void guestSkipsLogin() throws Exception {
        // Only the backend is started, with no signIn, so the main screen runs as a guest.
        AppDriver.startBackend();
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        login.findViewById(R.id.tv_skip_login).performClick();
        Intent next = MainSupport.nextScreen(1000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        MainActivity a = AppDriver.launch(next);
        assertEquals(a.getString(R.string.app_name), a.getSupportActionBar().getTitle());
        // A guest gets an empty greeting.
        assertEquals("", ((TextView) a.findViewById(R.id.tv_welcome_name)).getText().toString());
        // a company QR from Scan Me goes to the company check and on to PIN/password
        Intent scan = MainSupport.scanMe(a);
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK,
                MainSupport.scanResult(101, new JSONObject().put("secret_key", "SAOAxx=").put("company_id", "1")));
        // The company check is a server round trip, so the next screen is awaited for up to 10 s.
        Intent pin = MainSupport.nextScreen(10000);
        assertEquals("com.zalmedor.kitasatu.ui.loginnew.VerificationPinPasswordActivity", pin.getComponent().getClassName());
        // The PIN screen receives the company data, including company_name, in its "data" extra.
        assertEquals("PT Maju Bersama Teknologi", new JSONObject(pin.getStringExtra("data")).getString("company_name"));
        // product tab works for a guest
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_product);
        AppDriver.await(() -> false, 100);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ProductFragment);
        // the account tab sends a guest to the login screen
        nav.setSelectedItemId(R.id.navigation_account);
        // Instead of showing the account fragment, the tab starts the login screen and finishes
        // MainActivity.
        assertEquals(LoginNewActivity.class.getName(), MainSupport.nextScreen(1000).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
