/*
 * Lists the callbacks the login presenter uses to drive its screen: validation, progress display,
 * success with the server JSON, and errors given by code.
 */
package com.zalmedor.kitasatu.ui.login;

import com.zalmedor.kitasatu.ui.base.MvpView;

import org.json.JSONObject;

/**
 * Contract interface between {@link LoginActivity} and {@link LoginPresenter}.
 */
public interface LoginMvpView extends MvpView {

    public void showProgressDialog();

    public void stopProgressDialog();

    public void showLoginSuccessful(JSONObject data);

    public void showError(String errorcode);

    public boolean validateLogin(String appId);
}
