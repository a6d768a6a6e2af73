package com.zalmedor.kitasatu.prospect;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

/** Area bits for the prospect, product, message and guestbook tests: lists, spinners, banners. */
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

    /** The text of the Alerter banner shown over the activity, or null. */
    static String alert(Activity a) {
        View banner = a.findViewById(android.R.id.content).getRootView().findViewWithTag("alerter");
        if (banner == null) {
            return null;
        }
        TextView text = banner.findViewWithTag("alerter_text");
        return text == null ? null : text.getText().toString();
    }
}
