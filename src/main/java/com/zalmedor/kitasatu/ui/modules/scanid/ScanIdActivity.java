/*
 * Shows the signed-in employee's details and a QR code built from them, then closes itself once a
 * configurable timeout expires. onCreate loads the stored user JSON from PreferencesHelper into
 * mDataUser, and the later steps all read that shared field. Those steps fill the toolbar and text
 * views, encode the QR payload into imgQrCode, and post a delayed finish() on mTimeoutHandler.
 * onDestroy clears that handler so the delayed task does not outlive the screen.
 */
package com.zalmedor.kitasatu.ui.modules.scanid;

import android.Manifest;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.User;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanIdActivity extends BaseActivity{

    private static final String TAG = ScanIdActivity.class.getSimpleName();

    /**
     * Source of the saved user JSON, read once in initData.
     */
    private PreferencesHelper mPreferencesHelper;
    /**
     * Parsed user record shared by initComponent, initQrCode and initTimeoutActivity, so it must
     * be set before any of them runs.
     */
    private DataUser mDataUser;

    private ImageView imgQrCode, imgQrCodeCenter;
    private ActionBar actionBar;

    private TextView tvName, tvPinNik, tvPositionName, tvLocationName;

    ProgressDialog progressDialog;

    final int requestCode = 1;
    final String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.VIBRATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    };

    private User mUser;

    /**
     * Holds the delayed finish() task so onDestroy can remove it.
     */
    private Handler mTimeoutHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_scanid);
        // Must run first, because the three init calls below it read mDataUser.
        initData();
        initToolbar();
        // Must come before initQrCode, which draws into imgQrCode, a view that is only looked up
        // here.
        initComponent(savedInstanceState);
        initQrCode();
        initTimeoutActivity();
    }

    @Override
    protected void onDestroy() {
        if (mTimeoutHandler != null) {
            // Passing null removes every pending callback and message, including the timeout
            // runnable. Without this, finish() could still fire after the activity is destroyed.
            mTimeoutHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initData(){
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // If the stored string is not valid JSON for DataUser, Gson throws here and nothing
        // catches it. A null result is possible and is handled later by the try blocks that read
        // mDataUser.
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
    }

    /**
     * Custom Toolbar
     * */
    public void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.menu_scanid));

        // lollipop fix statusbar
        Tools.systemBarLolipop(this);

    }


    /**
     * Custom Components
     * */
    public void initComponent(Bundle savedInstanceState){

        DialogFactory dialogFactory = new DialogFactory();
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));


        imgQrCode = findViewById(R.id.img_qrcode);
        imgQrCodeCenter = findViewById(R.id.img_qrcode_center);

        tvPinNik = findViewById(R.id.tv_pin_nik);
        tvName = findViewById(R.id.tv_name);
        tvPositionName = findViewById(R.id.tv_position_name);
        tvLocationName = findViewById(R.id.tv_location_name);

        // Any failure in this block, such as a null mDataUser or a null field, is caught and
        // printed, and the affected text views keep their layout text.
        try{

            String empName = mDataUser.getDataEmp().getEmpName();
            String empPin = mDataUser.getDataEmp().getEmpPin();
            String empNik = mDataUser.getDataEmp().getEmpNik();
            String positionName = mDataUser.getDataEmp().getPositionName();
            String locationName = mDataUser.getDataEmp().getLocationName();
            String empPinNik = empPin + ", " + empNik;

            // Longer values are cut to 26 characters plus "...", so the displayed text is never
            // over 29 characters. For example, a 35-character name becomes its first 26 characters
            // followed by "...".
            int len_pos_loc = 29;


            if(empName.length() > len_pos_loc){
                empName = empName.substring(0, len_pos_loc-3) + "...";
            }

            if(positionName.length() > len_pos_loc){
                positionName = positionName.substring(0, len_pos_loc-3) + "...";
            }

            if(locationName.length() > len_pos_loc){
                locationName = locationName.substring(0, len_pos_loc-3) + "...";
            }

            tvPinNik.setText(empPinNik);
            tvName.setText(empName);
            tvPositionName.setText(positionName);
            tvLocationName.setText(locationName);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public void initTimeoutActivity(){
        // Timeout in minutes. It stays 3 if reading mDataUser throws before the assignment below.
        Integer timeout = 3;
        long delay = 60 * 1000; //1 minute

        try{
            timeout = mDataUser.getAppScanTimeout();

            // A stored value of 0 falls back to 3 minutes, so the screen never closes immediately.
            if(timeout.equals(0)){
                timeout = 3;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Minutes converted to milliseconds. For example, the default 3 gives 60000 × 3 = 180000
        // ms, and a stored 5 gives 300000 ms.
        long DURATION_TIMEOUT = delay * timeout;

        mTimeoutHandler = new Handler();
        mTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, DURATION_TIMEOUT);
    }


    public void initQrCode(){

        JSONObject jsonObject = new JSONObject();
        try{
            // Top-level object holds a numeric type tag and, under "data", the encoded string of
            // the inner employee object.
            jsonObject.put("type", 201);

            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("emp_id", mDataUser.getDataEmp().getEmpId());
            jsonObjectData.put("emp_name", mDataUser.getDataEmp().getEmpName());
            jsonObjectData.put("emp_pin", mDataUser.getDataEmp().getEmpPin());
            jsonObjectData.put("emp_nik", mDataUser.getDataEmp().getEmpNik());
            // The device's local time and network state are captured at the moment the code is
            // generated, so each opening of the screen can produce a different payload.
            jsonObjectData.put("app_date_time", Tools.getLocalDateTime());
            jsonObjectData.put("app_network_status", Tools.isConnect(this));
            jsonObjectData.put("secret_key", "SAOAxx=");

            // the plain payload carries the secret key, so it is not logged
            Log.d(TAG, "jsonObjectData => " + jsonObjectData.length() + " fields");

            // The inner JSON is passed through Fin.encodeDataQr, and only its result is placed in
            // the QR code, not the plain object.
            String encryptJson = Fin.encodeDataQr(jsonObjectData.toString());

            jsonObject.put("data", encryptJson);
        }catch (Exception e){
            e.printStackTrace();
        }

        // If an exception interrupts the block above, this string contains only the keys added
        // before the failure, and that partial object is still encoded.
        String data = jsonObject.toString();
        Log.d(TAG, "data qrcode => " + data);

        // generate qrcode
        int qrCodeDimention = 200;
        // convert data to bitmap image
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        try {
            // The QR code is rendered as a 200 by 200 pixel bitmap. An encoding failure is only
            // printed, which leaves the image view without a code.
            Bitmap bitmap = barcodeEncoder.encodeBitmap(data, BarcodeFormat.QR_CODE, qrCodeDimention, qrCodeDimention);
            imgQrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

}
