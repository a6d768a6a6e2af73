/*
 * Robolectric tests of MainActivity's Home tab and its Scan Me action, run for three signed-in
 * users with different privileges. The menu test checks which buttons and bottom-sheet rows are
 * visible, then follows some of them to the screen they start. The Scan Me tests feed scanner
 * results into the activity and read either the screen started for the result or the banner. A QR
 * type of 101, 201 or 301 chooses the route. Refusals cover the wrong secret, non-JSON text, a
 * stale Scan ID, missing permission, no network, developer mode and user type 5. The
 * developer-settings flag is set globally and cleared again before the last user signs in.
 */
package com.zalmedor.kitasatu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.account.booking_service.BookingServiceActivity;
import com.zalmedor.kitasatu.ui.account.buletin.BuletinActivity;
import com.zalmedor.kitasatu.ui.customer.CustomerActivity;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.ui.modules.attendance.AttendanceOtherEmployeeActivity;
import com.zalmedor.kitasatu.ui.modules.mealcoupon.MealCouponActivity;
import com.zalmedor.kitasatu.ui.modules.scanme.ScanMeActivity;
import com.zalmedor.kitasatu.ui.prospect.TaskActivity;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The Home menu by privilege, its buttons and sheet, and Scan Me routing by QR type. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Only VISIBLE counts; GONE and INVISIBLE both read as hidden.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the button and returns the class name of the screen it started within 1 s.
     */
    private static String opened(Activity a, int button) {
        a.findViewById(button).performClick();
        return MainSupport.nextScreen(1000).getComponent().getClassName();
    }

    @Test
    public void menuFollowsKitasatuAndPrivileges() throws Exception {
        // a Kitasatu employee: the layout's buttons 1-4 and More
        AppDriver.signIn("1001", "budi123");
        // Built after signIn so the menu reflects this user's privileges; each later user gets a
        // new MainActivity.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(a, R.id.lyt_btn_menu_1) && shown(a, R.id.lyt_btn_menu_4) && shown(a, R.id.lyt_btn_more));
        assertTrue(!shown(a, R.id.lyt_btn_menu_5) && !shown(a, R.id.lyt_btn_menu_8));
        assertEquals(TaskActivity.class.getName(), opened(a, R.id.btn_menu_1));
        assertEquals(CustomerActivity.class.getName(), opened(a, R.id.btn_menu_3));
        // More: the sheet with verify reseller (flag "1") and booking service
        a.findViewById(R.id.btn_more_menu).performClick();
        // The More sheet is the most recently created dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.lyt_btn_menu_4).getVisibility());
        // Button 9 in the sheet is booking service.
        sheet.findViewById(R.id.btn_menu_9).performClick();
        assertEquals(BookingServiceActivity.class.getName(), MainSupport.nextScreen(1000).getComponent().getClassName());
        sheet.findViewById(R.id.bt_close).performClick();
        assertTrue(!sheet.isShowing());

        // no Kitasatu role, privileges 1, 2, 5, 6: buttons 1 and 2 plus More; no verify reseller in the sheet
        AppDriver.signIn("1002", "siti123");
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(b, R.id.lyt_btn_menu_1) && shown(b, R.id.lyt_btn_menu_2) && shown(b, R.id.lyt_btn_more));
        assertTrue(!shown(b, R.id.lyt_btn_menu_3) && !shown(b, R.id.lyt_btn_menu_4) && !shown(b, R.id.lyt_btn_menu_5));
        b.findViewById(R.id.btn_more_menu).performClick();
        // For user 1002 the same row in the sheet is GONE.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.lyt_btn_menu_4).getVisibility());

        // only privilege 7: buttons 5-8 and no More
        AppDriver.signIn("1003", "agus123");
        MainActivity c = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(c, R.id.lyt_btn_menu_5) && shown(c, R.id.lyt_btn_menu_8));
        assertTrue(!shown(c, R.id.lyt_btn_menu_1) && !shown(c, R.id.lyt_btn_more));
        // Button 7, shown only with privilege 7, opens the bulletin screen.
        assertEquals(BuletinActivity.class.getName(), opened(c, R.id.btn_menu_7));
    }

    /**
     * Its shadow lets the test remove the active network.
     */
    private static ConnectivityManager connectivity(Activity a) {
        return (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * A Scan ID payload for employee 2 (PIN 1002). The time in app_date_time decides freshness:
     * now is accepted, while 30 minutes ago is refused.
     */
    private static JSONObject other(DateTime at) throws Exception {
        return new JSONObject().put("emp_id", 2).put("emp_name", "Siti Rahayu").put("emp_pin", "1002")
                .put("app_date_time", at.toString()).put("secret_key", "SAOAxx=");
    }

    @Test
    public void scanMeRoutesByQrType() throws Exception {
        AppDriver.signIn("1001", "budi123");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 201: another employee's fresh Scan ID
        Intent s = MainSupport.scanMe(a);
        shadowOf(a).receiveResult(s, Activity.RESULT_OK, MainSupport.scanResult(201, other(DateTime.now())));
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AttendanceOtherEmployeeActivity.class.getName(), next.intent.getComponent().getClassName());
        // Request code 1, the same code the location attendance screen is started with.
        assertEquals(1, next.requestCode);
        // The scanned employee's JSON is passed on as the "data" extra.
        assertEquals("Siti Rahayu", new JSONObject(next.intent.getStringExtra("data")).getString("emp_name"));
        // 301: meal coupon
        s = MainSupport.scanMe(a);
        shadowOf(a).receiveResult(s, Activity.RESULT_OK,
                MainSupport.scanResult(301, new JSONObject().put("secret_key", "SAOAxx=").put("coupon_id", 1)));
        assertEquals(MealCouponActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // cancelled scan: nothing happens
        s = MainSupport.scanMe(a);
        shadowOf(a).receiveResult(s, Activity.RESULT_CANCELED, null);
        // A cancelled result with no data shows no banner at all.
        assertNull(AppDriver.alert(a));
    }

    @Test
    public void scanMeRefusals() throws Exception {
        AppDriver.signIn("1001", "budi123");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        String invalid = a.getString(R.string.invalid_scanid);
        // wrong secret key
        Intent s = MainSupport.scanMe(a);
        // Type 101 with a secret other than the expected one is refused as an invalid Scan ID.
        shadowOf(a).receiveResult(s, Activity.RESULT_OK,
                MainSupport.scanResult(101, new JSONObject().put("secret_key", "other").put("company_id", "1")));
        assertEquals(invalid, AppDriver.alert(a));
        // not our QR at all
        Intent plain = new Intent().putExtra("SCAN_RESULT", "hello");
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        s = MainSupport.scanMe(b);
        shadowOf(b).receiveResult(s, Activity.RESULT_OK, plain);
        assertEquals(invalid, AppDriver.alert(b));
        // a Scan ID older than the company's scan timeout
        MainActivity c = Robolectric.buildActivity(MainActivity.class).setup().get();
        s = MainSupport.scanMe(c);
        // Thirty minutes old is past the company's scan timeout.
        shadowOf(c).receiveResult(s, Activity.RESULT_OK, MainSupport.scanResult(201, other(DateTime.now().minusMinutes(30))));
        assertEquals(invalid, AppDriver.alert(c));

        // an employee not allowed to scan others
        AppDriver.signIn("1002", "siti123");
        MainActivity d = Robolectric.buildActivity(MainActivity.class).setup().get();
        s = MainSupport.scanMe(d);
        shadowOf(d).receiveResult(s, Activity.RESULT_OK, MainSupport.scanResult(201, other(DateTime.now())));
        // User 1002 lacks the right to scan another employee, so even a fresh Scan ID is refused.
        assertEquals(d.getString(R.string.cant_scan_other_employee), AppDriver.alert(d));

        // offline, then developer mode (which also opens the developer settings after 2 s)
        shadowOf(connectivity(c)).setActiveNetworkInfo(null);
        // The menu action checks connectivity before scanning and shows the no-internet banner.
        shadowOf(c).clickMenuItem(R.id.action_scanme);
        assertEquals(c.getString(R.string.lyt_no_interner_msg), AppDriver.alert(c));
        // A global setting that every activity built later sees, until it is reset to 0.
        Settings.Global.putInt(c.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        MainActivity dev = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(dev).clickMenuItem(R.id.action_scanme);
        assertEquals(dev.getString(R.string.turn_off_developer_mode), AppDriver.alert(dev));
        // Advances the main looper 2 s so the delayed opening of developer settings runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        boolean settingsOpened = false;
        // Drains every started intent, since others such as a permission request may come first,
        // and looks for the developer settings action.
        for (Intent i; (i = shadowOf(dev).getNextStartedActivity()) != null; ) {
            settingsOpened |= Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS.equals(i.getAction());
        }
        assertTrue(settingsOpened);
        // the screen left within the 2 s: nothing is opened from it
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(left.get()).clickMenuItem(R.id.action_scanme);
        // The screen is destroyed before its 2 s delay ends, and the looper is idled afterwards;
        // no assertion follows.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Settings.Global.putInt(c.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);

        // user type 5 may not use Scan Me
        AppDriver.signIn("1003", "agus123");
        MainActivity e = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(e).clickMenuItem(R.id.action_scanme);
        assertEquals(e.getString(R.string.cant_use_this_menu), AppDriver.alert(e));
        // Every intent started for a result must have no component, such as the permission
        // request; no scanner screen was started.
        for (IntentForResult r; (r = shadowOf(e).getNextStartedActivityForResult()) != null; ) {
            assertNull("only the permission request", r.intent.getComponent());
        }
    }
}
