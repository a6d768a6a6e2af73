package com.zalmedor.kitasatu.prospect;

import android.view.View;

import com.jaredrummler.materialspinner.MaterialSpinner;

/** Area bits for the prospect, product, message and guestbook tests: spinners and visibility. */
final class ProspectTestSupport {

    private ProspectTestSupport() {
    }

    /** Picks an entry of a MaterialSpinner as a tap in its popup list does (the list leaves out the selected entry). */
    static void pick(MaterialSpinner spinner, int index) {
        int pos = index > spinner.getSelectedIndex() ? index - 1 : index;
        spinner.getListView().performItemClick(null, pos, pos);
    }

    static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
