/*
 * Reads the company JSON from the launching intent and shows its name and address. On the login
 * button it checks that PIN and password are filled, then posts them as one encoded body together
 * with the company_id and the stored FCM token. The progress dialog shown before the post is
 * dismissed on every outcome, either by showSuccessfulVerifyData or by showError. A success saves
 * the encoded body and stores the user data, the login flag and default notification settings,
 * then restarts the app at SplashActivity.
 */
package com.zalmedor.kitasatu.ui.loginnew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.balysv.materialripple.MaterialRippleLayout;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of the QR login: the company from login/check_company (extra "data") is shown, the
 * user types PIN and password, login/verification_data signs in, and the saved login (ReLogin)
 * lets LoginNewActivity sign in again later.
 */
public class VerificationPinPasswordActivity extends BaseActivity {

    private static final String TAG = "VerificationPinPassword";

    /**
     * Created in initData from the application context; verificationData and
     * showSuccessfulVerifyData both read and write through it.
     */
    private PreferencesHelper mPreferencesHelper;
    /**
     * Company object from the intent. When the extra is not valid JSON it is an empty object, so
     * every optString read on it yields an empty string.
     */
    private JSONObject mDataCompany;
    private ProgressDialog mProgressDialog;

    private TextView tvCompanyName;
    private TextView tvCompanyAddress;
    private EditText etPin;
    private EditText etPassword;
    private MaterialRippleLayout btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before setContentView and the init steps. initData must come before
        // initComponent because the company labels and the login click read mDataCompany and
        // mPreferencesHelper.
        activityComponent().inject(this);
        setContentView(R.layout.activity_verification_pin_password);
        initData();
        initToolbar();
        initComponent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow, enabled in initToolbar, acts like the back key, and the
                // event is reported as handled.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        try {
            mDataCompany = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            mDataCompany = new JSONObject();
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The bar used here is the one backed by the layout's toolbar that setSupportActionBar was
        // just given.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.login));
        Tools.systemBarLolipop(this);
    }

    private void initComponent() {
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvCompanyAddress = (TextView) findViewById(R.id.tv_company_address);
        etPin = (EditText) findViewById(R.id.et_pin);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnLogin = (MaterialRippleLayout) findViewById(R.id.btn_login);

        // optString gives an empty string for a missing key, so an incomplete company object
        // leaves the labels blank instead of failing.
        tvCompanyName.setText(mDataCompany.optString("company_name"));
        tvCompanyAddress.setText(mDataCompany.optString("company_address"));

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationData();
            }
        });
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Turns the server or local error code into a message through the application, then closes the
     * progress dialog. Every failing request path ends here.
     */
    public void showError(String errorcode) {
        AlerterHelper.showError(this, ZalmedorApplication.getInstance().getMessage(errorcode));
        stopProgressDialog();
    }

    private void verificationData() {
        // Only the PIN is trimmed; the password is sent exactly as typed. Example: a PIN of three
        // spaces trims to empty and triggers the warning, but a password of one space passes the
        // check.
        String pin = etPin.getText().toString().trim();
        String password = etPassword.getText().toString();

        if (pin.isEmpty() || password.isEmpty()) {
            AlerterHelper.showWarning(this, getString(R.string.please_fill_all_data));
            return;
        }

        JSONObject data = new JSONObject();
        try {
            // company_id comes from the company object and is empty when that object lacked it.
            data.put("company_id", mDataCompany.optString("company_id"));
            data.put("emp_pin", pin);
            data.put("emp_password", password);
            // The current FCM token goes into the login body, and so also into the body later
            // saved as ReLogin.
            data.put("fcm_token", mPreferencesHelper.getFcmToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Final so the response listener can save this same encoded string as ReLogin after a
        // success.
        final String dataEncode = Fin.encodeData(data.toString());

        showProgressDialog();

        AndroidNetworking.post(Fin.ENDPOINT_API + "login/verification_data")
                .addStringBody(dataEncode)
                .setTag("verificationData")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => " + response.toString());
                        try {
                            // getBoolean throws JSONException when success is missing or not a
                            // boolean, which lands in the KS_APK_2 branch. A failed response
                            // without error_code ends there too.
                            boolean is_success = response.getBoolean("success");
                            if (is_success) {
                                // ReLogin is written before the data object is read. It is
                                // therefore kept even when showSuccessfulVerifyData then fails on
                                // a missing data object.
                                mPreferencesHelper.setReLogin(dataEncode);
                                showSuccessfulVerifyData(response);
                            } else {
                                showError(response.getString("error_code"));
                            }
                        } catch (JSONException ex) {
                            showError("KS_APK_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // KS_APK_1 covers any failure reported by the networking library; the raw
                        // response is logged after the message is shown.
                        showError("KS_APK_1");
                        Log.d(TAG, "response error => " + anError.getResponse());
                    }
                });
    }

    public void showSuccessfulVerifyData(JSONObject data) {
        // Closes the dialog first; if the data object is missing, showError below dismisses it
        // again.
        stopProgressDialog();

        try {
            // getJSONObject throws when the response has no data object, before the login flag or
            // user data is stored.
            JSONObject dataJSON = data.getJSONObject("data");

            mPreferencesHelper.setLogin(true);
            mPreferencesHelper.setDataUser(dataJSON.toString());

            // Every notification option is set to on, replacing whatever settings were stored
            // before this login.
            JSONObject notificationSound = new JSONObject();
            notificationSound.put("status", "on");
            notificationSound.put("tone", "on");
            notificationSound.put("vibrate", "on");
            notificationSound.put("light", "on");
            mPreferencesHelper.setNotificationSound(notificationSound.toString());

            finish();
            // makeRestartActivityTask builds an intent that clears the task and starts
            // SplashActivity as its root, so no earlier screen stays behind the new login.
            startActivity(Intent.makeRestartActivityTask(new Intent(this, SplashActivity.class).getComponent()));

        } catch (JSONException e) {
            showError("KS_APK_2");
        }
    }

}
