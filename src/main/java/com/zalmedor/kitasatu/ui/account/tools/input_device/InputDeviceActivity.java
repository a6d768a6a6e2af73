/*
 * Lets the user register one device by serial number: pick a device type, mark whether it passed
 * QC, pick a failure reason when it did not, and send it from the toolbar action. initialize loads
 * the stored user, wires the QC checkbox and starts two server requests that fill the type and
 * reason spinners and preselect their first items. Spinner choices and the checkbox write into
 * device_type_id, reason_qc and lolos_qc, which saveDeviceMaster reads together with the serial
 * field and the stored user's ids. The serial can be typed, or filled by a barcode scan whose
 * result comes back through onActivityResult under request code 100.
 */
package com.zalmedor.kitasatu.ui.account.tools.input_device;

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
import com.google.zxing.integration.android.IntentResult;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InputDeviceActivity extends AppCompatActivity {

    private ActionBar actionBar;
    /**
     * Parsed type list, kept in the same order as the spinner items so that a spinner position
     * indexes straight into it.
     */
    private List<DeviceType> deviceTypeList = new ArrayList<>();
    private List<DeviceMasterReason> deviceMasterReasonList = new ArrayList<>();
    private MaterialSpinner spinner_device_type;
    private MaterialSpinner spinner_reason;
    /**
     * Selected type id; 0 means no type has been chosen yet, and saveDeviceMaster refuses to send
     * while it is 0.
     */
    private Integer device_type_id = 0;
    /**
     * 1 when the QC checkbox is checked (passed), 0 when not; only the checkbox listener sets it.
     */
    private Integer lolos_qc = 0;
    /**
     * Id of the selected failure reason; it is sent with every save, even when lolos_qc is 1.
     */
    private Integer reason_qc = 0;
    private TextInputEditText input_sn;
    private CheckBox chk_qc;
    private LinearLayout lyt_reason;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_device);
        initToolbar();
        initialize();
    }

    /**
     * Loaded from preferences in initialize; saveDeviceMaster parses its own copy instead of using
     * this field.
     */
    DataUser dataUser;
    PreferencesHelper preferencesHelper;

    private void initialize() {


        mProgressDialog = new DialogFactory().createProgressDialog(this, getString(R.string.loading));
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        Gson gson = new Gson();
        dataUser = gson.fromJson(preferencesHelper.getDataUser(), DataUser.class);
        input_sn = (TextInputEditText) findViewById(R.id.input_sn);
        spinner_device_type = (MaterialSpinner) findViewById(R.id.spinner_device_type);
        spinner_reason = (MaterialSpinner) findViewById(R.id.spinner_reason);
        chk_qc = (CheckBox) findViewById(R.id.chk_qc);
        lyt_reason = (LinearLayout) findViewById(R.id.lyt_reason);
        // Unchecking shows the reason row so a failure reason can be picked; checking hides it
        // again.
        chk_qc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    lyt_reason.setVisibility(View.GONE);
                    lolos_qc = 1;
                }else{
                    lyt_reason.setVisibility(View.VISIBLE);
                    lolos_qc = 0;
                }
            }
        });
        // Called after the listener is attached so that, when this changes the state, lolos_qc and
        // the reason row are set to match a checked box.
        chk_qc.setChecked(true);

        // Both requests run at once and share mProgressDialog. Each response or error dismisses
        // it, so it closes when the first of them finishes.
        getDeviceType();
        getMasterDeviceReason();
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.input_device));
        Tools.systemBarLolipop(this);
    }

    /**
     * Requests the device type list and fills spinner_device_type from it; called once from
     * initialize.
     */
    private void getDeviceType() {
        JSONObject postData = new JSONObject();
        mProgressDialog.show();

        try {
            // The request body is the fixed JSON {"device_type":1}, passed through Fin.encodeData
            // and sent as the raw string body.
            postData.put("device_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get device_type", postData.toString());
        String data = Fin.encodeData((postData.toString()));
        AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_device_type")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result device_type", response.toString());
                        mProgressDialog.dismiss();
                        try {
                            // The response must hold a boolean success and, when that is true, a
                            // data array. A missing key throws JSONException and shows the
                            // invalid-data toast.
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                List<DeviceType> deviceTypes = new Gson().fromJson(response.getJSONArray("data").toString(),
                                        new TypeToken<List<DeviceType>>() {
                                        }.getType());


                                // The list is replaced rather than appended so repeated loads do
                                // not duplicate entries. It is filled before the listener below
                                // can read it.
                                deviceTypeList.clear();
                                deviceTypeList.addAll(deviceTypes);
                                ArrayList<String> itemList = new ArrayList<>();

                                for (DeviceType am : deviceTypes) {
                                    itemList.add(am.getDevice_type_name());
                                }


                                spinner_device_type.setItems(itemList);
                                spinner_device_type.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                        device_type_id = deviceTypeList.get(position).getDevice_type_id();
                                    }
                                });
                                // The id is set directly here as well as selecting index 0, so the
                                // value that gets saved matches the shown item without relying on
                                // the listener. For example, data [{id 7},{id 9}] gives 7 here,
                                // and 9 if the user then picks the second row. An empty list
                                // leaves device_type_id at 0.
                                if (deviceTypeList.size() > 0) {
                                    device_type_id =  deviceTypeList.get(0).getDevice_type_id();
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
                        // Network failures and unparseable responses land here; the spinner stays
                        // empty and device_type_id stays 0.
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void getMasterDeviceReason() {
        JSONObject postData = new JSONObject();
        mProgressDialog.show();

        try {
            // Sends the same fixed body as the type request; the reason list is not filtered by
            // the chosen type here.
            postData.put("device_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get device_master", postData.toString());
        String data = Fin.encodeData((postData.toString()));
        AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_device_master_reason")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result device_master", response.toString());
                        mProgressDialog.dismiss();
                        try {
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                List<DeviceMasterReason> deviceMasterReasons = new Gson().fromJson(response.getJSONArray("data").toString(),
                                        new TypeToken<List<DeviceMasterReason>>() {
                                        }.getType());


                                deviceMasterReasonList.clear();
                                // Kept in spinner order so the selected position maps to its
                                // reason id.
                                deviceMasterReasonList.addAll(deviceMasterReasons);
                                ArrayList<String> itemList = new ArrayList<>();

                                for (DeviceMasterReason am : deviceMasterReasons) {
                                    itemList.add(am.getReason_name());
                                }


                                spinner_reason.setItems(itemList);
                                spinner_reason.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                        reason_qc = deviceMasterReasonList.get(position).getReason_id();
                                    }
                                });
                                // As with types, the first reason is preselected and its id copied
                                // to reason_qc; an empty list leaves reason_qc at 0.
                                if (deviceMasterReasonList.size() > 0) {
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
     * Builds the save payload from the stored user and the current form state, checks it, then
     * uploads it as a multipart field.
     */
    private void saveDeviceMaster() {
        JSONObject dataMessage = new JSONObject();

        try {
            PreferencesHelper mPreferencesHelper = new PreferencesHelper(getApplicationContext());
            Gson gson = new Gson();
            DataUser dataUser = gson.fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
            // If the stored user or its employee data is absent, these calls throw. The catch then
            // prints the trace and returns with no message or request.
            dataMessage.put("user_id", dataUser.getUserId());
            dataMessage.put("emp_id", dataUser.getDataEmp().getEmpId());
            dataMessage.put("company_id", dataUser.getDataEmp().getCompanyId());
            dataMessage.put("device_type_id", device_type_id);
            dataMessage.put("sn", input_sn.getText().toString());
            dataMessage.put("lolos_qc", lolos_qc);
            dataMessage.put("reason_qc", reason_qc);
            Log.d("data message", dataMessage.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Sends only when a type id is set and the serial is non-empty. The QC flag and reason are
        // not checked, so reason_qc may be 0.
        if (device_type_id != 0 && !input_sn.getText().toString().isEmpty()) {
            mProgressDialog.show();
            Log.d("data kirim pesan", dataMessage.toString());

            // The encoded JSON travels as the single multipart parameter data, unlike the loaders,
            // which send a string body.
            AndroidNetworking.upload(Fin.ENDPOINT_API + "tools/save_device_master_non_cloud")
                    .addMultipartParameter("data", Fin.encodeData(dataMessage.toString()))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("result offer", response.toString());
                            mProgressDialog.dismiss();
                            try {
                                if (response.getBoolean("success")) {
                                    AlerterHelper.showInfo(InputDeviceActivity.this, getString(R.string.success_save_device));
                                    // Only the serial is cleared on success, so the type, QC state
                                    // and reason carry over to the next device.
                                    input_sn.setText("");
                                } else {
                                    // A failed save is explained by looking up the server's
                                    // error_code through ZalmedorApplication.getMessage.
                                    AlerterHelper.showWarning(InputDeviceActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                                }
                            } catch (JSONException e) {
                                // A response missing success or error_code ends here with no
                                // message, and the dialog has already been dismissed.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            mProgressDialog.dismiss();
                            error.printStackTrace();
                            // Transport errors use a fixed message key instead of a code from the
                            // server.
                            AlerterHelper.showError(InputDeviceActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));

                        }
                    });
        } else {
            AlerterHelper.showWarning(InputDeviceActivity.this, getString(R.string.please_fill_all_data));
        }


    }


    /**
     * Has the View parameter Android expects of a layout onClick handler. It starts ScanActivity
     * limited to 1D barcodes, with request code 100 so onActivityResult can match the result.
     */
    public void clickScanSN(View view) {
        IntentIntegrator scanIntegrator = new IntentIntegrator(InputDeviceActivity.this);
        scanIntegrator.setCaptureActivity(ScanActivity.class);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        scanIntegrator.setRequestCode(100);
        scanIntegrator.initiateScan();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == 100) {
            String originalQrData = null;
            // handle scan result
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(resultCode, intent);
            // A cancelled scan gives null contents, so the serial field keeps its text. Other
            // request codes are ignored, and super is not called.
            originalQrData = scanningResult.getContents();
            if (originalQrData != null) {
                input_sn.setText(originalQrData);
            }
            Log.d("Data Scan SN", "originalQrData => " + originalQrData);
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
        // The send action triggers saveDeviceMaster and home closes the screen; unknown items are
        // still reported as handled.
        switch (item.getItemId()) {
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
