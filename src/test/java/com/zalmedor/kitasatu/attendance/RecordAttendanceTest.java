package com.zalmedor.kitasatu.attendance;

import static com.zalmedor.kitasatu.AppDriver.alert;
import static com.zalmedor.kitasatu.login.LoginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.ui.modules.attendance.AttendanceLocationActivity;
import com.zalmedor.kitasatu.ui.modules.attendance.AttendanceOtherEmployeeActivity;
import com.zalmedor.kitasatu.ui.modules.scanid.ScanIdActivity;
import com.zalmedor.kitasatu.util.Fin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recording attendance from a scanned QR, and my ID QR. */
@RunWith(RobolectricTestRunner.class)
public class RecordAttendanceTest {

    /** Hands a scanned QR to MainActivity as the "Scan Me" capture screen returns it. */
    static Intent scanInMain(String contents, Class<?> expected) {
        // MainActivity is built fresh and then given the capture result directly through
        // onActivityResult with request code 0xFFFF; the caller builds the returned intent itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).callOnActivityResult(0xFFFF, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
        return awaitStarted(expected, 3000);
    }

    /** Picks the log type in the attendance type dialog, writes a note and saves. */
    static void pickTypeAndSave(Activity a, int rowId, String note) {
        a.findViewById(R.id.lyt_log_type).performClick();
        // Pumps the looper so the type dialog is attached before it is looked up by its tag; a
        // dialog still missing here makes the next line throw.
        AppDriver.await(() -> false, 200);
        Fragment dialog = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("attendance_type");
        dialog.getView().findViewById(rowId).performClick();
        AppDriver.await(() -> false, 200);
        ((EditText) a.findViewById(R.id.et_note)).setText(note);
        click(a.findViewById(R.id.btn_save));
        assertTrue(AppDriver.await(a::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    static JSONArray logs(String path, String search) throws Exception {
        // Reads only page 1 of the list as employee 1 with PIN 1001, so a log searched for later
        // must sort onto that page.
        JSONObject req = new JSONObject().put("company_id", 1).put("emp_id", 1).put("emp_pin", "1001")
                .put("search", search).put("page", 1);
        return AppDriver.call(path, req).getJSONArray("data");
    }

    /** The log with this note: seeded logs later today sort above a new one, so it is found by its note. */
    static JSONObject logWithNote(String path, String search, String note) throws Exception {
        JSONArray all = logs(path, search);
        for (int i = 0; i < all.length(); i++) {
            if (note.equals(all.getJSONObject(i).getString("note"))) return all.getJSONObject(i);
        }
        // No match fails the test rather than returning null.
        throw new AssertionError("no log with note " + note);
    }

    @Test
    public void locationQrRecordsMyAttendance() throws Exception {
        AppDriver.signIn("1001", "budi123");
        JSONObject inner = new JSONObject().put("company_id", "1").put("location_id", "1")
                .put("location_name", "Kantor Pusat Bandung").put("secret_key", "SAOAxx=");
        Intent intent = scanInMain(new JSONObject().put("type", 101).put("data", Fin.encodeDataQr(inner.toString())).toString(),
                AttendanceLocationActivity.class);
        AttendanceLocationActivity a = Robolectric.buildActivity(AttendanceLocationActivity.class, intent).setup().get();
        assertEquals("Kantor Pusat Bandung", ((TextView) a.findViewById(R.id.tv_location)).getText().toString());

        // Saving before a log type is chosen must show the please_choose_log_type alert and leave
        // the screen open.
        click(a.findViewById(R.id.btn_save));
        assertEquals(a.getString(R.string.please_choose_log_type), alert(a));
        assertFalse(a.isFinishing());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.9175);
        here.setLongitude(107.6191);
        // The last known GPS fix is set before saving, and the stored coordinates must equal it to
        // within 1e-9.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        String note = "loc-" + System.nanoTime();
        pickTypeAndSave(a, R.id.lyt_come_out, note);
        JSONObject saved = logWithNote("attendance/get_my_attendance", "", note);
        assertEquals(-6.9175, saved.getDouble("app_latitude"), 1e-9);
        assertEquals(107.6191, saved.getDouble("app_longitude"), 1e-9);
        assertEquals(1, saved.getInt("log_type"));
        assertEquals(4, saved.getInt("log_source"));
        assertEquals(0, saved.getInt("log_approved"));
        JSONObject nowhere = new JSONObject().put("company_id", 1).put("emp_id", 1).put("emp_pin", "1001").put("location_id", 999);
        assertEquals("KS_SER_8", AppDriver.call("attendance/save_attendance", nowhere).getString("error_code"));
    }

    @Test
    public void idQrOfColleagueRecordsTheirAttendance() throws Exception {
        AppDriver.signIn("1002", "siti123");
        ScanIdActivity scanId = Robolectric.buildActivity(ScanIdActivity.class).setup().get();
        // The QR drawn on the ID screen is read back from the ImageView's bitmap as ARGB pixels
        // and decoded with ZXing, so the check covers what the screen shows.
        Bitmap qr = ((BitmapDrawable) ((ImageView) scanId.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String contents = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // The QR text is JSON whose data field, decoded with Fin.decodeDataQr, must carry the PIN
        // of the employee who is signed in.
        JSONObject shown = new JSONObject(Fin.decodeDataQr(new JSONObject(contents).getString("data")));
        assertEquals("1002", shown.getString("emp_pin"));

        // Signing in again replaces the stored session, so the colleague's QR is now scanned by
        // employee 1001.
        AppDriver.signIn("1001", "budi123");
        AttendanceOtherEmployeeActivity a = Robolectric.buildActivity(AttendanceOtherEmployeeActivity.class,
                scanInMain(contents, AttendanceOtherEmployeeActivity.class)).setup().get();
        assertEquals("Siti Rahayu", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        String note = "other-" + System.nanoTime();
        pickTypeAndSave(a, R.id.lyt_meal_break, note);
        // The log is looked up in the staff list searched by the colleague's name; it must belong
        // to employee 2 and name the scanning employee as its creator.
        JSONObject saved = logWithNote("attendance/get_staff_attendance", "Siti", note);
        assertEquals(2, saved.getInt("emp_id"));
        assertEquals(3, saved.getInt("log_source"));
        assertEquals("Budi Santoso", saved.getString("created_by_name"));
    }
}
