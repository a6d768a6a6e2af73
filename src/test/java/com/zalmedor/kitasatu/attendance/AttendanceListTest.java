package com.zalmedor.kitasatu.attendance;

import static com.zalmedor.kitasatu.AppDriver.alert;
import static com.zalmedor.kitasatu.login.LoginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.data.model.AttendanceRecordsData;
import com.zalmedor.kitasatu.ui.modules.myattendance.AttendanceDetailAppActivity;
import com.zalmedor.kitasatu.ui.modules.myattendance.AttendanceFilterActivity;
import com.zalmedor.kitasatu.ui.modules.myattendance.MyAttendanceActivity;
import com.zalmedor.kitasatu.ui.modules.myattendance.MyAttendanceListAdapter;
import com.zalmedor.kitasatu.ui.modules.staffattendance.StaffAttendanceActivity;
import com.zalmedor.kitasatu.ui.modules.staffattendance.StaffAttendanceListAdapter;
import com.zalmedor.kitasatu.util.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** My and staff attendance lists, filter, search, and staff approval. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceListTest {

    /**
     * Returns the most recently added fragment, which here is the dialog the last click opened; if
     * none appears within 2 s, the empty list makes get(-1) throw.
     */
    private static Fragment top(android.support.v4.app.FragmentActivity a) {
        AppDriver.await(() -> !a.getSupportFragmentManager().getFragments().isEmpty(), 2000);
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        return f.get(f.size() - 1);
    }

    @Test
    public void filterByTodayAndComeInNarrowsMyList() throws Exception {
        AppDriver.signIn("1001", "budi123");
        MyAttendanceActivity my = Robolectric.buildActivity(MyAttendanceActivity.class).setup().get();
        MyAttendanceListAdapter adapter = (MyAttendanceListAdapter) ((RecyclerView) my.findViewById(R.id.recyclerView)).getAdapter();
        // More than one row is required so that the filter has something to narrow.
        assertTrue(AppDriver.await(() -> adapter.getAttendanceRecordsData().size() > 1, 5000));

        my.findViewById(R.id.img_filter_detail).performClick();
        // The filter screen is started for a result, so the test builds it itself from the
        // recorded intent and later returns its result by hand.
        Intent open = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(AttendanceFilterActivity.class.getName(), open.getComponent().getClassName());
        AttendanceFilterActivity f = Robolectric.buildActivity(AttendanceFilterActivity.class, open).setup().get();
        // await with a condition that never holds just pumps the main looper for the full 500 ms,
        // letting the screen's setup work finish.
        AppDriver.await(() -> false, 500);
        f.findViewById(R.id.lyt_date).performClick();
        // Confirming the date dialog untouched keeps its initial range, which the next check
        // expects to run from today to today in dd MMM yyyy form.
        top(f).getView().findViewById(R.id.btn_ok).performClick();
        AppDriver.await(() -> false, 200);
        String today = Tools.getFormattedDate(new Date(), "dd MMM yyyy");
        assertEquals(today + " - " + today, ((TextView) f.findViewById(R.id.tv_date)).getText().toString());
        f.findViewById(R.id.btn_log_type_0).performClick();
        click(f.findViewById(R.id.btn_apply_filter));
        assertTrue(f.isFinishing());

        // The result the filter screen set is delivered to the list as onActivityResult, the way
        // the system would deliver it after the filter screen finished.
        shadowOf(my).receiveResult(open, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        assertTrue(AppDriver.await(() -> my.getString(R.string.filtered_data).equals(
                ((TextView) my.findViewById(R.id.tv_filter)).getText().toString()), 2000));
        String day = Tools.getFormattedDate(new Date(), "yyyy-MM-dd");
        // Passes only once the reload has replaced every row: each row must be non-null, of log
        // type 0 and dated today in yyyy-MM-dd; an empty list keeps waiting.
        assertTrue(AppDriver.await(() -> {
            List<AttendanceRecordsData> rows = adapter.getAttendanceRecordsData();
            if (rows.isEmpty()) return false;
            for (AttendanceRecordsData r : rows) {
                if (r == null || r.getLogType() != 0 || !r.getAppDateTime().startsWith(day)) return false;
            }
            return true;
        }, 5000));
    }

    @Test
    public void staffSearchThenApproveAWaitingAppRecord() throws Exception {
        AppDriver.signIn("1001", "budi123");
        StaffAttendanceActivity staff = Robolectric.buildActivity(StaffAttendanceActivity.class).setup().get();
        RecyclerView rv = staff.findViewById(R.id.recyclerView);
        StaffAttendanceListAdapter adapter = (StaffAttendanceListAdapter) rv.getAdapter();
        assertTrue(AppDriver.await(() -> adapter.getAttendanceRecordsData().size() > 0, 5000));
        // The toolbar menu with the search item is inflated after setup, so the test waits for it
        // before reading the SearchView.
        AppDriver.await(() -> ((Toolbar) staff.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search) != null, 1000);
        SearchView search = (SearchView) ((Toolbar) staff.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("Siti", true);
        assertTrue(AppDriver.await(() -> {
            List<AttendanceRecordsData> rows = adapter.getAttendanceRecordsData();
            if (rows.isEmpty()) return false;
            for (AttendanceRecordsData r : rows) if (r == null || !"Siti Rahayu".equals(r.getEmpName())) return false;
            return true;
        }, 5000));

        int waiting = -1;
        List<AttendanceRecordsData> rows = adapter.getAttendanceRecordsData();
        // Takes the first row still at log_approved 0 whose log_source is not 1, which the detail
        // screen is expected to show with approve and decline actions.
        for (int i = 0; i < rows.size() && waiting < 0; i++) {
            if (rows.get(i).getLogApproved() == 0 && rows.get(i).getLogSource() != 1) waiting = i;
        }
        assertTrue(waiting >= 0);
        AttendanceRecordsData record = rows.get(waiting);
        rv.scrollToPosition(waiting);
        // findViewHolderForAdapterPosition only finds bound rows, so the list is scrolled and laid
        // out at a fixed 1080 by 1920 first.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(waiting).itemView.findViewById(R.id.lyt_parent).performClick();
        Intent open = shadowOf(staff).getNextStartedActivityForResult().intent;
        assertEquals(AttendanceDetailAppActivity.class.getName(), open.getComponent().getClassName());

        AttendanceDetailAppActivity detail = Robolectric.buildActivity(AttendanceDetailAppActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lyt_action).getVisibility());
        click(detail.findViewById(R.id.btn_approve));
        assertTrue(AppDriver.await(detail::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        JSONObject req = new JSONObject().put("company_id", 1).put("emp_id", 1).put("emp_pin", "1001").put("search", "Siti").put("page", 1);
        boolean approved = false;
        for (int p = 1; p <= AppDriver.call("attendance/get_staff_attendance", req).getInt("total_page"); p++) {
            org.json.JSONArray data = AppDriver.call("attendance/get_staff_attendance", req.put("page", p)).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject r = data.getJSONObject(i);
                if (r.getString("app_date_time").equals(record.getAppDateTime()) && r.getInt("log_type") == record.getLogType()) {
                    approved = r.getInt("log_approved") == 1;
                }
            }
        }
        assertTrue(approved);
        // decided once: the same record, opened again, cannot be declined
        AttendanceDetailAppActivity again = Robolectric.buildActivity(AttendanceDetailAppActivity.class, open).setup().get();
        // The decline request for the already decided record must come back with the KS_SER_7
        // message, shown as an alert.
        click(again.findViewById(R.id.btn_decline));
        String refused = ZalmedorApplication.getInstance().getMessage("KS_SER_7");
        assertTrue(AppDriver.await(() -> refused.equals(alert(again)), 5000));

        // the list shows data_saved and reloads
        shadowOf(staff).receiveResult(open, Activity.RESULT_OK, new Intent());
        // Checked without waiting: handling the result shows the banner at once.
        assertEquals(staff.getString(R.string.data_saved), alert(staff));

        // own attendance opens the same record read only
        Intent own = new Intent(staff, AttendanceDetailAppActivity.class).putExtra(AttendanceDetailAppActivity.KEY_DATA, record)
                .putExtra(AttendanceDetailAppActivity.KEY_MODE, 0);
        // KEY_MODE 0 opens the record as its owner, and the action bar must stay GONE.
        assertEquals(View.GONE, Robolectric.buildActivity(AttendanceDetailAppActivity.class, own).setup().get()
                .findViewById(R.id.lyt_action).getVisibility());
    }
}
