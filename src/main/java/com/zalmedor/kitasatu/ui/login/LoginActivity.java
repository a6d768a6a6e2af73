/*
 * Lets a user sign in with an app id typed into a PIN field, acting as the view side of a
 * presenter pair. onCreate injects the presenter, binds views, attaches itself and then wires the
 * listeners. The login button passes the upper-cased PIN text to the presenter, which calls back
 * validateLogin, the progress methods, and then either showLoginSuccessful or showError. On
 * success the user JSON under "data" is saved to preferences with the login flag, and the activity
 * hands over to the main screen.
 */
package com.zalmedor.kitasatu.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chaos.view.PinView;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.ui.register.RegisterActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Tools;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements LoginMvpView {

    private static final String EXTRA_TRIGGER_SYNC_FLAG = "";
    private static final int REQUEST_SIGNUP = 1;
    private static final String TAG = "LoginActivity";

    @BindView(R.id.btn_login) Button _loginButton;
    @BindView(R.id.link_register) TextView _registerLink;

    @Inject LoginPresenter presenter;

    ProgressDialog progressDialog;

    private PreferencesHelper mPreferencesHelper;

    private PinView mAppId;

    public static Intent getStartIntent(Context context, boolean triggerSyncOnLogin) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSyncOnLogin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first: presenter stays null until the component fills it, and
        // attachView below depends on it.
        activityComponent().inject(this);

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Attaching before the listeners are wired means the presenter already holds this view
        // when the first login click arrives.
        presenter.attachView(this);

        initComponent();
    }

    public void initComponent(){
        DialogFactory dialogFactory;
        dialogFactory = new DialogFactory();
        // One dialog is created here and reused by show/stop for every login attempt.
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.authenticating));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        mAppId = (PinView) findViewById(R.id.pinView);

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PIN text is upper-cased before validation, so "ab12cd34" is sent as
                // "AB12CD34".
                String app_id = mAppId.getText().toString().toUpperCase();

                presenter.doLogin(app_id);

            }
        });

        _registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the Signup activity
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivityForResult(intent, REQUEST_SIGNUP);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        Tools.changeStatusBarColor(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the window goes away, and the presenter is
        // detached last so it stops calling back into this view.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background rather than finishing this activity.
        moveTaskToBack(true);
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
        // The button stays disabled while a request is pending, so extra taps cannot start a
        // second login until stopProgressDialog re-enables it.
        _loginButton.setEnabled(false);
    }

    @Override
    public void stopProgressDialog() {
        progressDialog.dismiss();
        _loginButton.setEnabled(true);
    }

    @Override
    public void showLoginSuccessful(JSONObject data) {

        try {
            // Only the nested "data" object is kept. A response without it throws JSONException,
            // which is reported as IO_APK_2 and leaves the login flag unset.
            JSONObject dataJSON = data.getJSONObject("data");

            String finalResult = dataJSON.toString();
            AlerterHelper.showInfo(this, getString(R.string.login_success));

            mPreferencesHelper.setLogin(true);
            mPreferencesHelper.setDataUser(finalResult);
            stopProgressDialog();

            // finish() runs before the main screen starts, so Back from there cannot return to
            // this login screen.
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

        }catch (JSONException exception){
            showError("IO_APK_2");
        }
    }

    @Override
    public void showError(String errorcode) {

        // The code is turned into text by the application's getMessage lookup, then the dialog
        // closes and the button is re-enabled.
        AlerterHelper.showError(this, ZalmedorApplication.getInstance().getMessage(errorcode));
        stopProgressDialog();
    }

    @Override
    public boolean validateLogin(String mAppId) {
        boolean valid = true;

        // The length check already covers empty input. Any id under 8 characters, such as 7, shows
        // a warning and returns false, so no request is sent.
        if (mAppId.isEmpty() || mAppId.length() < 8) {
            AlerterHelper.showWarning(this, getString(R.string.validation_6));
            valid = false;
        }

        return valid;
    }

}
