/*
 * Drives the app's messaging service with data-message intents built by push, then reads what it
 * posts from Robolectric's NotificationManager shadow through tray. The tests check titles, texts,
 * channel settings and the screens that taps open. Each test signs in through AppDriver first, and
 * appRunning also passes the splash. Notifications appear asynchronously, so positive checks poll
 * with AppDriver.await and negative checks wait a fixed 300 ms before asserting that the tray is
 * still empty. The token test checks the server's copy instead of the tray, and the closed-app
 * test follows the splash hand-off.
 */
package com.zalmedor.kitasatu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.data.firebase.MyFirebaseMessagingService;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.ui.account.booking_service.BookingServiceActivity;
import com.zalmedor.kitasatu.ui.account.message.MessageActivity;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.Fin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

/** Push messages shown and opened, C999 sign-out, the token kept registered. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Hands a data message to the messaging service as the push host does. */
    private static void push(String code, String body) {
        // The from and code extras become the message's data fields, and code selects how the
        // service treats the message.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender").putExtra("code", code);
        // A null body leaves the extra out entirely, which is how the dropped-message case sends a
        // message without one.
        if (body != null) {
            message.putExtra("body", body);
        }
        // create followed by startCommand runs the service's lifecycle inside this call, but the
        // notification itself may be posted later, so callers poll instead of checking at once.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /**
     * Every notification currently posted. The list is fetched again on each call, so a polling
     * lambda sees new posts.
     */
    private static List<Notification> tray() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** Signs in and starts the app: the splash registers the notification handler and moves on to the main screen. */
    private static void appRunning(String pin, String password) throws Exception {
        AppDriver.signIn(pin, password);
        // throughSplash returns the intent the splash starts next. Asserting MainActivity shows
        // that a signed-in user goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), AppDriver.throughSplash(AppDriver.launcherIntent(), splash -> { }).getComponent().getClassName());
    }

    @Test
    public void messageNotificationOpensItsScreen() throws Exception {
        appRunning("1002", "siti123");
        // The sound setting is one JSON string with status, tone, vibrate and light switches. Here
        // status is on so notifications show, and tone is off.
        new PreferencesHelper(RuntimeEnvironment.getApplication())
                .setNotificationSound("{\"status\":\"on\",\"tone\":\"off\",\"vibrate\":\"on\",\"light\":\"on\"}");
        push("C2", Fin.encodeData(new JSONObject().put("message_id", 7).toString()));
        // Exactly one notification must appear within 5 seconds, which also shows that the message
        // was not posted twice.
        assertTrue(AppDriver.await(() -> tray().size() == 1, 5000));
        // the code's channel carries the user's settings: no tone, vibration and lights
        NotificationChannel channel = ((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("C2");
        // A null channel sound with vibration and lights on matches the saved tone off, vibrate on
        // and light on.
        assertTrue(channel.getSound() == null && channel.shouldVibrate() && channel.shouldShowLights());
        Notification n = tray().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.zalmedor.kitasatu.R.string.new_activity_notif),
                n.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent unwraps the PendingIntent to show which screen a tap would start and with
        // which extras.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), tap.getComponent().getClassName());
        // The value notification marks a tap in the tray. The closed-app test expects
        // notification_home on the route through the main screen.
        assertEquals("notification", tap.getStringExtra("clickFrom"));

        // a new booking opens the booking service list
        push("C5", Fin.encodeData(new JSONObject().put("name", "Booking 5").toString()));
        // (the id is the time to the second, so within the same second it takes the place of the first)
        assertTrue(AppDriver.await(() -> tray().stream().anyMatch(t -> "Booking 5".equals(t.extras.getString(Notification.EXTRA_TEXT))), 5000));
        // The notification is found by its text, not by index, because the tray may hold one or
        // two entries depending on whether the ids collided.
        Notification booking = tray().stream().filter(t -> "Booking 5".equals(t.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
        assertEquals(BookingServiceActivity.class.getName(), shadowOf(booking.contentIntent).getSavedIntent().getComponent().getClassName());

        // the test push carries a plain-text body
        push("C0", "Hello team!");
        // For the C0 code only the fixed title is checked, not the new-activity title used above.
        assertTrue(AppDriver.await(() -> tray().stream().anyMatch(t -> "Hello User".equals(t.extras.getString(Notification.EXTRA_TITLE))), 5000));
    }

    @Test
    public void nothingShownWhenSwitchedOffOrSignedOut() throws Exception {
        appRunning("1002", "siti123");
        // a new prospect (C1) is only for Kitasatu employees, which this one is not
        push("C1", Fin.encodeData(new JSONObject().put("task_id", 1).toString()));
        // A condition that is never true turns await into a plain 300 ms wait, giving the service
        // time to post before the tray is checked.
        AppDriver.await(() -> false, 300);
        assertTrue(tray().isEmpty());
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        // With status and every other switch off, the C3 message must not appear.
        prefs.setNotificationSound("{\"status\":\"off\",\"tone\":\"off\",\"vibrate\":\"off\",\"light\":\"off\"}");
        push("C3", Fin.encodeData(new JSONObject().put("message_id", 8).toString()));
        AppDriver.await(() -> false, 300);
        assertTrue(tray().isEmpty());
        // a message without a body is dropped
        prefs.setNotificationSound("{\"status\":\"on\",\"tone\":\"on\",\"vibrate\":\"on\",\"light\":\"on\"}");
        push("C2", null);
        AppDriver.await(() -> false, 300);
        assertTrue(tray().isEmpty());
        // signed out: the service forwards nothing
        prefs.setLogin(false);
        push("C2", Fin.encodeData(new JSONObject().put("message_id", 9).toString()));
        AppDriver.await(() -> false, 300);
        assertTrue(tray().isEmpty());
    }

    @Test
    public void forcedLogoutSignsOut() throws Exception {
        appRunning("1002", "siti123");
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        // The saved re-login data is read before the push, so it can be compared afterwards to
        // show that the forced sign-out leaves it untouched.
        String reLogin = prefs.getReLogin();
        push("C999", "logout");
        // nextScreen waits up to 5 seconds and skips started intents that have no component.
        Intent next = MainSupport.nextScreen(5000);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means the splash replaces the whole task, so no signed-in
        // screen stays behind it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(prefs.isLoggedIn());
        assertEquals(reLogin, prefs.getReLogin());
    }

    @Test
    public void newTokenReachesTheServer() throws Exception {
        AppDriver.signIn("2001", "dewi123");
        // A random token keeps the server check from passing on a value left by an earlier run.
        String token = "tok-" + UUID.randomUUID();
        // The NEW_TOKEN intent makes the service treat the extra as a freshly issued registration
        // token.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)).create().startCommand(0, 1);
        // The token is already stored locally when startCommand returns, with no wait.
        assertEquals(token, new PreferencesHelper(RuntimeEnvironment.getApplication()).getFcmToken());
        JSONObject login = new JSONObject().put("company_id", "1").put("emp_pin", "2001").put("emp_password", "dewi123");
        assertTrue(AppDriver.await(() -> {
            try {
                // The verification reply reports the token the server holds for employee 2001. It
                // is polled for up to 10 seconds because the upload runs in the background.
                // Checked exceptions are wrapped because the await lambda cannot throw them.
                return token.equals(AppDriver.call("login/verification_data", login).getJSONObject("data").getString("app_fcm_token"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
    }

    @Test
    public void trayTapWithTheAppClosedGoesThroughSplash() throws Exception {
        AppDriver.signIn("1002", "siti123");
        String body = Fin.encodeData(new JSONObject().put("message_id", 10).toString());
        // This mimics a tray tap when no screen is running: the splash is started directly,
        // carrying the message code and body.
        Intent tray = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("code", "C2").putExtra("body", body);
        Intent main = AppDriver.throughSplash(tray, splash -> { });
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash passes the code on to the main screen, which then routes the user to the
        // message screen.
        assertEquals("C2", main.getStringExtra("code"));
        AppDriver.launch(main);
        // Only after MainActivity is launched does it start MessageActivity, found here within 2
        // seconds.
        Intent opened = MainSupport.nextScreen(2000);
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("notification_home", opened.getStringExtra("clickFrom"));
    }
}
