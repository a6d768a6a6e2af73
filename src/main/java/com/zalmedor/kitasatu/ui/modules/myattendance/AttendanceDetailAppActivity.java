/*
 * Reads one AttendanceRecordsData and a mode from the intent and fills the detail layout. It shows
 * the employee, the local time, the build info, the log type, the source icon, the five phone
 * checks as yes or no, the note and the approval state. In mode 1 with a waiting record, the
 * approve and decline buttons post the decision with the signed-in user as approver, then finish
 * with RESULT_OK on success. The progress dialog is shown only around that request and is closed
 * on every response path.
 */
package com.zalmedor.kitasatu.ui.modules.myattendance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.balysv.materialripple.MaterialRippleLayout;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.AttendanceRecordsData;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail of an attendance record made with the app (log source other than 1), like
 * AttendanceDetailDeviceActivity plus the phone checks and the note. Opened with mode 1 (staff
 * attendance) a waiting record can be approved or declined through attendance/approve_attendance;
 * RESULT_OK then tells the list to show data_saved and reload.
 */
public class AttendanceDetailAppActivity extends BaseActivity {

    private static final String TAG = AttendanceDetailAppActivity.class.getSimpleName();

    /**
     * Extra keys that navigate writes and initData reads back; both sides must use these same
     * fields.
     */
    public static String KEY_DATA = "com.zalmedor.io.data.KEY_DATA";
    public static String KEY_MODE = "com.zalmedor.io.data.KEY_MODE";

    /** 0 = own attendance (read only), 1 = staff attendance (approve / decline). */
    public static final int MODE_STAFF = 1;

    private PreferencesHelper mPreferencesHelper;
    private DataUser mDataUser;
    private AttendanceRecordsData mData;
    private int mMode;
    private ProgressDialog mProgressDialog;

    /**
     * data travels as a Serializable extra that initData casts back to AttendanceRecordsData. The
     * result returns to the caller under requestCode.
     */
    public static void navigate(Activity activity, AttendanceRecordsData data, int requestCode, int mode) {
        Intent intent = new Intent(activity, AttendanceDetailAppActivity.class);
        intent.putExtra(KEY_DATA, data);
        intent.putExtra(KEY_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before initComponent because every view is filled from mData, mMode and
        // mDataUser.
        activityComponent().inject(this);
        setContentView(R.layout.activity_attendance_detail_app);
        initData();
        initToolbar();
        initComponent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the items of menu_activity_attendance_detail to the toolbar.
        getMenuInflater().inflate(R.menu.menu_activity_attendance_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
        // Precondition: the intent carries an AttendanceRecordsData under KEY_DATA, as navigate
        // puts it; every label below is read from it.
        mData = (AttendanceRecordsData) getIntent().getSerializableExtra(KEY_DATA);
        // A missing mode falls back to 0, the read-only view.
        mMode = getIntent().getIntExtra(KEY_MODE, 0);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.attendance_detail));
        Tools.systemBarLolipop(this);
    }

    private void initComponent() {
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        TextView nameText = (TextView) findViewById(R.id.tv_name);
        TextView jobTitleLocationText = (TextView) findViewById(R.id.tv_job_title_location);
        TextView pinNikText = (TextView) findViewById(R.id.tv_pin_nik);
        TextView dateText = (TextView) findViewById(R.id.tv_date);
        TextView buildInfoText = (TextView) findViewById(R.id.tv_device_sn_location);
        TextView logTypeText = (TextView) findViewById(R.id.tv_log_type);
        TextView statusText = (TextView) findViewById(R.id.tv_status);
        TextView networkText = (TextView) findViewById(R.id.tv_network_status);
        TextView gpsText = (TextView) findViewById(R.id.tv_gps_status);
        TextView radiusText = (TextView) findViewById(R.id.tv_radius_status);
        TextView faceText = (TextView) findViewById(R.id.tv_face_recognized);
        TextView timezoneText = (TextView) findViewById(R.id.tv_timezone_status);
        TextView noteText = (TextView) findViewById(R.id.tv_note);
        ImageView logSourceIcon = (ImageView) findViewById(R.id.img_log_source);
        ImageView logApprovedIcon = (ImageView) findViewById(R.id.img_log_approved);
        LinearLayout lytAction = (LinearLayout) findViewById(R.id.lyt_action);

        // The app_date_time text (yyyy-MM-dd HH:mm:ss) is converted to local time by Tools, and
        // its string form is parsed again into a DateTime. That lets the label below format it as
        // dd MMM yyyy HH:mm.
        DateTime dateTime = DateTime.parse(Tools.convertDateTimeToLocalDateTime(
                mData.getAppDateTime(), "yyyy-MM-dd HH:mm:ss").toString());

        nameText.setText(mData.getEmpName());
        jobTitleLocationText.setText(mData.getEmpPositionName() + ", " + mData.getEmpLocationName());
        pinNikText.setText(mData.getEmpPin() + ", " + mData.getEmpNik());
        dateText.setText(dateTime.toString("dd MMM yyyy HH:mm"));
        buildInfoText.setText(mData.getAppBuildInfo());

        // Values 0 to 5 each have their own string; any other value, such as 7 or -1, falls back
        // to log_type_99.
        int logType = mData.getLogType();
        if (logType == 0) logTypeText.setText(R.string.log_type_0);
        else if (logType == 1) logTypeText.setText(R.string.log_type_1);
        else if (logType == 2) logTypeText.setText(R.string.log_type_2);
        else if (logType == 3) logTypeText.setText(R.string.log_type_3);
        else if (logType == 4) logTypeText.setText(R.string.log_type_4);
        else if (logType == 5) logTypeText.setText(R.string.log_type_5);
        else logTypeText.setText(R.string.log_type_99);

        // Source 4 matches LOG_SOURCE_LOCATION in AttendanceLocationActivity. Every other source,
        // such as 3 for a scan by another employee, gets the other-location icon.
        if (mData.getLogSource() == 4) {
            logSourceIcon.setImageResource(R.drawable.ic_log_location_spot);
        } else {
            logSourceIcon.setImageResource(R.drawable.ic_log_other_location);
        }

        // Each check reads yes only for the value 1; 0 or any other value reads no.
        networkText.setText(yesNo(mData.getAppNetworkStatus()));
        gpsText.setText(yesNo(mData.getAppGpsStatus()));
        radiusText.setText(yesNo(mData.getAppRadiusStatus()));
        faceText.setText(yesNo(mData.getAppFaceRecognized()));
        timezoneText.setText(yesNo(mData.getAppTimezoneStatus()));
        // A null or empty note is shown as "-".
        noteText.setText(mData.getNote() == null || mData.getNote().isEmpty() ? "-" : mData.getNote());

        // 0 means waiting, 1 accepted and 2 declined. Any other value leaves the icon and status
        // text as the layout defines them.
        if (mData.getLogApproved() == 0) {
            logApprovedIcon.setImageResource(R.drawable.ic_help);
            statusText.setText(R.string.need_approval);
        } else if (mData.getLogApproved() == 1) {
            logApprovedIcon.setImageResource(R.drawable.ic_done);
            statusText.setText(R.string.accept);
        } else if (mData.getLogApproved() == 2) {
            logApprovedIcon.setImageResource(R.drawable.ic_cancel);
            statusText.setText(R.string.declined);
        }

        // The buttons show only in staff mode for a waiting record. Example: mode 1 with
        // log_approved 1 hides them, and so does mode 0 with log_approved 0.
        lytAction.setVisibility(mMode == MODE_STAFF && mData.getLogApproved() == 0 ? View.VISIBLE : View.GONE);

        ((MaterialRippleLayout) findViewById(R.id.btn_approve)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is the value the status block above shows as accepted.
                approveAttendance(1);
            }
        });
        ((MaterialRippleLayout) findViewById(R.id.btn_decline)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is the value the status block above shows as declined.
                approveAttendance(2);
            }
        });
    }

    /**
     * Any status other than 1 maps to the no string.
     */
    private String yesNo(int status) {
        return getString(status == 1 ? R.string.yes : R.string.no);
    }

    /**
     * Shows the mapped message and closes the progress dialog; every failing response path uses
     * it.
     */
    public void showError(String errorCode) {
        AlerterHelper.showError(this, ZalmedorApplication.getInstance().getMessage(errorCode));
        mProgressDialog.dismiss();
    }

    /**
     * Sends the decision (1 accept, 2 declined) for the record, which is identified by its
     * employee, time and log type.
     */
    private void approveAttendance(int logApproved) {
        JSONObject data = new JSONObject();
        try {
            data.put("company_id", mDataUser.getDataCompany().getCompanyId());
            // emp_id and emp_pin identify the approver, the signed-in user, while log_emp_id is
            // the employee the record belongs to.
            data.put("emp_id", mDataUser.getDataEmp().getEmpId());
            data.put("emp_pin", mDataUser.getDataEmp().getEmpPin());
            data.put("log_emp_id", mData.getEmpId());
            // The record's app_date_time is sent as received, not the converted local time shown
            // on screen.
            data.put("log_date_time", mData.getAppDateTime());
            data.put("log_type", mData.getLogType());
            data.put("log_approved", logApproved);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "data original prepared");

        // Shown only for this request; the success branch and showError close it.
        mProgressDialog.show();
        AndroidNetworking.post(Fin.ENDPOINT_API + "attendance/approve_attendance")
                .addStringBody(Fin.encodeData(data.toString()))
                .setTag("approveAttendance")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => " + response.toString());
                        try {
                            // A missing success, or a failure without error_code, throws
                            // JSONException and ends as KS_APK_2.
                            if (response.getBoolean("success")) {
                                mProgressDialog.dismiss();
                                // RESULT_OK carries an empty intent; the caller learns only that
                                // the decision was saved.
                                setResult(RESULT_OK, new Intent());
                                finish();
                            } else {
                                showError(response.getString("error_code"));
                            }
                        } catch (JSONException e) {
                            showError("KS_APK_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // KS_APK_1 covers any failure reported by the networking library.
                        showError("KS_APK_1");
                        Log.d(TAG, "response error => " + anError.getResponse());
                    }
                });
    }
}
