/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging and turns them into
 * in-app work. Each incoming message's "code" and raw "body" entries are rebroadcast inside the
 * app under the action "fingerspotio.NOTIFICATION", but only while the stored preferences say the
 * user is logged in. A refreshed token is saved and posted, encoded, to the server's
 * login/update_token endpoint. The stored user is parsed from preferences into mDataUser just
 * before each use, and sendRegistrationToServer relies on that having happened.
 */
package com.zalmedor.kitasatu.data.firebase;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.Fin;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Holds login state, the stored user JSON and the token; created in onCreate, so every
     * callback expects it to be non-null.
     */
    private PreferencesHelper mPreferencesHelper;
    /**
     * Refilled from the stored user JSON on each use; sendRegistrationToServer reads its ids and
     * PIN, so it must be set first, as onNewToken does.
     */
    private DataUser mDataUser;

    @Override
    public void onCreate() {
        // Injection and the preferences helper are set up before super.onCreate, so both exist
        // before any message or token callback runs.
        ZalmedorApplication.get(this).getComponent().inject(this);
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = remoteMessage.getFrom();
        String message;
        String dataCode;

        // The whole data map in string form is used only for the log below.
        message = remoteMessage.getData().toString();
        dataCode = remoteMessage.getData().get("code");
        String dataMessage = remoteMessage.getData().get("body");
        String txtDataBody = dataMessage;
        // The decoded text goes only to the log; the still-encoded body is what gets forwarded.
        String txtDataMsg = Fin.decodeData(dataMessage);
        Log.d(TAG, "MY SDK VERSION: "+ Build.VERSION.SDK_INT);
        Log.d(TAG, "Notification Message Information");
        Log.d(TAG, "From: " + title);
        Log.d(TAG, "Data: " + message);
        Log.d(TAG, "Data Code: " + dataCode);
        Log.d(TAG, "Data Encoded: " + txtDataBody);
        Log.d(TAG, "Data Decoded: " + txtDataMsg);

        showNotification(dataCode, dataMessage);
        Log.d(TAG, "####################################################################################################");
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token received");
        // With no logged-in user the new token is neither stored nor sent, because there are no
        // user ids to send with it.
        if (mPreferencesHelper.isLoggedIn()) {
            mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
            mPreferencesHelper.setFcmToken(token);
            sendRegistrationToServer(token);
        }
    }

    private void showNotification(String dataCode, String dataBody){
        Log.d(TAG, "showNotification dataCode => " + dataCode);
        Log.d(TAG, "showNotification dataBody => " + dataBody);
        if (mPreferencesHelper.isLoggedIn()) {
            mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
            // call broadcast
            callBroad(dataCode, dataBody);
        }
    }

    /**
     * The code and body travel as the "code" and "message" extras, the names the receiver reads;
     * setting the package keeps the broadcast inside this app.
     */
    public void callBroad(String dataCode, String dataMessage) {
        ZalmedorApplication app = ZalmedorApplication.getInstance();
        Intent broadIntent = new Intent();
        broadIntent.putExtra("code", dataCode);
        broadIntent.putExtra("message", dataMessage);
        broadIntent.setAction("fingerspotio.NOTIFICATION");
        broadIntent.setPackage(app.context.getPackageName());
        app.context.sendBroadcast(broadIntent);
    }

    public void autoLogout() {
        // The re-login value is read before clear() so it survives the wipe and is written back at
        // once.
        String last = mPreferencesHelper.getReLogin();
        // Remove the entire preferences xml
        mPreferencesHelper.clear();
        mPreferencesHelper.setReLogin(last);
        Intent is = new Intent(getApplicationContext(), SplashActivity.class);
        is = Intent.makeRestartActivityTask(is.getComponent());
        startActivity(is);
    }

    public void sendRegistrationToServer(final String token) {
        Log.d(TAG, "sendRegistrationToServer called");

        // Carries the user, company and employee ids, the employee PIN and the token; a
        // JSONException stops filling it, and the request is still sent with the fields put so
        // far.
        JSONObject mData = new JSONObject();
        try {
            mData.put("user_id", mDataUser.getUserId());
            mData.put("company_id", mDataUser.getDataCompany().getCompanyId());
            mData.put("emp_id", mDataUser.getDataEmp().getEmpId());
            mData.put("emp_pin", mDataUser.getDataEmp().getEmpPin());
            mData.put("token", token);
        } catch (JSONException e) { e.printStackTrace(); }

        Log.d(TAG, "data original sendRegistrationToServer prepared");
        // The request body is the Fin-encoded form of the JSON text, not JSON itself.
        String mDataFinal = Fin.encodeData(mData.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "login/update_token")
                .addStringBody(mDataFinal)
                .setTag("updateToken")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => " + response.toString());
                        // The token is saved again only after the server answers; on error it is
                        // just logged and nothing is retried.
                        mPreferencesHelper.setFcmToken(token);
                    }

                    @Override
                    public void onError(ANError ANError) {
                        Log.d(TAG, "response error => " + ANError.getResponse());
                    }
                });
    }
}
