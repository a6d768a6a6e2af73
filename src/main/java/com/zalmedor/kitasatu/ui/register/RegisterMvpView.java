/*
 * Callbacks RegisterPresenter uses to drive the registration screen: validating the entered text,
 * showing progress, and reporting success or failure.
 */
package com.zalmedor.kitasatu.ui.register;

import com.zalmedor.kitasatu.ui.base.MvpView;

public interface RegisterMvpView extends MvpView {
    boolean validateRegister(String name);
    void showProgressDialog();
    void stopProgressDialog();
    void showRegisterSuccessful();
    void showRegisterFailed(String error);
    void showError(String error);
    String getMessage(String error);
}
