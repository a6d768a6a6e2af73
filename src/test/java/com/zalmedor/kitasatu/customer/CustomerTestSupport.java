package com.zalmedor.kitasatu.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.customer.CustomerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Customer-area bits: dialogs, banners, titled rows and region pickers of these screens. */
final class CustomerTestSupport {

    private CustomerTestSupport() {
    }

    static void signIn() throws Exception {
        AppDriver.signIn("1001", "budi123");
    }

    /** The MaterialDialog shown last, with one of its buttons pressed. */
    static MaterialDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog ? (MaterialDialog) d : null;
    }

    static void press(MaterialDialog d, DialogAction which) {
        d.getActionButton(which).performClick();
    }

    static boolean awaitBanner(Activity a, int text) {
        return AppDriver.await(() -> a.getString(text).equals(AppDriver.alert(a)), 10000);
    }

    /** The row whose title reads this text. */
    static View rowTitled(RecyclerView rv, String title) {
        for (int i = 0; i < AppDriver.count(rv); i++) {
            View r = AppDriver.row(rv, i);
            if (r != null && title.equals(((TextView) r.findViewById(R.id.title)).getText().toString())) {
                return r;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** A list screen with its rows loaded. */
    static RecyclerView loaded(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertTrue("rows arrive", AppDriver.await(() -> AppDriver.count(rv) > 0, 10000));
        return rv;
    }

    static CustomerActivity customerList() {
        return Robolectric.buildActivity(CustomerActivity.class).setup().get();
    }

    /** Types into the list's toolbar search. */
    static void search(Activity a, String text) {
        Toolbar t = a.findViewById(R.id.toolbar);
        AppDriver.await(() -> t.getMenu().findItem(R.id.action_search) != null, 2000);
        ((SearchView) t.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
    }

    /** Long-presses a customer row and picks a button of the "choose send email" dialog; the screen it starts. */
    static Intent chooseMail(CustomerActivity list, RecyclerView rv, String name, DialogAction which) {
        rowTitled(rv, name).findViewById(R.id.lyt_parent).performLongClick();
        press(dialog(), which);
        assertTrue(AppDriver.await(() -> shadowOf(list).peekNextStartedActivity() != null, 10000));
        return shadowOf(list).getNextStartedActivity();
    }

    /** Picks the first row of the region dialog the click opens; the name the form then shows. */
    static String pickFirst(Activity a, int lytId, int tvId) {
        return pick(a, lytId, tvId, 0);
    }

    static String pick(Activity a, int lytId, int tvId, int row) {
        a.findViewById(lytId).performClick();
        AppDriver.await(() -> false, 200);
        RecyclerView list = a.findViewById(android.R.id.content).findViewById(R.id.recyclerView);
        assertTrue(AppDriver.await(() -> AppDriver.count(list) > row, 10000));
        AppDriver.row(list, row).performClick();
        TextView tv = a.findViewById(tvId);
        assertTrue(AppDriver.await(() -> tv.getText().length() > 0, 2000));
        return tv.getText().toString();
    }

    static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
