/*
 * Builds one attendance record from the stored user data, the QR JSON in the intent and the chosen
 * log type, then posts it encoded and finishes with RESULT_OK on success. showWho and putWho are
 * the hooks that decide whose record it is and where; title() names the screen. A subclass
 * overrides these hooks and reuses the rest. The progress dialog shown before the post is closed
 * on every response path.
 */
package com.zalmedor.kitasatu.ui.modules.attendance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.zalmedor.kitasatu.data.model.AttendanceType;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogAttendanceType;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;

import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the signed-in employee's attendance at the location of a scanned location QR (type 101).
 * The user picks the log type (and writes a note when the company asks for one); the record is
 * sent to attendance/save_attendance and RESULT_OK tells MainActivity it was saved.
 */
public class AttendanceLocationActivity extends BaseActivity {

    private static final String TAG = "AttendanceLocation";

    /** Log source 4: scanned at a location spot (the list shows ic_log_location_spot). */
    public static final int LOG_SOURCE_LOCATION = 4;
    /** Log verify 5: GPS, the way app logs are verified. */
    public static final int LOG_VERIFY_APP = 5;

    private PreferencesHelper mPreferencesHelper;
    /**
     * Protected so a subclass's showWho and putWho can read the signed-in user parsed in initData.
     */
    protected DataUser mDataUser;
    /**
     * QR content from the intent; it is an empty object when the extra is not valid JSON.
     */
    protected JSONObject mDataQr;
    /**
     * Stays null until the dialog returns a choice; saveAttendance refuses to send while it is
     * null.
     */
    private AttendanceType mAttendanceType = null;
    private ProgressDialog mProgressDialog;

    protected TextView tvName;
    protected TextView tvPinNik;
    protected TextView tvLocation;
    private TextView tvDate;
    private TextView tvLogType;
    private LinearLayout lytNote;
    private EditText etNote;

    /**
     * Starts the screen for a result; the outcome comes back to the caller's onActivityResult
     * under req.
     */
    public static void navigate(Activity activity, String data, int req) {
        Intent intent = new Intent(activity, AttendanceLocationActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("req", req);
        activity.startActivityForResult(intent, req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_attendance_location);
        // initData must run before initComponent, since showWho and the note switch read mDataUser
        // and mDataQr.
        initData();
        initToolbar();
        initComponent();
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
        // Parses the user JSON that the login step saved with setDataUser. The rest of the screen
        // reads its employee and company parts without null checks.
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
        try {
            // A malformed extra leaves an empty object. The location then shows "-" and
            // location_id is sent as an empty string.
            mDataQr = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            mDataQr = new JSONObject();
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // title() is a hook, so a subclass changes the heading without touching this method.
        actionBar.setTitle(getString(title()));
        Tools.systemBarLolipop(this);
    }

    private void initComponent() {
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        tvName = (TextView) findViewById(R.id.tv_name);
        tvPinNik = (TextView) findViewById(R.id.tv_pin_nik);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvLogType = (TextView) findViewById(R.id.tv_log_type);
        lytNote = (LinearLayout) findViewById(R.id.lyt_note);
        etNote = (EditText) findViewById(R.id.et_note);

        showWho();
        // The shown time is local and taken when the screen opens, while the record carries the
        // UTC time at the moment of saving, so the two can differ.
        tvDate.setText(Tools.getLocalDateTime().toString("dd MMM yyyy HH:mm"));
        // The note box appears only when appScanNote is exactly 1. When it is hidden, the note
        // stays empty and is sent as an empty string.
        lytNote.setVisibility(mDataUser.getAppScanNote() == 1 ? View.VISIBLE : View.GONE);

        // Tapping the log type row opens the chooser; its callback is the only place
        // mAttendanceType is set.
        findViewById(R.id.lyt_log_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogAttendanceType();
            }
        });

        ((MaterialRippleLayout) findViewById(R.id.btn_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAttendance();
            }
        });
    }

    protected int title() {
        return R.string.menu_attendance;
    }

    /** Whose attendance this is, and where: the signed-in employee at the scanned location. */
    protected void showWho() {
        tvName.setText(mDataUser.getDataEmp().getEmpName());
        tvPinNik.setText(mDataUser.getDataEmp().getEmpPin() + ", " + mDataUser.getDataEmp().getEmpNik());
        tvLocation.setText(mDataQr.optString("location_name", "-"));
    }

    /** The record's employee, location, source and network state. */
    protected void putWho(JSONObject data) throws JSONException {
        // Here the person recorded is the signed-in user as well: employee id and PIN both come
        // from the stored user.
        data.put("emp_id", mDataUser.getDataEmp().getEmpId());
        data.put("emp_pin", mDataUser.getDataEmp().getEmpPin());
        data.put("location_id", mDataQr.optString("location_id"));
        data.put("log_source", LOG_SOURCE_LOCATION);
        // Network state is read at save time: 1 when Tools reports a connection, else 0.
        data.put("app_network_status", Tools.isConnect(this) ? 1 : 0);
    }

    private void showDialogAttendanceType() {
        FragmentDialogAttendanceType fragmentDialog = new FragmentDialogAttendanceType();
        // The current choice, null on first open, is handed to the dialog. Request code 0 is
        // passed back in sendResult, but the callback ignores it.
        fragmentDialog.setPayment(mAttendanceType);
        fragmentDialog.setRequestCode(0);
        fragmentDialog.setOnCallbackResult(new FragmentDialogAttendanceType.CallbackResult() {
            @Override
            public void sendResult(int requestCode, AttendanceType attendanceType) {
                mAttendanceType = attendanceType;
                // The type's text is shown, while saveAttendance sends the type's idx.
                tvLogType.setText(attendanceType.type);
            }
        });
        fragmentDialog.show(getSupportFragmentManager(), "attendance_type");
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Every failing response path ends here, which also closes the progress dialog.
     */
    public void showError(String errorCode) {
        AlerterHelper.showError(this, ZalmedorApplication.getInstance().getMessage(errorCode));
        stopProgressDialog();
    }

    private void saveAttendance() {
        // Without a log type only a warning appears; no request is built or sent.
        if (mAttendanceType == null) {
            AlerterHelper.showWarning(this, getString(R.string.please_choose_log_type));
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("company_id", mDataUser.getDataCompany().getCompanyId());
            putWho(data);
            // created_by is always the signed-in employee, even when putWho names someone else.
            data.put("created_by", mDataUser.getDataEmp().getEmpId());
            data.put("log_type", mAttendanceType.getIdx());
            data.put("log_verify", LOG_VERIFY_APP);
            // Sent even when the note box is hidden, in which case it is an empty string.
            data.put("note", etNote.getText().toString());
            // Time is sent in UTC, with the device's zone ID beside it. Example: saving at 09:30
            // local on a phone set to Asia/Jakarta (UTC+7) sends 02:30:00 and "Asia/Jakarta".
            data.put("app_date_time", DateTime.now(DateTimeZone.UTC).toString("yyyy-MM-dd HH:mm:ss"));
            data.put("app_timezone", DateTimeZone.getDefault().getID());
            data.put("app_build_info", "Android " + Build.VERSION.RELEASE + ", " + Build.MANUFACTURER + " " + Build.MODEL);
            // log_verify 5 is GPS: the phone's last known position (none without the location permission)
            Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                data.put("app_latitude", location.getLatitude());
                data.put("app_longitude", location.getLongitude());
            }
        } catch (JSONException | SecurityException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "data original prepared");

        // Shown just before the post; the success branch and showError close it.
        showProgressDialog();
        AndroidNetworking.post(Fin.ENDPOINT_API + "attendance/save_attendance")
                .addStringBody(Fin.encodeData(data.toString()))
                .setTag("saveAttendance")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => " + response.toString());
                        try {
                            // A missing or non-boolean success, or a failure without error_code,
                            // throws JSONException and is reported as KS_APK_2.
                            if (response.getBoolean("success")) {
                                stopProgressDialog();
                                // MainActivity passes the result to IntentIntegrator.parseActivityResult, which reads an intent on RESULT_OK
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
                        // KS_APK_1 covers any failure reported by the networking library; the raw
                        // response is logged only for debugging.
                        showError("KS_APK_1");
                        Log.d(TAG, "response error => " + anError.getResponse());
                    }
                });
    }
}
