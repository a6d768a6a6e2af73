package com.zalmedor.kitasatu.content;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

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

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Lays the list out so its rows exist as views. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** Text of the Alerter banner showing on the activity, or null. */
    static String banner(Activity a) {
        View t = a.findViewById(android.R.id.content).findViewWithTag("alerter_text");
        return t == null ? null : ((TextView) t).getText().toString();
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
