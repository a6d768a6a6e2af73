/*
 * Ends the signed-in user's session on the server with a direct logout call, then opens the
 * customer screen. The test expects the first activity started within 10 seconds to be the splash,
 * with the login flag cleared and the saved re-login data unchanged.
 */
package com.zalmedor.kitasatu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.ui.customer.CustomerActivity;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.Fin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list reply with "logout":1 signs the user out, keeping the saved login. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    @Test
    public void endedSessionSignsOutAtTheNextListAndKeepsTheSavedLogin() throws Exception {
        AppDriver.signIn("2001", "dewi123");
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        String reLogin = prefs.getReLogin();
        // the session ends on the server, e.g. signed out on another phone
        AppDriver.call("login/logout", new JSONObject().put("user_id", Fin.getDataUser(prefs).getUserId()));

        // setup runs the whole activity lifecycle, so the customer list request goes out and its
        // reply now reports the ended session.
        Robolectric.buildActivity(CustomerActivity.class).setup();
        Intent next = AppDriver.awaitStarted(10000);
        assertNotNull(next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs.isLoggedIn());
        assertEquals(reLogin, prefs.getReLogin());
    }
}
