package com.zalmedor.kitasatu.ui.main;

import com.zalmedor.kitasatu.data.model.Ribot;
import com.zalmedor.kitasatu.ui.base.MvpView;

import java.util.List;

/**
 * View Operation
 */
public interface MainMvpView extends MvpView {

    /**
     * Show Ribots
     *
     * @param ribots List Item
     */
    void showRibots(List<Ribot> ribots);

    /**
     * Show Empty Ribots
     */
    void showRibotsEmpty();

    /**
     * Do When Error
     */
    void showError();

    /**
     * Exit App
     */
    void doExitApp();
}
