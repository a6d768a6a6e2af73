package com.zalmedor.kitasatu.ui.fragment;

import com.zalmedor.kitasatu.data.model.Province;

/**
 * Dialog that lists the provinces: the city dialog on master_data/province, with no argument.
 * Callers register FragmentDialogCity's callback types.
 */
public class FragmentDialogProvince extends FragmentDialogCity {

    @Override
    protected String masterData() {
        return "province";
    }

    @Override
    protected Province argument() {
        return new Province();
    }
}
