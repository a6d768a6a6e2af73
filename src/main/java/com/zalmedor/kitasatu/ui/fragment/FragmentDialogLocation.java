/*
 * Supplies FragmentDialogChoose with what it needs for LocationData: the choose_location string
 * from title() and each item's location name from name(). CallbackResult fixes the generic
 * callback to LocationData for callers.
 */
package com.zalmedor.kitasatu.ui.fragment;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.LocationData;

/**
 * Full-screen dialog listing the locations handed over with setData.
 */
public class FragmentDialogLocation extends FragmentDialogChoose<LocationData> {

    public interface CallbackResult extends FragmentDialogChoose.CallbackResult<LocationData> {
    }

    @Override
    protected int title() {
        return R.string.choose_location;
    }

    @Override
    protected String name(LocationData item) {
        return item.getLocationName();
    }
}
