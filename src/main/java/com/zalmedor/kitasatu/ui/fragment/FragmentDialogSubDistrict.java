package com.zalmedor.kitasatu.ui.fragment;

/**
 * Dialog that lists the sub-districts of the city passed as the "data" argument: the city dialog on
 * master_data/sub_district. Callers register FragmentDialogCity's callback types.
 */
public class FragmentDialogSubDistrict extends FragmentDialogCity {

    @Override
    protected String masterData() {
        return "sub_district";
    }

    @Override
    protected String missingArgumentText() {
        return "Please choose city first";
    }
}
