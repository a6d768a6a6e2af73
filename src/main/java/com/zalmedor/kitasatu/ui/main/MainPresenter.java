/*
 * Presenter for MainMvpView. Its @Inject constructor lets Dagger build it with the DataManager it
 * keeps, and it declares no other behaviour of its own.
 */
package com.zalmedor.kitasatu.ui.main;

import com.zalmedor.kitasatu.data.DataManager;
import com.zalmedor.kitasatu.injection.ConfigPersistent;
import com.zalmedor.kitasatu.ui.base.BasePresenter;

import javax.inject.Inject;

@ConfigPersistent
public class MainPresenter extends BasePresenter<MainMvpView> {

    private final DataManager mDataManager;

    @Inject
    public MainPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }
}
