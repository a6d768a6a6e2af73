/*
 * Robolectric tests of the employee module: list search and privilege filter, changing an
 * employee's photo, a day's timeline, and its map view. Every test signs in through
 * AppDriver.signIn with an employee PIN and password, then reaches a detail screen through
 * openDetail. openDetail searches the list and follows the intent that the row click starts for a
 * result. Screens are chained by taking each recorded intent, building the next activity from it,
 * and feeding results back with receiveResult. The photo test also queries the backend directly
 * with AppDriver.call, to compare the stored photo before and after saving.
 */
package com.zalmedor.kitasatu.employee;

import static com.zalmedor.kitasatu.AppDriver.alert;
import static com.zalmedor.kitasatu.login.LoginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.EmployeeRecordsData;
import com.zalmedor.kitasatu.data.model.TimelineRecordsData;
import com.zalmedor.kitasatu.ui.modules.employeelist.*;
import com.zalmedor.kitasatu.util.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

/** Employee list (search, filter), detail with photo change, timeline of a day, map view. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeTest {

    /** The employee list searched for a name; returns the detail screen of the first row. */
    private static EmployeeDetailActivity openDetail(String name) {
        // A fresh list screen is built on each call, so openDetail does not depend on earlier
        // screen state.
        EmployeeListActivity list = Robolectric.buildActivity(EmployeeListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        EmployeeListAdapter adapter = (EmployeeListAdapter) rv.getAdapter();
        // Waiting for more than one row makes the later narrowing to a single row observable.
        assertTrue(AppDriver.await(() -> adapter.getRecordsData().size() > 1, 5000));
        // The search item may appear only after the menu is inflated. The wait's result is
        // ignored, so if the item never appears the next line fails with a null pointer.
        AppDriver.await(() -> ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search) != null, 1000);
        ((SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery(name, true);
        // The search passes once exactly one non-null row remains and its name begins with the
        // query; the prefix check is case-sensitive.
        assertTrue(AppDriver.await(() -> {
            List<EmployeeRecordsData> rows = adapter.getRecordsData();
            return rows.size() == 1 && rows.get(0) != null && rows.get(0).getEmpName().startsWith(name);
        }, 5000));
        AppDriver.row(rv, 0).findViewById(R.id.lyt_parent).performClick();
        // Consuming the started intent both checks that the row click opened a screen and provides
        // the intent for building the detail activity.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EmployeeDetailActivity.class, open).setup().get();
    }

    @Test
    public void searchOpensDetailAndFilterByPrivilegeNarrows() throws Exception {
        AppDriver.signIn("1001", "budi123");
        EmployeeDetailActivity d = openDetail("Siti");
        assertEquals("Siti Rahayu", ((TextView) d.findViewById(R.id.tv_name)).getText().toString());

        // A second, separate list screen is used for the filter part.
        EmployeeListActivity list = Robolectric.buildActivity(EmployeeListActivity.class).setup().get();
        EmployeeListAdapter adapter = (EmployeeListAdapter) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(AppDriver.await(() -> adapter.getRecordsData().size() > 1, 5000));
        list.findViewById(R.id.img_filter_detail).performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        EmployeeFilterActivity f = Robolectric.buildActivity(EmployeeFilterActivity.class, open).setup().get();
        // Only device privilege 3 is selected before applying.
        f.findViewById(R.id.btn_device_privilege_3).performClick();
        click(f.findViewById(R.id.btn_apply_filter));
        // The filter screen's own result intent is forwarded to the list under the original
        // request.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        // An empty list fails the check, so it cannot pass just because no rows remain. Every row
        // must be non-null and have privilege 3.
        assertTrue(AppDriver.await(() -> {
            List<EmployeeRecordsData> rows = adapter.getRecordsData();
            if (rows.isEmpty()) return false;
            for (EmployeeRecordsData r : rows) if (r == null || r.getDevicePrivilege() != 3) return false;
            return true;
        }, 5000));
    }

    @Test
    public void cameraPhotoIsSavedButGalleryPickAndRestrictedUserAreRefused() throws Exception {
        AppDriver.signIn("1001", "budi123");
        // The request searches "Dewi" on page 1. The first match's emp_photo is read before the
        // change and again after it.
        JSONObject req = new JSONObject().put("company_id", 1).put("emp_id", 1).put("emp_pin", "1001").put("search", "Dewi").put("page", 1);
        String before = AppDriver.call("employee/get_employee", req).getJSONArray("data").getJSONObject(0).getString("emp_photo");
        EmployeeDetailActivity d = openDetail("Dewi");

        // One 64×48 bitmap is written as a JPEG for both the gallery attempt and the camera
        // attempt.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        File picked = File.createTempFile("gallery", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        d.findViewById(R.id.fab_change_photo).performClick();
        Intent chooser = shadowOf(d).getNextStartedActivityForResult().intent;
        // A result that carries a data URI counts as a gallery pick, and it is refused with the
        // "camera only" alert.
        shadowOf(d).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(d.getString(R.string.pick_from_camera_only), alert(d));

        d.findViewById(R.id.fab_change_photo).performClick();
        chooser = shadowOf(d).getNextStartedActivityForResult().intent;
        // The camera intent is the first entry of the chooser's initial intents. Its EXTRA_OUTPUT
        // gives the file path the screen expects.
        Intent camera = ((Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writing the JPEG to that path before delivering the result stands in for the camera app.
        // The result then has no data, as a camera result with an output file does.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(d).receiveResult(chooser, Activity.RESULT_OK, null);
        // An accepted photo reveals the save/cancel bar and puts one item in the preview list.
        assertEquals(View.VISIBLE, d.findViewById(R.id.lyt_action).getVisibility());
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        click(d.findViewById(R.id.btn_save));
        assertTrue(AppDriver.await(d::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        String after = AppDriver.call("employee/get_employee", req).getJSONArray("data").getJSONObject(0).getString("emp_photo");
        // The backend's stored photo value must differ after saving.
        assertNotEquals(before, after);

        // Employee 1003 is refused the photo change with the "can't use this menu" alert.
        AppDriver.signIn("1003", "agus123");
        EmployeeDetailActivity restricted = openDetail("Budi");
        restricted.findViewById(R.id.fab_change_photo).performClick();
        assertEquals(restricted.getString(R.string.cant_use_this_menu), alert(restricted));
    }

    @Test
    public void timelineOfYesterdayAndMapOfToday() throws Exception {
        AppDriver.signIn("1001", "budi123");
        EmployeeDetailActivity d = openDetail("Budi");
        d.findViewById(R.id.fab_timeline).performClick();
        Intent open = shadowOf(d).getNextStartedActivityForResult().intent;
        EmployeeTimelineActivity t = Robolectric.buildActivity(EmployeeTimelineActivity.class, open).setup().get();
        EmployeeTimelineAdapter adapter = (EmployeeTimelineAdapter) ((RecyclerView) t.findViewById(R.id.recyclerView)).getAdapter();
        // The timeline must show some records before the date filter is changed.
        assertTrue(AppDriver.await(() -> adapter.getRecordsData().size() > 0, 5000));

        t.findViewById(R.id.img_filter_detail).performClick();
        // The date picker opens as a fragment, and the last fragment in the manager is taken as
        // the one just shown.
        AppDriver.await(() -> !t.getSupportFragmentManager().getFragments().isEmpty(), 2000);
        List<Fragment> fragments = t.getSupportFragmentManager().getFragments();
        View dialog = fragments.get(fragments.size() - 1).getView();
        // Yesterday comes from the device clock. Adding -1 to DAY_OF_MONTH rolls back across
        // months and years, so 1 January becomes 31 December of the previous year.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.btn_ok).performClick();
        // The yyyy-MM-dd form is used to prefix-match each record's app date-time.
        String day = Tools.getFormattedDate(yesterday.getTime(), "yyyy-MM-dd");
        assertTrue(AppDriver.await(() -> {
            List<TimelineRecordsData> rows = adapter.getRecordsData();
            if (rows.isEmpty()) return false;
            for (TimelineRecordsData r : rows) if (r == null || !r.getAppDateTime().startsWith(day)) return false;
            return true;
        }, 5000));
        // The filter label shows the chosen day formatted as "dd MMM yyyy".
        assertEquals(Tools.getFormattedDate(yesterday.getTime(), "dd MMM yyyy"), ((TextView) t.findViewById(R.id.tv_filter)).getText().toString());

        shadowOf(t).clickMenuItem(R.id.action_map_view);
        Intent map = shadowOf(t).getNextStartedActivityForResult().intent;
        EmployeeTimelineMapViewActivity m = Robolectric.buildActivity(EmployeeTimelineMapViewActivity.class, map).setup().get();
        // The map layout becoming visible and the no-data layout staying hidden show that the map
        // screen has records for the chosen day.
        assertTrue(AppDriver.await(() -> m.findViewById(R.id.lyt_map).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, m.findViewById(R.id.lyt_no_data).getVisibility());
    }
}
