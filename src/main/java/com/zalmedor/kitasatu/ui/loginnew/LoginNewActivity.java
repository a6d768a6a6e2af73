/*
 * Offers three ways off the login screen: scanning a company QR code, skipping to the main screen,
 * or logging in again with data saved by an earlier verification. On create it requests a fixed
 * permission list if any entry is missing, reads the saved re-login data from preferences, and
 * hides the re-login button when that data equals "DEFAULT". A valid scan of type 101 posts its
 * company id to login/check_company, and that reply opens the verification screen. The re-login
 * path decodes the saved data, adds the FCM token, posts it to login/verification_data and, on
 * success, stores the user and restarts from the splash screen.
 */
package com.zalmedor.kitasatu.ui.loginnew;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.balysv.materialripple.MaterialRippleLayout;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.remote.FinService;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.ui.modules.scanme.ScanMeLoginActivity;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNewActivity extends BaseActivity {

    private static final String TAG = "LoginNewActivity";

    private boolean isLoggedIn;
    /**
     * Saved re-login payload; initComponent calls equals on it, so it must not be null.
     */
    private String mReLoginData;
    private DataUser mDataUser;
    private ProgressDialog mProgressDialog;

    private PreferencesHelper mPreferencesHelper;
    private FinService finService;

    LinearLayout scanQrLayout;

    LinearLayout skipLoginLayout;

    TextView skipLoginText;

    MaterialRippleLayout loginLayout;

    /**
     * Request code handed to the scanner so onActivityResult can recognise its result.
     */
    public final int REQUEST_CODE_SCANME = 101;

    final int permissionRequestCode = 1;

    final String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.VIBRATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityComponent().inject(this);
        setContentView(R.layout.activity_login_new);

        // Permissions are requested only when at least one is missing. The request is
        // asynchronous, so setup below continues without waiting for the user's answer.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }

        // initData must run first, because initComponent reads mReLoginData to set the re-login
        // button's visibility.
        initData();
        initComponent(savedInstanceState);

    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so the loop is skipped and true is
        // returned; a null context or array also yields true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Returns false at the first permission not granted; for example, a denied CAMERA
                // gives false even if every other permission is granted.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        isLoggedIn = mPreferencesHelper.isLoggedIn();
        mReLoginData = mPreferencesHelper.getReLogin();

    }

    private void initComponent(final Bundle savedInstanceState) {

        DialogFactory dialogFactory = new DialogFactory();
        // One dialog is shared by every request in this activity.
        mProgressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));

        scanQrLayout = (LinearLayout)findViewById(R.id.lyt_scan_qr);
        skipLoginLayout = (LinearLayout)findViewById(R.id.lyt_skip_login);
        skipLoginText = (TextView)findViewById(R.id.tv_skip_login);
        loginLayout = (MaterialRippleLayout)findViewById(R.id.mrl_login);

        scanQrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isInternetConnect becomes true only when developer mode is off and a connection
                // exists; in every other case no scan starts.
                boolean isInternetConnect = false;
                boolean isDevMode = Tools.isDevMode(LoginNewActivity.this);
                boolean isConnect = Tools.isConnect(LoginNewActivity.this);

                // With developer mode on, a warning shows and after 2000 ms the system developer
                // settings screen opens.
                if (isDevMode) {
                    AlerterHelper.showWarning(LoginNewActivity.this, getString(R.string.turn_off_developer_mode));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                        }
                    }, 2000);
                } else {
                    if (isConnect) {
                        isInternetConnect = true;
                    } else {
                        AlerterHelper.showWarning(LoginNewActivity.this, getString(R.string.lyt_no_interner_msg));
                    }
                }

                if (isInternetConnect) {

                    IntentIntegrator integrator = new IntentIntegrator(LoginNewActivity.this);

                    // The scanner uses the custom capture screen and this activity's request code,
                    // which onActivityResult checks for.
                    integrator.setCaptureActivity(ScanMeLoginActivity.class);
                    integrator.setRequestCode(REQUEST_CODE_SCANME);
                    integrator.initiateScan();
                }

            }
        });

        skipLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first means Back from the main screen does not return here.
                finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyData();
            }
        });

        // "DEFAULT" means no re-login data is saved, so the re-login button is hidden.
        if(mReLoginData.equals("DEFAULT")){
            loginLayout.setVisibility(View.GONE);
        }else{
            loginLayout.setVisibility(View.VISIBLE);
        }

    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Maps the code to a message through the application's lookup and closes the dialog, so every
     * error path also ends loading.
     */
    public void showError(String errorcode) {

        AlerterHelper.showError(this, ZalmedorApplication.getInstance().getMessage(errorcode));
        stopProgressDialog();
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is parsed for every request code, before the code is checked.
        final IntentResult scanResult = IntentIntegrator.parseActivityResult(resultCode, data);

        // Results with the scanner's code or the library's default code are consumed here and
        // never reach super. Only REQUEST_CODE_SCANME with scanned contents is processed.
        if (requestCode == REQUEST_CODE_SCANME || requestCode == IntentIntegrator.REQUEST_CODE) {
            if (requestCode == REQUEST_CODE_SCANME && scanResult.getContents() != null) {
                String originalQrData = scanResult.getContents();

                Log.d(TAG, "originalQrData => "+originalQrData);

                String decodedQRData = "";
                JSONObject dataQR = new JSONObject();
                boolean isGoodQR = false;
                int type = 0;

                // The outer JSON must hold an integer "type" and a "data" string. That string goes
                // through Fin.decodeDataQr and must parse as JSON whose "secret_key" matches the
                // fixed value. Any parse error leaves isGoodQR false.
                try {
                    JSONObject qrJSON = new JSONObject(originalQrData);

                    if (qrJSON.has("type")) {
                        type = qrJSON.getInt("type");
                        if (qrJSON.has("data")) {
                            decodedQRData = Fin.decodeDataQr(qrJSON.getString("data"));
                            dataQR = new JSONObject(decodedQRData);
                            if (dataQR.has("secret_key")) {
                                if (dataQR.getString("secret_key").equals("QR_SECRET_KEY_PLACEHOLDER")) {
                                    isGoodQR = true;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // type stays 0 when missing, so both checks must pass. A good QR of any type other
                // than 101 does nothing and shows no warning.
                if(isGoodQR && type!=0){
                    Log.d(TAG, "decodedQrData => "+decodedQRData);

                    if(type==101){
                        checkCompany(dataQR);
                    }

                }else{
                    AlerterHelper.showWarning(this, getString(R.string.invalid_qrcode));
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Wraps the QR's company_id in a JSON object, encodes it with Fin.encodeData and posts it to
     * login/check_company; without company_id the object is empty and the request still goes out.
     * Success goes to showSuccessfulCheckCompany, a false "success" shows the server's error code,
     * a malformed reply shows KS_APK_2, and a network failure shows KS_APK_1.
     */
    private void checkCompany(JSONObject qrData){

        JSONObject data = new JSONObject();

        try {
            data.put("company_id", qrData.getString("company_id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "data original checkCompany => "+data.toString());

        final String dataEncode = Fin.encodeData(data.toString());
        Log.d(TAG, "data encoded checkCompany => "+dataEncode);

        // The dialog opens before the post, and every callback branch ends in showError or
        // showSuccessfulCheckCompany, both of which close it.
        showProgressDialog();

        AndroidNetworking.post(Fin.ENDPOINT_API+"login/check_company")
                .addStringBody(dataEncode)
                .setTag("checkCompany")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => "+response.toString());

                        try {

                            boolean is_success = response.getBoolean("success");

                            if(is_success){
                                showSuccessfulCheckCompany(response);
                            }else{
                                String errorcode = response.getString("error_code");
                                showError(errorcode);
                            }

                        }catch (JSONException ex){
                            showError("KS_APK_2");
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        showError("KS_APK_1");
                        anError.printStackTrace();
                    }
                });
    }

    /**
     * Closes the dialog, then opens the verification screen with the reply's "data" object passed
     * as a JSON string extra named "data"; this activity stays on the stack.
     */
    public void showSuccessfulCheckCompany(JSONObject data) {
        stopProgressDialog();

        try {
            JSONObject dataJSON = data.getJSONObject("data");
            Intent intent = new Intent(this, VerificationPinPasswordActivity.class);
            intent.putExtra("data", dataJSON.toString());
            startActivity(intent);
        } catch (JSONException e) {
            showError("KS_APK_2");
        }

    }

    /**
     * Decodes the saved payload with Fin.decodeData, parses it and adds the current FCM token. If
     * decoding or parsing fails, the empty object created above is sent without a token.
     */
    private void verifyData(){

        String finalData = mPreferencesHelper.getReLogin();
        JSONObject data = new JSONObject();

        try {
            data = new JSONObject(Fin.decodeData(finalData));
            data.put("fcm_token", mPreferencesHelper.getFcmToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The merged object is encoded again before it is posted.
        String dataX = data.toString();
        final String dataEncode = Fin.encodeData(dataX);

        showProgressDialog();
        Log.d("data login", dataEncode);

        AndroidNetworking.post(Fin.ENDPOINT_API+"login/verification_data")
                .addStringBody(dataEncode)
                .setTag("verificationData")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => "+response.toString());

                        try {

                            boolean is_success = response.getBoolean("success");

                            if(is_success){
                                showSuccessfulVerifyData(response);
                                // This runs after showSuccessfulVerifyData. The newly encoded
                                // payload, with the current token, replaces the saved re-login
                                // data for the next attempt.
                                mPreferencesHelper.setReLogin(dataEncode);
                            }else{
                                String errorcode = response.getString("error_code");
                                showError(errorcode);
                            }

                        }catch (JSONException ex){
                            showError("KS_APK_2");
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        showError("KS_APK_1");
                        Log.d(TAG, "response error => "+anError.getResponse());
                    }
                });

    }

    /**
     * Saves the reply's "data" as the user and sets the login flag, then writes notification
     * settings with status, tone, vibrate and light all "on". It then finishes and starts the
     * splash screen as a fresh task with the old stack cleared, via makeRestartActivityTask.
     */
    public void showSuccessfulVerifyData(JSONObject data) {
        stopProgressDialog();

        try {
            JSONObject dataJSON = data.getJSONObject("data");

            String finalResult = dataJSON.toString();
            mPreferencesHelper.setLogin(true);
            mPreferencesHelper.setDataUser(finalResult);

            JSONObject notificationSound = new JSONObject();
            notificationSound.put("status", "on");
            notificationSound.put("tone", "on");
            notificationSound.put("vibrate", "on");
            notificationSound.put("light", "on");
            mPreferencesHelper.setNotificationSound(notificationSound.toString());

            finish();
            startActivity(Intent.makeRestartActivityTask(new Intent(this, SplashActivity.class).getComponent()));

        } catch (JSONException e) {
            showError("KS_APK_2");
        }

    }

}
