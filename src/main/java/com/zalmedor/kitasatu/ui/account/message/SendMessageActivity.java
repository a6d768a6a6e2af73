/*
 * Composes and sends a message: the screen loads lookup lists from the server, lets the user pick
 * source, category, office and recipient, attach a file, a photo or scanned code text, and posts
 * it all to tools/send_message. Loading is a chain of callbacks. initialize starts the source and
 * category requests, each successful response calls getOffice, and the office response calls
 * getOfficeEmp; spinner listeners re-enter the same chain when a choice changes. Choices live in
 * the integer id fields, where 0 means nothing chosen, and each backing list keeps its spinner's
 * order. Attachments come back through onActivityResult under the request codes 12, 106, 107 and
 * 300 that the click handlers use.
 */
package com.zalmedor.kitasatu.ui.account.message;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataEmp;
import com.zalmedor.kitasatu.data.model.DataOffice;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.MessageCategory;
import com.zalmedor.kitasatu.data.model.MessageSource;
import com.zalmedor.kitasatu.ui.account.guestbook.GuestbookActivity;
import com.zalmedor.kitasatu.ui.modules.scan.ScanActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.FileUtil;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.SamplingAndRotationBitmap;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are written by click handlers and by network callbacks; a callback reads the field values
 * current when it runs, not those at request time, except where getOfficeEmp captures them.
 */
public class SendMessageActivity extends AppCompatActivity {

    private ActionBar actionBar;
    /**
     * One dialog is shared by every request: each request shows it and each response or error
     * dismisses it, so with overlapping requests it can close while another request is still
     * pending.
     */
    private ProgressDialog mProgressDialog;
    private PreferencesHelper mPreferencesHelper;
    /**
     * Loaded from preferences in initialize; getOfficeEmp uses its employee id to drop the current
     * user from the recipient list.
     */
    private DataUser mDataUser;
    /**
     * Shown while the selected category's type is 0, hidden for any other type.
     */
    private LinearLayout lyt_memo;

    private TextInputEditText input_file, input_message;
    private MaterialSpinner spinner_source;
    private MaterialSpinner spinner_type;
    private MaterialSpinner spinner_office;
    private MaterialSpinner spinner_office_emp;

    /**
     * Each list holds the server rows behind the matching spinner in the same order, so a spinner
     * position is also an index into the list; each is cleared and refilled on every successful
     * response.
     */
    private List<MessageCategory> messageCategoryList = new ArrayList<>();
    private List<MessageSource> messageSourceList = new ArrayList<>();
    private List<DataOffice> officeList = new ArrayList<>();
    private List<DataEmp> officeEmpList = new ArrayList<>();

    /**
     * Content URI of the file picked through clickUploadFile; null means no file is attached, and
     * sendMessage then has nothing to read or upload.
     */
    private Uri uriFile = null;

    /**
     * Ids of the current choices, where 0 means not chosen; sendMessage and sendProspek refuse to
     * send while a required one is still 0.
     */
    private Integer source_id=0;
    private Integer category_id=0;
    private Integer location_id=0;
    private Integer emp_id=0;

    private ImageView photo_message;
    /**
     * Image from the gallery or camera after sampling and rotation; each new pick replaces it, and
     * it is written to a file only when sending.
     */
    private Bitmap photo;
    /**
     * Absolute path of the file the camera is told to write into; createImageFile sets it, and it
     * is saved across recreation so the camera result can still be read.
     */
    private String currentPhotoPath;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        // On recreation, for example after the process was ended while the camera app was open,
        // the saved path is restored so the 107 result can find the file.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
        initToolbar();
        // initialize looks up views and starts requests, so it must run after setContentView and
        // the toolbar setup.
        initialize();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate.
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.new_activity));
        Tools.systemBarLolipop(this);
    }

    private void initialize() {
        mProgressDialog = new DialogFactory().createProgressDialog(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // The stored user is held in preferences as a JSON string and parsed with Gson.
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
        spinner_source = findViewById(R.id.spinner_source);
        spinner_type = findViewById(R.id.spinner_type);
        spinner_office = findViewById(R.id.spinner_office);
        spinner_office_emp = findViewById(R.id.spinner_to);
        lyt_memo = findViewById(R.id.lyt_memo);
        input_file = findViewById(R.id.input_file);
        input_message = findViewById(R.id.input_message);
        photo_message = findViewById(R.id.photo_message);

        // Both requests start at once and finish in any order; each successful response ends by
        // calling getOffice, so when both succeed the office list is fetched twice on start-up.
        getSourceMessage();
        getCategoryMessage();
    }

    /**
     * Fetches message sources into spinner_source. On success it selects the first entry, copies
     * its id into source_id and continues the chain with getOffice; on a false success flag or
     * malformed data it only shows a toast.
     */
    private void getSourceMessage() {
        JSONObject data = new JSONObject();
        mProgressDialog.show();
        try {
            // The body is a fixed value and does not depend on any choice.
            data.put("messages_source_id", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get message source", data.toString());
        // The JSON text goes through Fin.encodeData and is sent as the raw string body, the same
        // way every request in this class is built.
        String encData = Fin.encodeData(data.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_message_source")
                .addStringBody(encData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result source", response.toString());
                        // Dismissed before parsing, so a parse failure below does not leave the
                        // dialog on screen.
                        mProgressDialog.dismiss();
                        try {
                            // A missing success or data key throws JSONException, which lands in
                            // the catch and shows the Data not Valid toast.
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                Gson gson = new Gson();
                                List<MessageSource> datas = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<List<MessageSource>>() {
                                }.getType());
                                // Refilled before the spinner items are set, so positions later
                                // reported by the listener match this list.
                                messageSourceList.clear();
                                messageSourceList.addAll(datas);
                                List<String> names = new ArrayList<>();
                                for (int i = 0; i < datas.size(); i++) {
                                    names.add(datas.get(i).getMessages_source_name());
                                }

                                spinner_source.setItems(names);
                                // This listener only updates source_id; unlike the category and
                                // office listeners it starts no reload.
                                spinner_source.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                                        source_id = messageSourceList.get(position).getMessages_source_id();
                                    }
                                });

                                // With an empty result the spinner stays empty and source_id keeps
                                // its previous value, 0 on first load.
                                if (messageSourceList.size() > 0) {
                                    source_id = messageSourceList.get(0).getMessages_source_id();
                                    spinner_source.setSelectedIndex(0);
                                }

                                getOffice();

                            } else {
                                // On this path getOffice is not called from here, so the rest of
                                // the chain depends on the category response.
                                Toast.makeText(getApplicationContext(), "Message Source not Found", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Fetches message categories into spinner_type. The chosen category controls three things:
     * whether the memo area is visible, the starting message text (the category's template, or
     * empty), and, through getOffice, which recipients are listed.
     */
    private void getCategoryMessage() {
        JSONObject data = new JSONObject();
        mProgressDialog.show();
        try {
            data.put("messages_category_id", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get message category", data.toString());
        String encData = Fin.encodeData(data.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_message_category")
                .addStringBody(encData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        mProgressDialog.dismiss();
                        try {
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                Gson gson = new Gson();
                                List<MessageCategory> datas = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<List<MessageCategory>>() {
                                }.getType());
                                messageCategoryList.clear();
                                messageCategoryList.addAll(datas);
                                List<String> names = new ArrayList<>();
                                for (int i = 0; i < datas.size(); i++) {
                                    names.add(datas.get(i).getMessages_category_name());
                                }

                                spinner_type.setItems(names);
                                spinner_type.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                                        category_id = messageCategoryList.get(position).getMessages_category_id();
                                        // Type 0 categories are sent as memos through sendMessage
                                        // and show the memo area; any other type hides it and is
                                        // sent through sendProspek.
                                        if (messageCategoryList.get(position).getMessages_category_type() == 0) {
                                            lyt_memo.setVisibility(View.VISIBLE);
                                        } else {
                                            lyt_memo.setVisibility(View.GONE);
                                        }
                                        // Replaces whatever the user typed with the new category's
                                        // template, or clears the box when the category has none.
                                        if(messageCategoryList.get(spinner_type.getSelectedIndex()).getMessages_category_template()!=null){
                                            input_message.setText(messageCategoryList.get(spinner_type.getSelectedIndex()).getMessages_category_template());
                                        }else{
                                            input_message.setText("");
                                        }

                                        // Reloads offices and then recipients, because
                                        // getOfficeEmp sends category_id and the recipient list
                                        // depends on it.
                                        getOffice();
                                    }
                                });
                                // Applies to entry 0 the same visibility and id the listener would
                                // set, so the form matches the first category without waiting for
                                // a user pick.
                                if (messageCategoryList.size() > 0) {
                                    spinner_type.setSelectedIndex(0);
                                    if (messageCategoryList.get(0).getMessages_category_type() == 0) {
                                        lyt_memo.setVisibility(View.VISIBLE);
                                    } else {
                                        lyt_memo.setVisibility(View.GONE);
                                    }
                                    category_id = messageCategoryList.get(0).getMessages_category_id();
                                }
                                // The size check guards the get on an empty list; with no
                                // categories the message box is cleared.
                                if(messageCategoryList.size() > 0 && messageCategoryList.get(spinner_type.getSelectedIndex()).getMessages_category_template()!=null){
                                    input_message.setText(messageCategoryList.get(spinner_type.getSelectedIndex()).getMessages_category_template());
                                }else{
                                    input_message.setText("");
                                }

                                // Runs after category_id is set, so the recipients requested next
                                // belong to the first category.
                                getOffice();

                            } else {
                                Toast.makeText(getApplicationContext(), "Message Category not Found", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Fetches the office list into spinner_office and then calls getOfficeEmp. It runs from both
     * start-up responses and on every category change, so an office the user already chose must
     * survive: location_id falls back to the first office only while it is still 0.
     */
    private void getOffice() {
        JSONObject data = new JSONObject();
        mProgressDialog.show();
        try {
            // The body carries a fixed emp_id, not the logged-in user's.
            data.put("emp_id", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get office", data.toString());
        String encData = Fin.encodeData(data.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_office")
                .addStringBody(encData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        mProgressDialog.dismiss();
                        try {
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                Gson gson = new Gson();
                                List<DataOffice> datas = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<List<DataOffice>>() {
                                }.getType());
                                officeList.clear();
                                officeList.addAll(datas);
                                List<String> names = new ArrayList<>();
                                for (int i = 0; i < datas.size(); i++) {
                                    names.add(datas.get(i).getLocation_name());
                                }

                                spinner_office.setItems(names);
                                spinner_office.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                                        // Changing the office reloads only the recipients, not the
                                        // offices.
                                        location_id = officeList.get(position).getLocation_id();
                                        getOfficeEmp();
                                    }
                                });

                                // Example: the user picks an office with id 7, so location_id is
                                // 7; a later category change reruns this method, the check sees 7,
                                // not 0, and keeps it, so recipients are requested for office 7.
                                if (location_id == 0 && officeList.size() > 0) {
                                    location_id = officeList.get(0).getLocation_id();
                                    spinner_office.setSelectedIndex(0);
                                }

                                // Called on every success, so each office refresh is followed by a
                                // recipient refresh using the current location_id and category_id.
                                getOfficeEmp();

                            } else {
                                Toast.makeText(getApplicationContext(), "Office not Found", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Fetches employees of the chosen office for the chosen category into spinner_office_emp,
     * leaving out the logged-in employee. Several calls can be in flight at once (start-up, office
     * change, category change), so each request captures its ids and its response is applied only
     * if they still match the current choices.
     */
    private void getOfficeEmp() {
        JSONObject data = new JSONObject();
        // Captured at request time and compared with the live fields when the response arrives.
        final Integer requestLocationId = location_id;
        final Integer requestCategoryId = category_id;
        mProgressDialog.show();
        try {
            data.put("location_id", location_id);
            data.put("messages_category_id", category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get emp", data.toString());
        String encData = Fin.encodeData(data.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_office_emp")
                .addStringBody(encData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        mProgressDialog.dismiss();
                        try {
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                Gson gson = new Gson();
                                // Stale response: office or category changed after this request
                                // went out. Example: request A goes out for office 5, the user
                                // switches to office 7 and request B goes out; when A returns, 5
                                // does not equal 7, so A is dropped and B fills the spinner.
                                if (!requestLocationId.equals(location_id) || !requestCategoryId.equals(category_id)) {
                                    return;
                                }
                                List<DataEmp> datas = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<List<DataEmp>>() {
                                }.getType());

                                // Keeps every employee except the current user, so the user cannot
                                // pick themselves as recipient.
                                List<DataEmp> dataTampung = new ArrayList<>();
                                for(int i=0; i< datas.size(); i++){
                                    if(datas.get(i).getEmpId() != mDataUser.getDataEmp().getEmpId()){
                                        dataTampung.add(datas.get(i));
                                    }
                                }

                                datas = dataTampung;
                                // Filled from the filtered rows, so its indexes line up with the
                                // names given to the spinner.
                                officeEmpList.clear();
                                officeEmpList.addAll(datas);
                                List<String> names = new ArrayList<>();
                                for (int i = 0; i < datas.size(); i++) {
                                    names.add(datas.get(i).getEmpName());
                                }

                                if(names.size() >0){
                                    spinner_office_emp.setItems(names);
                                    
                                    spinner_office_emp.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                                        @Override
                                        public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                                            emp_id = officeEmpList.get(position).getEmpId();
                                        }
                                    });

                                    // The first recipient is selected by default so emp_id follows
                                    // the newly loaded list.
                                    emp_id = officeEmpList.get(0).getEmpId();
                                    spinner_office_emp.setSelectedIndex(0);
                                    spinner_office_emp.setEnabled(true);
                                }else{
                                    // No recipient at this office: forget the previous office's one.
                                    emp_id = 0;
                                    // The spinner is disabled and shows a placeholder label; with
                                    // emp_id at 0 the check in sendMessage refuses to send.
                                    spinner_office_emp.setEnabled(false);
                                    spinner_office_emp.setText(getString(R.string.staff_destination));
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "Employee not Found", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Opens a chooser for any file type; the result returns to onActivityResult with request code
     * 12.
     */
    public void clickUploadFile(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branch does not check resultCode; when data is null, as it can be after a cancel,
        // the dereference throws and the catch only logs, leaving any earlier uriFile in place.
        if (requestCode == 12) {
            try {
                String path = data.getDataString();
                Uri uri = data.getData();
                Log.d("Data", path);
                Log.d("Data Name", getFileName(uri));
                // Stored before the permission calls, so a failure in them still keeps the chosen
                // file and its shown name.
                uriFile = uri;
                input_file.setText(getFileName(uri));
                grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Asks to keep read access to the URI beyond this activity, passing only the flags
                // the picker granted; a provider that offers no persistable grant makes this
                // throw, and the catch logs it.
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 106 && resultCode == RESULT_OK) {
            try {
                Uri imageUri = data.getData();
                // The helper decodes the picked image with sampling and rotation; the result
                // replaces any earlier photo and its preview.
                Bitmap selectedImage = SamplingAndRotationBitmap.handleSamplingAndRotationBitmap(this, imageUri);
                photo = selectedImage;
                photo_message.setImageBitmap(selectedImage);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 107 && resultCode == RESULT_OK) {
            try {
                // The camera wrote the full image to the file prepared by clickTakePhoto, so the
                // saved path is the source and the returned intent is not read.
                File file = new File(currentPhotoPath);
                Bitmap selectedImage = SamplingAndRotationBitmap.handleSamplingAndRotationBitmap(this, Uri.fromFile(file));
                photo = selectedImage;
                photo_message.setImageBitmap(selectedImage);
                Log.d("data photo", "byte : " + photo.getByteCount());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        }else if(requestCode == 300){
            // getContents is null when the scan was cancelled or produced nothing, and then the
            // message is left as it is.
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
            String originalQrData = result.getContents();
            if(originalQrData != null){
                // The code text is appended after a space to what is already typed; for example
                // Hello plus a scan of ABC123 gives Hello ABC123.
                input_message.setText(Objects.requireNonNull(input_message.getText()).append(" " + originalQrData));
            }
            Log.d("Data Scan SN", "originalQrData => " + originalQrData);
        }

    }

    /**
     * Returns a display name for a URI: the provider's DISPLAY_NAME for content URIs, otherwise
     * the last path segment. Any exception leads to one more try with the path segment and then to
     * an empty string, so callers always get a string and no exception.
     */
    public String getFileName(Uri uri) {
        String result = null;
        try{
            if (uri.getScheme().equals("content")) {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                try {
                    // getColumnIndex gives -1 when the column is absent, and reading column -1
                    // throws, which goes to the outer catch and the path fallback.
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    // A null cursor makes this close throw; the outer catch then uses the path
                    // segment instead.
                    cursor.close();
                }
            }
            if (result == null) {
                result = uri.getPath();
                // Example: a path of /document/raw/report.pdf is cut after the last slash, giving
                // report.pdf; a path with no slash is returned whole.
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
            return result;
        }catch (Exception e){
            if (uri != null) {
                Log.d("error uri", "" + uri.toString());
            }
            e.printStackTrace();
            try{
                result = uri.getPath();
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
                return result;
            }catch (Exception sub){
                sub.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external Pictures directory and records
     * its path in currentPhotoPath for the 107 result. createTempFile adds a random part after the
     * JPEG_yyyyMMdd_HHmmss_ prefix, so two photos taken in the same second still get different
     * files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Builds the memo payload from the current choices and message text, turns any attached file
     * and photo into Files, checks that category, message, office and recipient are all set, and
     * posts a multipart request whose parts depend on which attachments exist. On success it shows
     * a notice and finishes the activity two seconds later; otherwise the server's error_code is
     * shown as text.
     */
    private void sendMessage() {
        JSONObject data = new JSONObject();
        File fileUpload = null;
        File filePhoto = null;
        // True when no file was picked, and set true once the picked file has been read; it
        // decides below whether an exception stops the send.
        boolean fileReady = uriFile == null;
        try {

            // Read again so the payload uses the user stored now, not the one loaded at start-up.
            mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);

            data.put("user_id", mDataUser.getUserId());
            data.put("emp_id", mDataUser.getDataEmp().getEmpId());
            data.put("emp_name", mDataUser.getDataEmp().getEmpName());
            data.put("company_id", mDataUser.getDataEmp().getCompanyId());
            data.put("category_id", category_id);
            data.put("source_id", source_id);
            data.put("location_id", location_id);

            // The name comes from the spinner's selected index into the matching list; it is empty
            // when no offices were loaded.
            if(officeList.size()>0){
                data.put("location_name", officeList.get(spinner_office.getSelectedIndex()).getLocation_name());
            }else{
                data.put("location_name", "");
            }

            data.put("to", emp_id);

            // Same for the recipient's name; the list is empty when the office has no other
            // employees.
            if(officeEmpList.size()>0){
                data.put("to_name", officeEmpList.get(spinner_office_emp.getSelectedIndex()).getEmpName());
            }else{
                data.put("to_name", "");
            }

            data.put("message", input_message.getText().toString());
            if (uriFile != null) {
                // FileUtil.from turns the content URI into a File that can be attached as a
                // multipart part.
                fileUpload = FileUtil.from(this, uriFile);

                // A failure while reading throws before fileReady is set, so the catch below stops
                // the send with the warning.
                byte[] bytes = new byte[(int) fileUpload.length()];
                FileInputStream fis = new FileInputStream(fileUpload);
                fis.read(bytes);
                fis.close();

                Base64.encodeToString(bytes, Base64.DEFAULT);
                fileReady = true;
            }

            // The photo is written to "photo.jpg" for the upload. Any exception in this block
            // leaves fileUpload and filePhoto as they were; if the picked file is not ready, the
            // send stops with a warning, otherwise it is only logged.
            filePhoto = FileUtil.bitmapToFile(this, photo, "photo.jpg");

            Log.d("data message", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
            if (!fileReady) {
                AlerterHelper.showWarning(SendMessageActivity.this, getString(R.string.file_not_valid_or_incomplete_data));
                return;
            }
        }

        // All four checks must pass. Example: an office with no other employees leaves emp_id at
        // 0, so this fails and the data_not_valid warning is shown instead of sending.
        if (category_id != 0 && !input_message.getText().toString().isEmpty() && location_id != 0 && emp_id != 0) {

            mProgressDialog.show();
            Log.d("data kirim pesan", data.toString());

            // The four branches send the same data part and differ only in the file parts
            // attached: file and photo, file only, photo only, or none.
            if (fileUpload != null && filePhoto != null) {
                AndroidNetworking.upload(Fin.ENDPOINT_API + "tools/send_message")
                        .addMultipartParameter("data", Fin.encodeData(data.toString()))
                        .addMultipartFile("file", fileUpload)
                        .addMultipartFile("photo", filePhoto)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("result offer", response.toString());
                                mProgressDialog.dismiss();
                                try {
                                    if(response.getBoolean("success")){
                                        AlerterHelper.showInfo(SendMessageActivity.this, getString(R.string.success_send_message));

                                        // finish runs on the Timer's own thread after 2000 ms, and
                                        // cancel then ends that thread.
                                        final Timer timer = new Timer();
                                        TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                finish();
                                                timer.cancel();
                                            }
                                        };
                                        timer.schedule(task, 2000);
                                    }else{
                                        // The server's error_code is mapped to a text by
                                        // ZalmedorApplication.getMessage.
                                        AlerterHelper.showError(SendMessageActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                mProgressDialog.dismiss();
                                anError.printStackTrace();
                                // A network or HTTP failure shows the text for the fixed
                                // client-side code KS_APK_1 instead of a server error_code.
                                AlerterHelper.showError(SendMessageActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                            }
                        });

            } else if (fileUpload != null) {
                AndroidNetworking.upload(Fin.ENDPOINT_API + "tools/send_message")
                        .addMultipartParameter("data", Fin.encodeData(data.toString()))
                        .addMultipartFile("file", fileUpload)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("result offer", response.toString());
                                mProgressDialog.dismiss();
                                try {
                                    if(response.getBoolean("success")){
                                        AlerterHelper.showInfo(SendMessageActivity.this, getString(R.string.success_send_message));

                                        final Timer timer = new Timer();
                                        TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                finish();
                                                timer.cancel();
                                            }
                                        };
                                        timer.schedule(task, 2000);
                                    }else{
                                        AlerterHelper.showError(SendMessageActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                mProgressDialog.dismiss();
                                anError.printStackTrace();
                                AlerterHelper.showError(SendMessageActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                            }
                        });
            } else if (filePhoto != null) {
                AndroidNetworking.upload(Fin.ENDPOINT_API + "tools/send_message")
                        .addMultipartParameter("data", Fin.encodeData(data.toString()))
                        .addMultipartFile("photo", filePhoto)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("result offer", response.toString());
                                mProgressDialog.dismiss();
                                try {
                                    if(response.getBoolean("success")){
                                        AlerterHelper.showInfo(SendMessageActivity.this, getString(R.string.success_send_message));

                                        final Timer timer = new Timer();
                                        TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                finish();
                                                timer.cancel();
                                            }
                                        };
                                        timer.schedule(task, 2000);
                                    }else{
                                        AlerterHelper.showError(SendMessageActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                mProgressDialog.dismiss();
                                anError.printStackTrace();
                                AlerterHelper.showError(SendMessageActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                            }
                        });
            } else {
                // With no attachments the request is still multipart, carrying only the data part.
                AndroidNetworking.upload(Fin.ENDPOINT_API + "tools/send_message")
                        .addMultipartParameter("data", Fin.encodeData(data.toString()))
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("result offer", response.toString());
                                mProgressDialog.dismiss();
                                try {
                                    if(response.getBoolean("success")){
                                        AlerterHelper.showInfo(SendMessageActivity.this, getString(R.string.success_send_message));

                                        final Timer timer = new Timer();
                                        TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                finish();
                                                timer.cancel();
                                            }
                                        };
                                        timer.schedule(task, 2000);
                                    }else{
                                        AlerterHelper.showError(SendMessageActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                mProgressDialog.dismiss();
                                anError.printStackTrace();
                                AlerterHelper.showError(SendMessageActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                            }
                        });
            }
        } else {
            if (uriFile == null) {
                Log.d("error", "categori : " + category_id + ", uri : null, message : " + input_message.getText().toString());
            } else {
                Log.d("error", "categori : " + category_id + ", uri : " + uriFile.toString() + ", message : " + input_message.getText().toString());
            }

            AlerterHelper.showWarning(SendMessageActivity.this, getString(R.string.data_not_valid));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_send_message, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home :
                finish();
                return true;

            // The selected category's type picks the route: 0 sends a memo through sendMessage,
            // any other value sends a prospect record through sendProspek.
            case R.id.action_send:
                // With no categories loaded there is nothing to index, so a warning is shown
                // instead.
                if(messageCategoryList.size()>0){
                    if(messageCategoryList.get(spinner_type.getSelectedIndex()).getMessages_category_type()==0){
                        sendMessage();
                    }else{
                        sendProspek();
                    }
                }else{
                    AlerterHelper.showWarning(this, getString(R.string.message_category_not_found));
                }
                return true;

            default:
                // Every other item is reported as handled without doing anything.
                return true;
        }
    }

    /**
     * Sends a minimal record for categories whose type is not 0: user, category and source, with
     * location, recipient and message fixed to 0, 0 and empty. On success the response's data
     * field is read as the new message id and GuestbookActivity is opened with it under request
     * code 200.
     */
    public void sendProspek(){
        JSONObject data = new JSONObject();
        try {

            // This local helper shadows the field of the same name; the user is parsed from
            // preferences again for this payload.
            PreferencesHelper mPreferencesHelper = new PreferencesHelper(getApplicationContext());
            DataUser dataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);

            data.put("user_id", dataUser.getUserId());
            data.put("emp_id", dataUser.getDataEmp().getEmpId());
            data.put("company_id", dataUser.getDataEmp().getCompanyId());
            data.put("category_id", category_id);
            data.put("source_id", source_id);
            data.put("location_id", 0);
            data.put("to", 0);
            data.put("message", "");

            Log.d("data", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only category_id and source_id are required here; office, recipient and message text are
        // not checked.
        if (category_id != 0 && source_id != 0) {
            mProgressDialog.show();
            AndroidNetworking.upload(Fin.ENDPOINT_API + "tools/send_message")
                    .addMultipartParameter("data", Fin.encodeData(data.toString()))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("result offer", response.toString());
                            mProgressDialog.dismiss();
                            try {
                                if(response.getBoolean("success")){
                                    Intent messagesIntent = new Intent(getApplicationContext(), GuestbookActivity.class);
                                    // getInt throws if data is not a number; the catch only logs,
                                    // so no screen opens.
                                    messagesIntent.putExtra("messages_id", response.getInt("data"));
                                    startActivityForResult(messagesIntent, 200);
                                }else{
                                    AlerterHelper.showError(SendMessageActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            mProgressDialog.dismiss();
                            anError.printStackTrace();
                            AlerterHelper.showError(SendMessageActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                        }
                    });
        } else {
            if (uriFile == null) {
                Log.d("error", "categori : " + category_id);
            } else {
                Log.d("error", "categori : " + category_id);
            }

            AlerterHelper.showWarning(SendMessageActivity.this, getString(R.string.file_not_valid_or_incomplete_data));
        }
    }

    /**
     * Launches the camera with EXTRA_OUTPUT set to a new file, so the full-size image is written
     * there; the result returns with request code 107. Nothing is launched when no camera app
     * resolves the intent or the file cannot be created.
     */
    public void clickTakePhoto(View view) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider turns the file into a content URI the camera app can write to; the
                // authority string must match a provider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.zalmedor.kitasatu.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 107);
            }
        }
    }

    /**
     * Picks an image from the gallery; the result returns under request code 106.
     */
    public void clickUploadImage(View view) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 106);
    }

    /**
     * Starts a ZXing scan with ScanActivity as the capture screen and every code format allowed;
     * request code 300 routes the result to the scan branch of onActivityResult, which appends the
     * text to the message.
     */
    public void clickScan(View view){
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setRequestCode(300);
        integrator.initiateScan();
    }
}
