/*
 * Robolectric tests of the company-QR login, driven against the backend that AppDriver starts. A
 * scanner result carrying a JSON QR is fed into LoginNewActivity, and the test then either waits
 * for the PIN/password screen or reads the refusal banner. On that screen, typed PIN and password
 * either sign the user in or show an error. The checks read the saved login, user data,
 * notification defaults and re-login through one PreferencesHelper. The last test restores only
 * the re-login value and signs in again with a single tap.
 */
package com.zalmedor.kitasatu.login;

import static com.zalmedor.kitasatu.AppDriver.alert;
import static com.zalmedor.kitasatu.login.LoginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.client.android.Intents;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.loginnew.LoginNewActivity;
import com.zalmedor.kitasatu.ui.loginnew.VerificationPinPasswordActivity;
import com.zalmedor.kitasatu.ui.modules.scanme.ScanMeLoginActivity;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.Fin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Company QR → PIN/password → signed in; re-login with the saved login. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {

    /**
     * Built on the test application, so it reads the values the login screens save.
     */
    private final PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());

    /** LoginNew → "Scan QR" → capture screen result → check_company → the PIN/password screen. */
    private VerificationPinPasswordActivity scanCompanyQr(String secret) throws Exception {
        // Company "1" with the given secret; any refusal is expected to be the app's own
        // invalid_qrcode text.
        return scanCompanyQr("1", secret, "invalid_qrcode");
    }

    /** As above for any company (a null secret: data not encoded); when no PIN screen opens, the banner must show the given message. */
    private VerificationPinPasswordActivity scanCompanyQr(String companyId, String secret, String refusal) throws Exception {
        // Started before the login screen exists, so the company check has something to answer it.
        AppDriver.startBackend();
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        // With nothing saved, the one-tap re-login button is hidden;
        // savedLoginSignsInAgainWithOneTap expects it VISIBLE once a re-login is stored.
        assertEquals(View.GONE, login.findViewById(R.id.mrl_login).getVisibility());
        login.findViewById(R.id.lyt_scan_qr).performClick();
        // The scanner is started for a result, and receiveResult must be given this same intent to
        // route the answer back to the login screen.
        Intent scan = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ScanMeLoginActivity.class.getName(), scan.getComponent().getClassName());
        JSONObject inner = new JSONObject().put("company_id", companyId).put("secret_key", secret);
        // Type 101 marks a company QR, and its data is the inner JSON encoded with
        // Fin.encodeDataQr. A null secret puts a plain string there instead.
        JSONObject qr = new JSONObject().put("type", 101).put("data", secret == null ? "Not Base64!" : Fin.encodeDataQr(inner.toString()));
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr.toString()));
        // Polls for up to 5 s and skips any other screens started meanwhile; null means no PIN
        // screen opened.
        Intent verify = awaitStarted(VerificationPinPasswordActivity.class, 5000);
        if (verify == null) {
            // "invalid_qrcode" names a string resource, while any other refusal is a server code
            // turned into text by getMessage. For example, "KS_SER_LOGIN_SCAN_1" is expected for
            // company 999.
            String expected = refusal.equals("invalid_qrcode") ? login.getString(R.string.invalid_qrcode)
                    : ZalmedorApplication.getInstance().getMessage(refusal);
            assertEquals(expected, alert(login));
            return null;
        }
        // Built from the captured intent so the PIN screen gets the company data the check
        // returned.
        return Robolectric.buildActivity(VerificationPinPasswordActivity.class, verify).setup().get();
    }

    @Test
    public void companyQrThenPinAndPasswordSignsInAndRestartsAtSplash() throws Exception {
        VerificationPinPasswordActivity v = scanCompanyQr("QR_SECRET_KEY_PLACEHOLDER");
        // The company name shown comes from the company check for company 1.
        assertEquals("PT Maju Bersama Teknologi",
                ((android.widget.TextView) v.findViewById(R.id.tv_company_name)).getText().toString());
        ((EditText) v.findViewById(R.id.et_pin)).setText("1001");
        ((EditText) v.findViewById(R.id.et_password)).setText("budi123");
        // btn_login may be a ripple wrapper, which hands its click to its child; the helper
        // handles that.
        click(v.findViewById(R.id.btn_login));
        assertNotNull(awaitStarted(SplashActivity.class, 5000));
        // After sign-in the saved user holds PIN 1001 and company 1, and notification sound status
        // defaults to "on".
        assertTrue(prefs.isLoggedIn());
        DataUser user = Fin.getDataUser(prefs);
        assertEquals("1001", user.getDataEmp().getEmpPin());
        assertEquals(1, user.getDataCompany().getCompanyId());
        assertTrue(new JSONObject(prefs.getNotificationSound()).getString("status").equals("on"));
        // The re-login value is stored encoded; Fin.decodeData turns it back into JSON that holds
        // the PIN used.
        assertEquals("1001", new JSONObject(Fin.decodeData(prefs.getReLogin())).getString("emp_pin"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        VerificationPinPasswordActivity v = scanCompanyQr("QR_SECRET_KEY_PLACEHOLDER");
        ((EditText) v.findViewById(R.id.et_pin)).setText("1001");
        click(v.findViewById(R.id.btn_login));
        // The empty-field check runs on the click itself, so the banner is read at once, with no
        // waiting.
        assertEquals(v.getString(R.string.please_fill_all_data), alert(v));

        ((EditText) v.findViewById(R.id.et_password)).setText("wrong");
        click(v.findViewById(R.id.btn_login));
        String expected = ZalmedorApplication.getInstance().getMessage("KS_SER_LOGIN_SCAN_3");
        // The wrong password is refused by the server, so the banner text is polled for up to 5 s.
        assertTrue(AppDriver.await(() -> expected.equals(alert(v)), 5000));
        assertFalse(prefs.isLoggedIn());
        // only the PIN names the employee, not the NIK
        ((EditText) v.findViewById(R.id.et_pin)).setText("3273011203800001");
        ((EditText) v.findViewById(R.id.et_password)).setText("budi123");
        click(v.findViewById(R.id.btn_login));
        String unknown = ZalmedorApplication.getInstance().getMessage("KS_SER_LOGIN_SCAN_2");
        assertTrue(AppDriver.await(() -> unknown.equals(alert(v)), 5000));
        // Each call opens a new login screen; a different secret for company 1 gets no PIN screen
        // and shows invalid_qrcode.
        assertNull(scanCompanyQr("OTHER_KEY"));
        // an unknown company: check_company answers with an error code, shown as its mapped text
        assertNull(scanCompanyQr("999", "QR_SECRET_KEY_PLACEHOLDER", "KS_SER_LOGIN_SCAN_1"));
        // a QR of the right shape whose data is not encoded
        assertNull(scanCompanyQr("1", null, "invalid_qrcode"));
    }

    @Test
    public void savedLoginSignsInAgainWithOneTap() throws Exception {
        // Signing in creates a saved re-login. Clearing everything and putting back only that
        // value leaves a logged-out user who still has a saved login.
        AppDriver.signIn("1002", "siti123");
        String reLogin = prefs.getReLogin();
        prefs.clear();
        prefs.setReLogin(reLogin);
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.mrl_login).getVisibility());
        // mrl_login is itself the ripple wrapper, so click() forwards the tap to its child.
        click(login.findViewById(R.id.mrl_login));
        assertNotNull(awaitStarted(SplashActivity.class, 5000));
        assertTrue(prefs.isLoggedIn());
        assertEquals("Siti Rahayu", Fin.getDataUser(prefs).getUserFullName());
    }
}
