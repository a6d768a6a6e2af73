/*
 * Presenter for registration. It validates the text through the attached view, shows progress,
 * then reports success three seconds later from a Handler callback.
 */
package com.zalmedor.kitasatu.ui.register;

import android.os.Handler;

import com.zalmedor.kitasatu.data.DataManager;
import com.zalmedor.kitasatu.ui.base.BasePresenter;

import javax.inject.Inject;

import rx.Subscription;

public class RegisterPresenter extends BasePresenter<RegisterMvpView> {

    private final DataManager mDataManager;
    private Subscription mSubscription;

    @Inject
    public RegisterPresenter(DataManager mDataManager) {
        this.mDataManager = mDataManager;
    }

    @Override
    public void attachView(RegisterMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    public void doRegister(final String name) {
        // Returns before any progress is shown when the view rejects the text, for example an
        // empty string.
        if (!getMvpView().validateRegister(name)) {
            return;
        }

        getMvpView().showProgressDialog();

        // Handler() binds to the calling thread's looper. doRegister is called from a button
        // click, so the callback runs on the main thread.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The view may be detached during the three-second wait, so getMvpView is
                        // checked for null before reporting success.
                        if (getMvpView() != null) getMvpView().showRegisterSuccessful();
                    }
                }, 3000);


    }
}
