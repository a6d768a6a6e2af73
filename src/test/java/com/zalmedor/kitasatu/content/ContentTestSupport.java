package com.zalmedor.kitasatu.content;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Small steps shared by the content and tools tests. */
final class ContentTestSupport {

    private ContentTestSupport() {
    }

    /** Signs in the seeded manager (all privileges) and returns the stored DataUser JSON. */
    static JSONObject signIn() throws Exception {
        AppDriver.signIn("1001", "budi123");
        return new JSONObject(new PreferencesHelper(RuntimeEnvironment.getApplication()).getDataUser());
    }

    /** The menu of the screen's support Toolbar. */
    static Menu menu(Activity a) {
        AppDriver.await(() -> false, 100);
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
