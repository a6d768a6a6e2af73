/*
 * Runs the login request for an attached view. doLogin asks the view to validate the id, shows
 * progress, builds a JSON body, encodes it with Fin.encodeData and posts it to the login endpoint.
 * The response's "success" flag then chooses between showLoginSuccessful and showError with the
 * server's error code. attachView must come before doLogin, because every step goes through
 * getMvpView.
 */
package com.zalmedor.kitasatu.ui.login;

import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.data.DataManager;
import com.zalmedor.kitasatu.injection.ConfigPersistent;
import com.zalmedor.kitasatu.ui.base.BasePresenter;
import com.zalmedor.kitasatu.util.Fin;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

@ConfigPersistent
public class LoginPresenter extends BasePresenter<LoginMvpView> {

    private static final String TAG = "LoginPresenter";

    private final DataManager mDataManager;
    private Subscription mSubscription;

    @Inject
    public LoginPresenter(DataManager dataManager) {

        mDataManager = dataManager;
    }

    @Override
    public void attachView(LoginMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // The base detach runs first, then any held subscription is cancelled; null means there is
        // nothing to cancel.
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    public void doLogin(String appId){

        // A failed validation returns before the progress dialog appears, so no request is made
        // and the button stays enabled.
        if (!getMvpView().validateLogin(appId)) {
            return;
        }

        getMvpView().showProgressDialog();

        JSONObject params = new JSONObject();

        try {
            // org.json put only throws for a null key or a non-finite number, so these string
            // values are expected to succeed.
            params.put("app_id", appId);
            params.put("app_imei","0");
            params.put("app_android_id","0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "data original => "+params.toString());

        final String encodeData = Fin.encodeData(params.toString());
        Log.d(TAG, "data encoded login=> "+encodeData);


        AndroidNetworking.post(Fin.ENDPOINT_API+"login")
                .addStringBody(encodeData)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => "+response.toString());

                        try {

                            // getBoolean throws if "success" is missing or not a boolean, which
                            // lands in the catch and shows io_apk_2.
                            boolean is_success = response.getBoolean("success");

                            if(is_success){
                                getMvpView().showLoginSuccessful(response);
                            }else{
                                String errorcode = response.getString("error_code");
                                getMvpView().showError(errorcode);
                            }

                        }catch (JSONException ex){
                            getMvpView().showError("io_apk_2");
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network and HTTP failures map to io_apk_1, and showError also closes the
                        // dialog.
                        getMvpView().showError("io_apk_1");
                        Log.d(TAG, "response error => "+anError.getResponse());
                    }
                });

    }
}
