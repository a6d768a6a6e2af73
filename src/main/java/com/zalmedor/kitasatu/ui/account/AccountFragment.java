/*
 * Account tab that routes taps on its menu rows to the related screens and handles logout. The
 * view is inflated first, then the stored user is loaded from preferences and a progress dialog is
 * prepared, and the logout flow relies on both. Logout sends the user's ids as encoded JSON to the
 * server and shows the dialog while waiting. On success it wipes preferences except the re-login
 * value and restarts the app at the splash screen; on failure it shows an alert looked up from an
 * error code.
 */
package com.zalmedor.kitasatu.ui.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.remote.FinService;
import com.zalmedor.kitasatu.ui.account.guestbook.GuestbookActivity;
import com.zalmedor.kitasatu.ui.account.message.MessageActivity;
import com.zalmedor.kitasatu.ui.account.playbook.PlaybookActivity;
import com.zalmedor.kitasatu.ui.account.tools.ToolsActivity;
import com.zalmedor.kitasatu.ui.modules.reminder.activities.ReminderActivity;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends Fragment {
    private static final String TAG = "AccountFragment";
    View rootView;
    private ProgressDialog mProgressDialog;

    private PreferencesHelper mPreferencesHelper;
    private DataUser mDataUser;
    private FinService finService;

    public static String TITLE = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account, container, false);
        initData();
        initComponent(savedInstanceState);
        return rootView;
    }

    /**
     * Hides the dialog whenever the fragment resumes if it is still showing, so it is not left on
     * screen after the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Maps the clicked row's view id to a screen to open; the logout row runs the logout request
     * instead, and ids not listed here are ignored.
     */
    public void actionClick(View view) {
        switch (view.getId()) {
            case R.id.lyt_account:
                startActivity(new Intent(getActivity(), EditAccountActivity.class));
                break;
            case R.id.lyt_notifications_and_sounds:
                startActivity(new Intent(getActivity(), EditNotificationsAndSounds.class));
                break;
            case R.id.lyt_guestbook:
                startActivity(new Intent(getActivity(), GuestbookActivity.class));
                break;
            case R.id.lyt_send_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.lyt_tools:
                startActivity(new Intent(getActivity(), ToolsActivity.class));
                break;
            case R.id.lyt_reminder:
                startActivity(new Intent(getActivity(), ReminderActivity.class));
                break;
            case R.id.lyt_logout:
                actionLogout();
                break;
            case R.id.lyt_playbook:
                startActivity(new Intent(getActivity(), PlaybookActivity.class));
                break;
            case R.id.lyt_about_app:
                startActivity(new Intent(getActivity(), AboutAppActivity.class));
                break;
        }
    }

    /**
     * Gson returns null when no user is stored, which leaves mDataUser null.
     */
    private void initData() {
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        Gson gson = new Gson();
        mDataUser = gson.fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
    }

    private void initComponent(Bundle savedInstanceState) {
        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));

    }

    /**
     * Both dialog helpers do nothing until initComponent has created the dialog.
     */
    public void showProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    public void stopProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Turns a code into a message through the application instance, shows it as an error alert,
     * and closes the progress dialog so the screen can be used again.
     */
    public void showError(String message) {
        AlerterHelper.showError(getActivity(), ZalmedorApplication.getInstance().getMessage(message));
        stopProgressDialog();
    }

    /**
     * Needs mDataUser with its company and employee parts present, since each id is read through
     * them.
     */
    private void actionLogout() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", mDataUser.getUserId());
            object.put("company_id", mDataUser.getDataCompany().getCompanyId());
            object.put("emp_id", mDataUser.getDataEmp().getEmpId());
            object.put("emp_pin", mDataUser.getDataEmp().getEmpPin());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "data original logout data prepared");

        // The request body is the JSON text passed through Fin.encodeData, not the raw object.
        String data = Fin.encodeData(object.toString());

        Log.d(TAG, "data encoded logout data prepared");

        showProgressDialog();

        // Posts to the logout path under the API endpoint; the reply is parsed as a JSON object
        // with a success flag and, when that flag is false, an error_code.
        AndroidNetworking.post(Fin.ENDPOINT_API + "login/logout")
                .addStringBody(data)
                .setTag("logout")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => " + response.toString());
                        try {
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                stopProgressDialog();

                                // The re-login value is read before clear and written back after
                                // it, so in this code it is the only stored setting that survives
                                // logout.
                                String reLogin = mPreferencesHelper.getReLogin();
                                mPreferencesHelper.clear();
                                mPreferencesHelper.setReLogin(reLogin);
                                getActivity().finish();
                                // makeRestartActivityTask starts the splash screen as the root of
                                // a fresh task, clearing any activities left in the old one.
                                Intent intent = Intent.makeRestartActivityTask(new Intent(getActivity().getApplicationContext(), SplashActivity.class).getComponent());
                                startActivity(intent);
                            } else {
                                String errorCode = response.getString("error_code");
                                showError(errorCode);
                            }
                        } catch (JSONException e) {
                            // A reply missing success or error_code lands here and is reported
                            // with its own local code.
                            showError("KS_APK_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network or HTTP failures use a local code separate from the parse
                        // failure above.
                        showError("KS_APK_1");
                        Log.d(TAG, "response error => " + error.getResponse());
                    }
                });
    }

}
