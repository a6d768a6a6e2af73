/*
 * Shows the details of one attendance record handed over by another screen. navigate puts the
 * record into an Intent extra under KEY_DATA. onCreate injects dependencies, sets the layout, then
 * calls initData, initToolbar and initComponent in that order, since initComponent reads the mData
 * that initData takes from the Intent. initComponent binds the views and fills them: joined text
 * pairs, a reformatted date, a shortened device or build label, and text and icons picked from the
 * record's numeric log type, verify method and approval status.
 */
package com.zalmedor.kitasatu.ui.modules.myattendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.AttendanceRecordsData;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;

import org.joda.time.DateTime;

public class AttendanceDetailDeviceActivity extends BaseActivity {
    
    private static final String TAG = AttendanceDetailDeviceActivity.class.getSimpleName();
    
    /**
     * Extra key shared by navigate, which writes the record under it, and initData, which reads it
     * back; it is public and not final, so both sides use whatever value it holds at call time.
     */
    public static String KEY_DATA = "com.zalmedor.io.data.KEY_DATA";
    
    private PreferencesHelper mPreferencesHelper;
    private DataUser mDataUser;
    private AttendanceRecordsData mData;
    
    private ActionBar actionBar;
    
    /**
     * initData reads the extra back with getSerializableExtra and casts it, so the record travels
     * through the Intent as a Serializable.
     */
    public static void navigate(Activity activity, AttendanceRecordsData data) {
        
        Intent intent = new Intent(activity, AttendanceDetailDeviceActivity.class);
        intent.putExtra(KEY_DATA, data);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        
        setContentView(R.layout.activity_attendance_detail_device);
        
        // initData has to run before initComponent, which calls getters on mData straight away;
        // initToolbar and initComponent both look up views, so they only work after setContentView
        // has set the layout.
        initData();
        initToolbar();
        initComponent(savedInstanceState);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // Returning true makes the inflated menu visible; the only item handled in
        // onOptionsItemSelected is the up arrow.
        getMenuInflater().inflate(R.menu.menu_activity_attendance_detail, menu);
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {
            // The up arrow enabled in initToolbar arrives as android.R.id.home and acts like the
            // back button; returning true marks the event as consumed, while other ids go to the
            // superclass.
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
        // The signed-in user is stored in preferences as a JSON string and decoded into a DataUser
        // with Gson.
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
        // If the activity starts without this extra, mData is null and initComponent throws at its
        // first getter call.
        mData = (AttendanceRecordsData) getIntent().getSerializableExtra(KEY_DATA);
    }
    
    private void initToolbar() {
        
        Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar(toolbar);
        
        actionBar = getSupportActionBar();
        // Shows the up arrow whose clicks onOptionsItemSelected turns into a back press.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.attendance_detail));
    
        Tools.systemBarLolipop(this);
    }
    
    // Component
    CircularImageView photoView;
    
    TextView nameText;
    TextView jobTitleLocationText;
    TextView pinNikText;
    TextView dateText;
    TextView deviceSnLocationText;
    
    TextView logTypeText;
    TextView logVerifyText;
    TextView statusText;
    
    ImageView logVerifyIcon;
    ImageView logSourceIcon;
    ImageView logApprovedIcon;
    
    /**
     * Bind and fill the views
     */
    private void initComponent(Bundle savedInstance) {
    
        // Each lookup uses an id from the layout set in onCreate; an id missing from that layout
        // gives null and a later setText on it throws.
        photoView = (CircularImageView) findViewById(R.id.img_photo);
        
        nameText = (TextView) findViewById(R.id.tv_name);
        jobTitleLocationText = (TextView) findViewById(R.id.tv_job_title_location);
        pinNikText = (TextView) findViewById(R.id.tv_pin_nik);
        dateText = (TextView) findViewById(R.id.tv_date);
        deviceSnLocationText = (TextView) findViewById(R.id.tv_device_sn_location);
    
        logTypeText = (TextView) findViewById(R.id.tv_log_type);
        logVerifyText = (TextView) findViewById(R.id.tv_log_verify);
        statusText = (TextView) findViewById(R.id.tv_status);
    
        logVerifyIcon = (ImageView) findViewById(R.id.img_log_verify);
        logSourceIcon = (ImageView) findViewById(R.id.img_log_source);
        logApprovedIcon = (ImageView) findViewById(R.id.img_log_approved);
    
        /** Variable **/
        String empPhoto = mData.getEmpPhoto();
        
        String empName = mData.getEmpName();
        
        // The record's app date-time string is converted by Tools using the "yyyy-MM-dd HH:mm:ss"
        // pattern, and the result's text form is parsed again by Joda's DateTime.parse.
        DateTime dateTime = DateTime.parse(Tools.convertDateTimeToLocalDateTime(
                        mData.getAppDateTime(), "yyyy-MM-dd HH:mm:ss").toString());
        // Formats as two-digit day, short month name, four-digit year and 24-hour time; Joda takes
        // the month name from the default locale.
        String date = dateTime.toString("dd MMM yyyy HH:mm");
    
        String positionName = mData.getEmpPositionName();
        String locationName = mData.getEmpLocationName();
        String pin = mData.getEmpPin();
        String nik = mData.getEmpNik();

        String deviceSn = mData.getCloudId();
        String deviceLocation = mData.getDeviceLocationName();
        
        
        String buildInfo = mData.getAppBuildInfo();
        Integer netWorkId = mData.getAppNetworkStatus();
        Integer gpsId = mData.getAppGpsStatus();
        Integer radiusId = mData.getAppRadiusStatus();
        Integer faceId = mData.getAppFaceRecognized();
        Integer timezoneId = mData.getAppTimezoneStatus();
        String note = mData.getNote();
    
        // These ids are Integer objects compared with equals, so a null value from the record
        // throws at its comparison below.
        Integer logTypeId = mData.getLogType();
        Integer logVerifyId = mData.getLogVerify();
        Integer logSourceId = mData.getLogSource();
        Integer logApprovedId = mData.getLogApproved();
    
        
        // Java string joining writes a null part as the text "null", giving for example "null, "
        // plus the location name.
        String positionLocation = positionName + ", " + locationName;
        String pinNik = pin + ", " + nik;
        String deviceSnLocation = deviceSn + ", " + deviceLocation;
    
    
        // Source 1 is a device, and the label becomes the cloud id and device location; any other
        // source counts as a phone and keeps the app build info. In both cases the result is
        // stored back into buildInfo, which is what the device label shows.
        if(logSourceId.equals(1)) {
            // DEVICE
            if(deviceSnLocation.length() > 29) {
                // Labels longer than 29 characters are cut to their first 26 plus "...", so a
                // 40-character label becomes 26 + 3 = 29 characters; a label of exactly 29 is
                // shown unchanged.
                buildInfo = deviceSnLocation.substring(0, 26) + "...";
            } else {
                buildInfo = deviceSnLocation;
            }
    
        } else {
            // PHONE
            if(buildInfo.length() > 29) {
                // Same 29-character limit as the device branch; a null build info on a phone
                // record throws at the length call.
                buildInfo = buildInfo.substring(0, 26) + "...";
            }
        }

        
        /** Name **/
        nameText.setText(empName);
        
        /** Position & Location **/
        jobTitleLocationText.setText(positionLocation);
    
        /** Pin & Nik **/
        pinNikText.setText(pinNik);
        
        /** Date **/
        dateText.setText(date);
    
        /** Device SN & Location **/
        deviceSnLocationText.setText(buildInfo);
        
        /** Log Type **/
        if(logTypeId.equals(0)) {
            // Types 0 to 5 each have their own string; any other value, including negatives, falls
            // back to log_type_99.
            logTypeText.setText(R.string.log_type_0);
        } else if(logTypeId.equals(1)) {
            logTypeText.setText(R.string.log_type_1);
        } else if(logTypeId.equals(2)) {
            logTypeText.setText(R.string.log_type_2);
        } else if(logTypeId.equals(3)) {
            logTypeText.setText(R.string.log_type_3);
        } else if(logTypeId.equals(4)) {
            logTypeText.setText(R.string.log_type_4);
        } else if(logTypeId.equals(5)) {
            logTypeText.setText(R.string.log_type_5);
        } else {
            logTypeText.setText(R.string.log_type_99);
        }
        
        /** Log Verify **/
        if(logVerifyId.equals(1)) {
            // 1 : Fingerprint
            logVerifyIcon.setImageResource(R.drawable.ic_log_fingerprint);
            
            logVerifyText.setText(R.string.log_verify_1);
            
        } else if(logVerifyId.equals(2)) {
            // 2 : Password
            logVerifyIcon.setImageResource(R.drawable.ic_log_password);
    
            logVerifyText.setText(R.string.log_verify_2);
            
        } else if(logVerifyId.equals(3)) {
            // 3 : Card
            logVerifyIcon.setImageResource(R.drawable.ic_log_card);
            
            logVerifyText.setText(R.string.log_verify_3);
        
        } else if(logVerifyId.equals(4)) {
            // 4 : Face
            logVerifyIcon.setImageResource(R.drawable.ic_log_face);
    
            logVerifyText.setText(R.string.log_verify_4);
            
        } else if(logVerifyId.equals(5)) {
            // 5 : GPS
            logVerifyIcon.setImageResource(R.drawable.ic_log_gps);
    
            // No else branch follows, so a verify id outside 1 to 5 leaves the icon and text as
            // the layout sets them.
            logVerifyText.setText(R.string.log_verify_5);
            
        }
        
        /** Log Approved **/
        if(logApprovedId.equals(0)) {
            // 0 : Waiting
            logApprovedIcon.setImageResource(R.drawable.ic_help);
            
            statusText.setText(R.string.need_approval);
            
        } else if(logApprovedId.equals(1)) {
            // 1 : Accept
            logApprovedIcon.setImageResource(R.drawable.ic_done);
    
            statusText.setText(R.string.accept);
            
        } else if(logApprovedId.equals(2)) {
            // 2 : Declined
            logApprovedIcon.setImageResource(R.drawable.ic_cancel);
    
            // As with verify, an approval id other than 0, 1 or 2 matches no branch and leaves
            // statusText and its icon as set by the layout.
            statusText.setText(R.string.declined);
        }
    }
    
    
}
