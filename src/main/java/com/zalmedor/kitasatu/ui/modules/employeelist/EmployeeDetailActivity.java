/*
 * Shows one employee record handed over through the launching intent and lets the user capture a
 * replacement photo with the camera and upload it. onCreate reads the stored user and the intent
 * record, sets up the toolbar, then binds views, fills the texts and status icons and wires the
 * buttons. A camera photo comes back through onActivityResult into onPhotosReturned, which encodes
 * it into mStrChangePhoto and reveals the preview, delete and save controls, while the delete
 * button resets that state. Saving posts company id, employee id, pin and the encoded photo as one
 * encoded multipart field, and a success response finishes the activity with RESULT_OK.
 */
package com.zalmedor.kitasatu.ui.modules.employeelist;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.balysv.materialripple.MaterialRippleLayout;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.EmployeeRecordsData;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.modules.attendance.ImagesAdapter;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.CircleTransform;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.PicassoTrustAll;
import com.zalmedor.kitasatu.util.SamplingAndRotationBitmap;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class EmployeeDetailActivity extends BaseActivity {

    /**
     * Intent extra key written by navigate and read back in initData, so both sides must use this
     * same constant.
     */
    public static String KEY_DATA = "com.zalmedor.io.data.KEY_DATA";
    /**
     * Bundle key under which the captured photo files survive activity recreation.
     */
    private static final String PHOTOS_KEY = "employee_photos_list";
    private final static String TAG = EmployeeDetailActivity.class.getSimpleName();
    /**
     * Request code used when opening the timeline screen; onActivityResult hands every result to
     * EasyImage without checking this code.
     */
    private static final int TIMELINE_REQUEST = 1;

    CircularImageView photoImage;
    TextView nameText;
    TextView jobTitleLocationText;
    TextView pinNikText;
    TextView devicePrivilegeText;
    TextView deviceFingerprintText;
    TextView devicePasswordText;
    TextView deviceCardText;
    TextView deviceFaceText;
    TextView yosText;
    ImageView fingerprintIcon;
    ImageView passwordIcon;
    ImageView cardIcon;
    ImageView faceIcon;
    LinearLayout fabMenuLayout;
    LinearLayout changePhotoLayout;
    LinearLayout actionLayout;
    ImageView changePhotoImage;
    MaterialRippleLayout deletePhotoButton;
    MaterialRippleLayout changePhotoButton;
    MaterialRippleLayout saveButton;

    protected RecyclerView recyclerView;

    /**
     * Camera files shown in the list; the same list object is given to imagesAdapter, so it is
     * replaced from saved state before the adapter is built and changed in place afterwards.
     */
    private ArrayList<File> photos = new ArrayList<>();
    private ImagesAdapter imagesAdapter;
    private ActionBar actionBar;
    /**
     * Signed-in user parsed from preferences; its user type decides whether the change photo
     * action is allowed.
     */
    private DataUser mDataUser;
    private ProgressDialog progressDialog;
    /**
     * Record passed in by navigate; initComponent and sendDataToServer read it without a null
     * check, so the extra must be present.
     */
    private EmployeeRecordsData mData;

    private PreferencesHelper mPreferencesHelper;
    /**
     * Encoded form of the last captured photo, sent as emp_photo; it is empty until a photo is
     * returned and again after delete.
     */
    private String mStrChangePhoto = "";

    final int permissionRequestCode = 1;
    /**
     * Requested all together, but only when the write storage permission is found missing in
     * initComponent.
     */
    final String[] permissions = new String[] {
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

    public EmployeeDetailActivity() {

    }

    /**
     * Started for result so the caller learns of a successful save through RESULT_OK set in
     * showSuccessful.
     */
    public static void navigate(Activity activity, EmployeeRecordsData data, int requestCode) {
        Intent intent = new Intent(activity, EmployeeDetailActivity.class);
        intent.putExtra(KEY_DATA, data);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Order matters: the layout must be set before initToolbar and initComponent look up views,
     * and initData must fill mData before initComponent reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);

        setContentView(R.layout.activity_employee_detail);

        initData();
        initToolbar();
        initComponent(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops the EasyImage configuration set in initComponent when the screen goes away.
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the captured files across rotation; initComponent restores them under the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PHOTOS_KEY, photos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage inspects the request and result codes itself and reports back only through the
        // callback below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                Log.d(TAG, "source file => " + source.toString());

                // Only camera sources are accepted, compared by their enum names; files picked
                // from the gallery raise a warning and are never added to photos.
                if(source.toString().equals("CAMERA") || source.toString().equals("CAMERA_IMAGE")) {
                    onPhotosReturned(imagesFiles);
                } else {
                    AlerterHelper.showWarning(EmployeeDetailActivity.this,
                        getString(R.string.pick_from_camera_only));
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // When a camera shot is cancelled, the file already created for it is deleted so
                // no empty image is left behind.
                if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(EmployeeDetailActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }

        });
    }

    /**
     * Appends every returned file to the list, but only the first one is previewed and encoded;
     * for example two returned files both appear in the list while mStrChangePhoto holds the
     * first.
     */
    private void onPhotosReturned(List<File> returnedPhotos) {

        photos.addAll(returnedPhotos);
        imagesAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(photos.size() - 1);

        // Expects at least one file, since get(0) on an empty list throws.
        File imgFile  =  new File(returnedPhotos.get(0).getPath());
        Uri selectedImage = Uri.fromFile(imgFile);

        Bitmap photo;
        try {
            // The bitmap is sampled and rotated before encoding; on IOException the file stays in
            // photos but the encoded string and the layouts are left unchanged.
            photo = SamplingAndRotationBitmap.handleSamplingAndRotationBitmap(this, selectedImage);
            Picasso.with(this).load(imgFile).into(changePhotoImage);
            mStrChangePhoto = Tools.encodeImage(photo);

            // Swaps the floating menu for the preview, delete button and save row so the user can
            // confirm or discard the photo.
            setLytVisible(fabMenuLayout,false);
            setLytVisible(changePhotoLayout, true);
            setMrlVisible(deletePhotoButton, true);
            setLytVisible(actionLayout, true);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "printStackTrace => " + e.toString());
        }
    }

    private void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        Gson gson = new Gson();
        // The stored user is kept as a JSON string and parsed here on each creation.
        mDataUser = gson.fromJson(mPreferencesHelper.getDataUser(), DataUser.class);

        mData = (EmployeeRecordsData) getIntent().getSerializableExtra(KEY_DATA);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The home arrow is routed through onOptionsItemSelected to onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.employee_detail));

        Tools.systemBarLolipop(this);
    }

    private void initComponent(Bundle savedInstanceState) {
        new DialogFactory();
        progressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        photoImage =  (CircularImageView) findViewById(R.id.img_photo);
        nameText = (TextView) findViewById(R.id.tv_name);
        jobTitleLocationText = (TextView) findViewById(R.id.tv_job_title_location);
        pinNikText = (TextView) findViewById(R.id.tv_pin_nik);
        devicePrivilegeText = (TextView) findViewById(R.id.tv_device_privilege);
        deviceFingerprintText = (TextView) findViewById(R.id.tv_device_fingerprint);
        devicePasswordText = (TextView) findViewById(R.id.tv_device_password);
        deviceCardText = (TextView) findViewById(R.id.tv_device_card);
        deviceFaceText = (TextView) findViewById(R.id.tv_device_face);
        yosText = (TextView) findViewById(R.id.tv_yos);
        fingerprintIcon = (ImageView) findViewById(R.id.img_device_fingerprint);
        passwordIcon = (ImageView) findViewById(R.id.img_device_password);
        cardIcon = (ImageView) findViewById(R.id.img_device_card);
        faceIcon = (ImageView) findViewById(R.id.img_device_face);
        fabMenuLayout = (LinearLayout) findViewById(R.id.lyt_fab_menu);
        changePhotoLayout = (LinearLayout) findViewById(R.id.lyt_change_photo);
        actionLayout = (LinearLayout) findViewById(R.id.lyt_action);
        changePhotoImage = (ImageView) findViewById(R.id.img_change_photo);
        deletePhotoButton = (MaterialRippleLayout) findViewById(R.id.btn_delete_photo);
        changePhotoButton = (MaterialRippleLayout) findViewById(R.id.btn_change_photo);
        saveButton = (MaterialRippleLayout) findViewById(R.id.btn_save);

        // Restored before the adapter is created so the adapter receives the restored list rather
        // than the empty initial one.
        if (savedInstanceState != null) photos = (ArrayList<File>) savedInstanceState.getSerializable(PHOTOS_KEY);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        imagesAdapter = new ImagesAdapter(this, photos);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(imagesAdapter);

        // Only the write storage permission is checked; if it is missing the whole list is
        // requested and EasyImage is not configured on this pass.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        } else {
            EasyImage.configuration(this).setImagesFolderName("CompanyPhotos")
                    .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                    .setCopyPickedImagesToPublicGalleryAppFolder(true)
                    .setAllowMultiplePickInGallery(true);
        }

        String strPhoto = mData.getEmpPhoto();
        String strName = mData.getEmpName();
        String strPosition = mData.getPositionName();
        String strLocation = mData.getLocationName();
        String strPin = mData.getEmpPin();
        String strNik = mData.getEmpNik();
        String strPass = mData.getDevicePassword();
        // Years of service text derived from the join date.
        String strYos = Tools.getJoinDatePeriod(this, mData.getJoinDate());
        // These Integer values are unboxed by the comparisons below, so a null field would throw
        // there.
        Integer intPrivii = mData.getDevicePrivilege();
        Integer devFinger = mData.getDeviceFinger();
        Integer devRfid = mData.getDeviceRfid();
        Integer devFace = mData.getDeviceFace();
        Integer status = mData.getStatus();

        // Joins with a comma, e.g. position Staff and location Main give "Staff, Main"; pin and
        // nik are joined the same way.
        String strJTL = strPosition + ", " + strLocation;
        String strPinNik = strPin + ", " + strNik;
        // Privilege values 1 to 3 map to their labels and any other value keeps "-".
        String strPrivii = "-";
        if (intPrivii.equals(1)) {
            strPrivii = getString(R.string.privilege_1);
        } else if (intPrivii.equals(2)) {
            strPrivii = getString(R.string.privilege_2);
        } else if (intPrivii.equals(3)) {
            strPrivii = getString(R.string.privilege_3);
        }

        // Fingerprint counts as enrolled only when greater than zero, while card and face below
        // count as enrolled for any non-zero value.
        if (devFinger > 0) {
            fingerprintIcon.setColorFilter(getResources().getColor(R.color.green_400));
            deviceFingerprintText.setText(getString(R.string.yes));
        } else {
            fingerprintIcon.setColorFilter(getResources().getColor(R.color.background_holo_light));
            deviceFingerprintText.setText(getString(R.string.no));
        }

        // An empty password or the text "0" is shown as no password.
        if (strPass.equals("") || strPass.equals("0")) {
            passwordIcon.setColorFilter(getResources().getColor(R.color.background_holo_light));
            devicePasswordText.setText(getString(R.string.no));
        } else {
            passwordIcon.setColorFilter(getResources().getColor(R.color.green_400));
            devicePasswordText.setText(getString(R.string.yes));
        }

        if (!devRfid.equals(0)) {
            cardIcon.setColorFilter(getResources().getColor(R.color.green_400));
            deviceCardText.setText(getString(R.string.yes));
        } else {
            cardIcon.setColorFilter(getResources().getColor(R.color.background_holo_light));
            deviceCardText.setText(getString(R.string.no));
        }

        if (!devFace.equals(0)) {
            faceIcon.setColorFilter(getResources().getColor(R.color.green_400));
            deviceFaceText.setText(getString(R.string.yes));
        } else {
            faceIcon.setColorFilter(getResources().getColor(R.color.background_holo_light));
            deviceFaceText.setText(getString(R.string.no));
        }

        // The remote photo is loaded only for a real value; null, empty, "-" and "no-image.png"
        // all fall back to the placeholder image.
        if (strPhoto != null && !strPhoto.isEmpty() && !strPhoto.equals("-") && !strPhoto.equals("no-image.png")) {
            PicassoTrustAll.getInstance(this).load(strPhoto).transform(new CircleTransform()).into(photoImage);
        } else {
            photoImage.setImageResource(R.drawable.unknown_circle);
        }

        nameText.setText(strName);
        jobTitleLocationText.setText(strJTL);
        pinNikText.setText(strPinNik);
        devicePrivilegeText.setText(strPrivii);
        yosText.setText(strYos);

        // Discards the pending photo: restores the floating menu, hides preview and save row,
        // deletes any cancelled camera file, clears the list and empties mStrChangePhoto.
        deletePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLytVisible(fabMenuLayout, true);
                setLytVisible(changePhotoLayout, false);
                setLytVisible(actionLayout, false);

                File photoFile = EasyImage.lastlyTakenButCanceledPhoto(EmployeeDetailActivity.this);
                if (photoFile != null) photoFile.delete();
                photos.clear();
                imagesAdapter.notifyDataSetChanged();
                mStrChangePhoto = "";
            }
        });

        changePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabChangePhoto();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDataToServer();
            }
        });

        // Initial state hides the preview, delete button and save row until a camera photo is
        // returned.
        setLytVisible(changePhotoLayout,false);
        setMrlVisible(deletePhotoButton, false);
        setLytVisible(actionLayout, false);
    }

    /**
     * Dispatches by the clicked view id; the dashboard and messages entries only log.
     */
    public void btFabClick(View view) {
        switch (view.getId()) {
            case R.id.fab_dashboard:
                Log.d(TAG, "fab_dashboard clicked");
                break;

            case R.id.fab_timeline:
                fabTimeline();
                break;

            case R.id.fab_messages:
                Log.d(TAG, "fab_messages clicked");
                break;

            case R.id.fab_change_photo:
                fabChangePhoto();
                break;
        }
    }

    private void fabTimeline() {
        EmployeeTimelineActivity.navigate(this, mData, TIMELINE_REQUEST);
    }

    /**
     * Users of type 5 get a warning; any other type opens the chooser, though gallery picks are
     * later rejected in onImagesPicked.
     */
    private void fabChangePhoto() {
        String cantUseThisMenu = getString(R.string.cant_use_this_menu);
        boolean canDefaultMenu = (mDataUser.getUserType() != 5);

        if (canDefaultMenu) {
            EasyImage.openChooserWithGallery(this, getString(R.string.pick_source), 0);
        } else {
            AlerterHelper.showWarning(this, cantUseThisMenu);
        }
    }

    /**
     * Shows or removes a layout; GONE also frees its space.
     */
    public void setLytVisible(LinearLayout lytall, boolean status) {
        lytall.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void setMrlVisible(MaterialRippleLayout lytall, boolean status) {
        lytall.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void showProgressDialog() {
        progressDialog.show();
    }

    public void stopProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Turns an error code into a message through ZalmedorApplication and dismisses the progress
     * dialog opened in sendDataToServer.
     */
    public void showError(String strError) {
        ZalmedorApplication zalmedorApplication = ZalmedorApplication.getInstance();
        String strMessage = zalmedorApplication.getMessage(strError);
        AlerterHelper.showError(this, strMessage);

        stopProgressDialog();
    }

    /**
     * The response body is not read; the activity closes with RESULT_OK and no data for the caller
     * of navigate.
     */
    public void showSuccessful(JSONObject response) {
        stopProgressDialog();
        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * Builds the request from the current record and photo; a JSONException is only logged, so a
     * partly filled object would still be sent.
     */
    public void sendDataToServer() {
        JSONObject values = new JSONObject();
        try {
            values.put("company_id", mData.getCompanyId());
            values.put("emp_id", mData.getEmpId());
            values.put("emp_pin", mData.getEmpPin());
            values.put("emp_photo", mStrChangePhoto);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "data original approval prepared");

        // The whole JSON text goes through Fin.encodeData and travels as the single multipart
        // field named data.
        String data = Fin.encodeData(values.toString());

        Log.d(TAG, "data encoded approval prepared");

        // Every outcome below dismisses this dialog, through either showSuccessful or showError.
        showProgressDialog();

        // Each save builds a new OkHttpClient and posts to the employee/update path under the
        // employeeUpdate tag.
        AndroidNetworking.upload(Fin.ENDPOINT_API +"employee/update")
                .addMultipartParameter("data", data)
                .setOkHttpClient(new OkHttpClient())
                .setTag("employeeUpdate")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        Log.d(TAG, "bytesUploaded => " + bytesUploaded);
                        Log.d(TAG, "totalBytes => " + totalBytes);
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d(TAG, "response => " + response.toString());
                        try {
                            // A true success flag finishes the screen; false reads error_code and
                            // shows the matching message.
                            boolean isAvailable = Boolean.valueOf(response.getBoolean("success"));
                            if (isAvailable) {
                                showSuccessful(response);
                            } else {
                                String strError = response.getString("error_code");
                                showError(strError);
                            }
                        } catch (JSONException e) {
                            showError("APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network or HTTP failures are reported with their own fixed code before
                        // the raw response is logged.
                        showError("APK_G_1");
                        Log.d(TAG, "response error => " + error.getResponse());
                    }
                });
    }
}
