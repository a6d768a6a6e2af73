/*
 * Supplies FragmentDialogChoose with what it needs for PositionData: the choose_position string
 * from title() and each item's position name from name(). CallbackResult fixes the generic
 * callback to PositionData for callers.
 */
package com.zalmedor.kitasatu.ui.fragment;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.PositionData;

/**
 * Full-screen dialog listing the positions handed over with setData.
 */
public class FragmentDialogPosition extends FragmentDialogChoose<PositionData> {

    public interface CallbackResult extends FragmentDialogChoose.CallbackResult<PositionData> {
    }

    @Override
    protected int title() {
        return R.string.choose_position;
    }

    @Override
    protected String name(PositionData item) {
        return item.getPositionName();
    }
}
