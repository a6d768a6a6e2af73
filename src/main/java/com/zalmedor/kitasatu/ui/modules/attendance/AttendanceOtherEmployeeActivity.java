package com.zalmedor.kitasatu.ui.modules.attendance;

import android.app.Activity;
import android.content.Intent;

import com.zalmedor.kitasatu.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the attendance of another employee whose ID QR (type 201, ScanIdActivity) the signed-in
 * employee scanned, at the scanner's location. The user picks the log type (and writes a note when
 * the company asks for one); the record is sent to attendance/save_attendance with the scanner as
 * created_by, and RESULT_OK tells MainActivity it was saved.
 */
public class AttendanceOtherEmployeeActivity extends AttendanceLocationActivity {

    /** Log source 3: recorded by another employee's phone (the list shows ic_log_other_location). */
    public static final int LOG_SOURCE_OTHER_EMPLOYEE = 3;

    public static void navigate(Activity activity, String data, int req) {
        Intent intent = new Intent(activity, AttendanceOtherEmployeeActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("req", req);
        activity.startActivityForResult(intent, req);
    }

    @Override
    protected int title() {
        return R.string.attendance_other_employee;
    }

    @Override
    protected void showWho() {
        tvName.setText(mDataQr.optString("emp_name"));
        tvPinNik.setText(mDataQr.optString("emp_pin") + ", " + mDataQr.optString("emp_nik"));
        tvLocation.setText(mDataUser.getDataEmp().getLocationName());
    }

    @Override
    protected void putWho(JSONObject data) throws JSONException {
        data.put("emp_id", mDataQr.optString("emp_id"));
        data.put("emp_pin", mDataQr.optString("emp_pin"));
        data.put("location_id", mDataUser.getDataEmp().getLocationId());
        data.put("log_source", LOG_SOURCE_OTHER_EMPLOYEE);
        data.put("app_network_status", mDataQr.optBoolean("app_network_status") ? 1 : 0);
    }
}
