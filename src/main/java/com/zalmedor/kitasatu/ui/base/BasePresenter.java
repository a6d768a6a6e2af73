package com.zalmedor.kitasatu.ui.base;

/**
 * Base class that implements the attach/detach of the MvpView a presenter talks to.
 */
public class BasePresenter<T extends MvpView> {

    private T mMvpView;

    public void attachView(T mvpView) {
        mMvpView = mvpView;
    }

    public void detachView() {
        mMvpView = null;
    }

    public T getMvpView() {
        return mMvpView;
    }
}
