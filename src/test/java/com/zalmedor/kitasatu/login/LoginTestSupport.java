package com.zalmedor.kitasatu.login;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.balysv.materialripple.MaterialRippleLayout;
import com.zalmedor.kitasatu.AppDriver;

/** Login-area bits: clicks on ripple buttons, the next started screen of a type. */
public final class LoginTestSupport {

    private LoginTestSupport() {
    }

    /** A MaterialRippleLayout hands its click listener to its child view. */
    public static void click(View view) {
        if (view instanceof MaterialRippleLayout) {
            ((ViewGroup) view).getChildAt(0).performClick();
        } else {
            view.performClick();
        }
    }

    /** The next started activity of the given class; others (e.g. the permission request) are skipped. */
    public static Intent awaitStarted(Class<?> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent i = AppDriver.awaitStarted(200);
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }
}
