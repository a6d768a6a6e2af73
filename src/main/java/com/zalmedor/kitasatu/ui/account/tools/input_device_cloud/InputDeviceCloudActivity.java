/*
 * Registers a device by serial number and cloud ID, which can be typed or scanned, along with a
 * device type and a QC pass or fail with a reason. On creation it reads the user from preferences,
 * wires the QC checkbox, and starts two POST requests that fill the device-type and reason
 * spinners. Each request shows the shared progress dialog and dismisses it when the reply arrives.
 * Spinner listeners store the chosen ids in fields, and the send menu item builds a JSON payload
 * from those fields and the text inputs, checks the required values and uploads it. The scan
 * methods start a scanner with request code 100 or 200, and onActivityResult uses that code to
 * route the scanned text into the matching field.
 */
package com.zalmedor.kitasatu.ui.account.tools.input_device_cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.DeviceMasterReason;
import com.zalmedor.kitasatu.data.model.DeviceType;
import com.zalmedor.kitasatu.ui.modules.scan.ScanActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InputDeviceCloudActivity extends AppCompatActivity {
    private ProgressDialog mProgressDialog;
    private ActionBar actionBar;
    private CheckBox chk_qc;
    private LinearLayout lyt_reason;
    /**
     * lolos_qc mirrors the checkbox (1 when checked, 0 otherwise), and reason_qc and
     * device_type_id hold ids taken from the spinners. A value of 0 means nothing has been picked
     * yet; saveDeviceMaster refuses to send while device_type_id is 0.
     */
    private Integer lolos_qc = 0, reason_qc=0, device_type_id=0;
    private TextInputEditText input_sn, input_cloud_id;
    private MaterialSpinner spinner_device_type, spinner_reason;
    /**
     * These lists run parallel to the spinner items: spinner position i maps to element i. This
     * holds because the name lists are built by walking the same parsed lists in order.
     */
    private List<DeviceType> deviceTypeList = new ArrayList<>();
    private List<DeviceMasterReason> deviceMasterReasonList = new ArrayList<>();

    /**
     * These are filled in initialize, but saveDeviceMaster parses its own fresh copy of the user
     * instead of reading them.
     */
    PreferencesHelper preferencesHelper;
    DataUser dataUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_device_cloud);
        initToolbar();
        initialize();
    }

    private void initialize() {
        new DialogFactory();
        // One dialog instance serves both loading requests and the save, so every path that shows
        // it must also dismiss it on success, on parse failure and on error.
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);

        input_sn = (TextInputEditText) findViewById(R.id.input_sn);
        input_cloud_id = (TextInputEditText) findViewById(R.id.input_cloud_id);
        spinner_device_type = (MaterialSpinner) findViewById(R.id.spinner_device_type);
        spinner_reason = (MaterialSpinner) findViewById(R.id.spinner_reason);
        chk_qc = (CheckBox) findViewById(R.id.chk_qc);
        lyt_reason = (LinearLayout) findViewById(R.id.lyt_reason);

        // A passed QC hides the reason section and a failed QC shows it, so a reason is only
        // offered when QC fails.
        chk_qc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    lyt_reason.setVisibility(View.GONE);
                    lolos_qc = 1;
                }else {
                    lyt_reason.setVisibility(View.VISIBLE);
                    lolos_qc = 0;
                }
            }
        });
        // The box is checked only after the listener is attached, because the listener runs only
        // on an actual change of state. This starts the form as passed with the reasons hidden,
        // provided the box was unchecked before.
        chk_qc.setChecked(true);

        // Both requests start without waiting for each other, so their replies can arrive in
        // either order; each reply fills only its own spinner and list.
        getDeviceType();
        getMasterDeviceReason();
    }

    /**
     * Enabling home-as-up shows the back arrow, whose press arrives in onOptionsItemSelected as
     * android.R.id.home and closes the screen.
     */
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.input_device_cloud));
        Tools.systemBarLolipop(this);
    }

    /**
     * The request body is the JSON {"device_type":1} passed through Fin.encodeData. A reply with
     * success true and a "data" array becomes the device-type list and spinner.
     */
    private void getDeviceType() {
        JSONObject json_post = new JSONObject();

        mProgressDialog.show();
        try {
            json_post.put("device_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get device_type", json_post.toString());
        final String sending = Fin.encodeData(json_post.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_device_type")
                .addStringBody(sending)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        Log.d("result device_type", result.toString());
                        mProgressDialog.dismiss();

                        try {
                            if (result.getBoolean("success")) {
                                // The anonymous TypeToken subclass keeps the generic type
                                // List<DeviceType> at runtime, which Gson needs because a plain
                                // List class would lose the element type.
                                List<DeviceType> listDeviceTypeInput = new Gson().fromJson(result.getJSONArray("data").toString(), new TypeToken<List<DeviceType>>() {
                                }.getType());
                                // Clearing and refilling keeps the same list object, which the
                                // spinner listener below reads by position.
                                deviceTypeList.clear();
                                deviceTypeList.addAll(listDeviceTypeInput);
                                ArrayList<String> typelist = new ArrayList<String>();
                                for (int i=0; i<listDeviceTypeInput.size(); i++) {
                                    typelist.add(listDeviceTypeInput.get(i).getDevice_type_name());
                                }

                                spinner_device_type.setItems(typelist);
                                // The listener maps the picked position back to the parallel list.
                                // For example, choosing the third name sets device_type_id to the
                                // id of the third DeviceType.
                                spinner_device_type.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                        device_type_id = deviceTypeList.get(position).getDevice_type_id();
                                    }
                                });
                                // The first item's id is assigned directly, so the field matches
                                // what the spinner shows without relying on the listener. An empty
                                // list leaves device_type_id at 0, which blocks saving.
                                if(deviceTypeList.size()>0) {
                                    device_type_id = deviceTypeList.get(0).getDevice_type_id();
                                    spinner_device_type.setSelectedIndex(0);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Device Type not Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * This mirrors getDeviceType for the QC reasons: it sends the same body to a different
     * endpoint and fills spinner_reason and reason_qc.
     */
    private void getMasterDeviceReason() {
        JSONObject json_post = new JSONObject();

        mProgressDialog.show();
        try {
            json_post.put("device_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get device_master", json_post.toString());
        final String sending = Fin.encodeData(json_post.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_device_master_reason")
                .addStringBody(sending)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        Log.d("result device_master", result.toString());
                        mProgressDialog.dismiss();

                        try {
                            if (result.getBoolean("success")) {
                                List<DeviceMasterReason> listDeviceReasonInput = new Gson().fromJson(result.getJSONArray("data").toString(), new TypeToken<List<DeviceMasterReason>>() {
                                }.getType());
                                deviceMasterReasonList.clear();
                                deviceMasterReasonList.addAll(listDeviceReasonInput);
                                ArrayList<String> reasonlist = new ArrayList<String>();
                                for (int i=0; i<listDeviceReasonInput.size(); i++) {
                                    reasonlist.add(listDeviceReasonInput.get(i).getReason_name());
                                }

                                spinner_reason.setItems(reasonlist);
                                spinner_reason.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                        reason_qc = deviceMasterReasonList.get(position).getReason_id();
                                    }
                                });
                                // An empty reason list leaves reason_qc unchanged (0 at first).
                                // Unlike the device type, the reason is not checked before saving.
                                if(deviceMasterReasonList.size()>0) {
                                    reason_qc = deviceMasterReasonList.get(0).getReason_id();
                                    spinner_reason.setSelectedIndex(0);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Device Reason not Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The payload is built first and validated afterwards. Any exception while building it, such
     * as a missing user or employee record, ends the method before any request is made.
     */
    private void saveDeviceMaster() {
        JSONObject json_post = new JSONObject();

        try {
            // The user is read again from preferences here. If any of these lookups throws, the
            // exception is printed and nothing is sent.
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            DataUser dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);

            json_post.put("user_id", dataUser.getUserId());
            json_post.put("emp_id", dataUser.getDataEmp().getEmpId());
            json_post.put("company_id", dataUser.getDataEmp().getCompanyId());
            // The ids sent are whatever the spinners last set, so reason_qc is included even when
            // lolos_qc is 1.
            json_post.put("device_type_id", device_type_id);
            json_post.put("sn", input_sn.getText().toString());
            json_post.put("cloud", input_cloud_id.getText().toString());
            json_post.put("lolos_qc", lolos_qc);
            json_post.put("reason_qc", reason_qc);
            Log.d("data message", json_post.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Sending requires a device type and non-empty serial and cloud fields. For example, a
        // scanned serial with an empty cloud ID only shows the warning and makes no request.
        if(device_type_id == 0 || input_sn.getText().toString().isEmpty() || input_cloud_id.getText().toString().isEmpty()) {
            AlerterHelper.showWarning(this, getString(R.string.please_fill_all_data));
        }else {
            mProgressDialog.show();
            Log.d("data kirim pesan", json_post.toString());
            // The encoded JSON travels as a single multipart field named "data", unlike the
            // loading requests, which send a raw string body.
            AndroidNetworking.upload(Fin.ENDPOINT_API + "tools/save_device_master")
                    .addMultipartParameter("data", Fin.encodeData(json_post.toString()))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("result offer", response.toString());
                            mProgressDialog.dismiss();
                            try {
                                // After a successful save, only the two text fields are cleared;
                                // the device type, QC state and reason stay, so the next unit can
                                // be entered with the same settings.
                                if(response.getBoolean("success")) {
                                    AlerterHelper.showInfo(InputDeviceCloudActivity.this, getString(R.string.success_save_device));
                                    input_cloud_id.setText("");
                                    input_sn.setText("");
                                }else {
                                    // The server's error_code is turned into readable text by the
                                    // application's getMessage lookup.
                                    AlerterHelper.showWarning(InputDeviceCloudActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                                }
                            } catch (JSONException e) {
                                // If the reply cannot be parsed, the dialog is already dismissed
                                // and the user is shown nothing further.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            mProgressDialog.dismiss();
                            error.printStackTrace();
                            // Any transport failure maps to the fixed message code "KS_APK_1",
                            // whatever the underlying error was.
                            AlerterHelper.showError(InputDeviceCloudActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                        }
                    });
        }
    }

    /**
     * The scanner is limited to one-dimensional barcode formats, and request code 100 tells
     * onActivityResult to put the result in the serial field.
     */
    public void clickScanSN(View vi) {
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setCaptureActivity(ScanActivity.class);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        scanIntegrator.setRequestCode(100);
        scanIntegrator.initiateScan();
    }

    /**
     * The scanner is limited to QR codes, and request code 200 tells onActivityResult to put the
     * result in the cloud ID field.
     */
    public void clickScanCloudID(View vi) {
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setCaptureActivity(ScanActivity.class);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        scanIntegrator.setRequestCode(200);
        scanIntegrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request code chosen when the scan started picks the target field. Null contents, as
        // when a scan is cancelled, leave the field as it was.
        if (requestCode == 100 ) {
            String originalQrData = IntentIntegrator.parseActivityResult(resultCode, intent).getContents();
            if (originalQrData != null) {
                input_sn.setText(originalQrData);
            }
            Log.d("Data Scan SN", "originalQrData => " + originalQrData);
        }else if(requestCode == 200 ) {
            String originalQrData = IntentIntegrator.parseActivityResult(resultCode, intent).getContents();
            if (originalQrData != null) {
                input_cloud_id.setText(originalQrData);
            }
            Log.d("Data Scan Cloud", "originalQrData => " + originalQrData);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_input_device_cloud, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home closes the screen and the send item triggers the save. Every other item is also
            // reported as handled by returning true.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_send:
                saveDeviceMaster();
                return true;
            default:
                return true;
        }
    }
}
