package com.zalmedor.kitasatu.util;

import android.content.Context;

/**
 * A divider between list rows; orientation 1 is vertical (a line under each row).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
