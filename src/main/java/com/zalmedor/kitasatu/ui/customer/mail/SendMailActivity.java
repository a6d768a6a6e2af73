/*
 * Lets a user write a subject and a message to a customer handed in by the launching intent,
 * attach up to two picked files, and post it all as a multipart request to the customer/mailer
 * endpoint. The two pick buttons open a chooser with request codes 11 and 12. onActivityResult
 * checks each returned file against size limits from the stored config and only then stores its
 * Uri in uriFile_1 or uriFile_2. clickSendEmail later turns those Uris into files, builds the JSON
 * payload from the saved user data and the customer, and picks one of four request shapes by which
 * files exist. All four share the progress dialog and the same response handling, which on success
 * clears the text fields and closes the screen two seconds later.
 */
package com.zalmedor.kitasatu.ui.customer.mail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.FileUtil;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form widgets, the progress dialog and the two attachment slots as instance state,
 * shared by the click handlers, the picker result and the request callbacks.
 */
public class SendMailActivity extends AppCompatActivity {

    private TextInputEditText input_subject;
    private TextInputEditText input_message;
    /**
     * Shows the name of the first attachment, filled from getFileName once a file passes the size
     * check in onActivityResult.
     */
    private TextInputEditText input_file_1;
    private TextInputEditText input_file_2;

    /**
     * Created once in initialize, shown just before a request is sent and dismissed at the start
     * of both callbacks, so every outcome hides it.
     */
    private ProgressDialog mProgressDialog;

    private ActionBar actionBar;
    /**
     * Null unless the intent carried a data_customer extra; clickSendEmail calls getCustomer_id on
     * it while building the payload.
     */
    private Customer customer;
    private PreferencesHelper mPreferencesHelper;
    private DataUser mDataUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mail);
        // setContentView must run first, because both init methods look up views by id in the
        // inflated layout.
        initToolbar();
        initialize();
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar that setSupportActionBar just installed, so the
        // calls below act on that toolbar.
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.send_mail));
        Tools.systemBarLolipop(this);
    }

    private void initialize() {
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // Parses the user record, stored as JSON in preferences, into a DataUser.
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);

        // Without this extra, customer stays null.
        if (getIntent().hasExtra("data_customer")) {
            customer = (Customer) getIntent().getSerializableExtra("data_customer");
        }

        input_subject = (TextInputEditText) findViewById(R.id.input_subject);
        input_message = (TextInputEditText) findViewById(R.id.input_message);
        input_file_1 = (TextInputEditText) findViewById(R.id.input_file_1);
        input_file_2 = (TextInputEditText) findViewById(R.id.input_file_2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button is handled, and it closes the screen; every item, handled or
        // not, is reported as consumed by returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Attachment slots, set only by onActivityResult after a file passes the size limits; a
     * successful send does not clear them.
     */
    private Uri uriFile_1 = null;
    private Uri uriFile_2 = null;

    public void clickSendEmail(View view) {
        // The payload is built before validation, so the empty-field check further down reads the
        // text fields again rather than the JSON.
        JSONObject data = new JSONObject();

        File file_upload_1 = null, file_upload_2 = null;

        // A failure while building the request data skips the attachments
        try {
            // A fresh DataUser is parsed from preferences here instead of reusing the one loaded
            // in initialize.
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            DataUser dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);
            data.put("user_id", dataUser.getUserId());
            data.put("emp_id", dataUser.getDataEmp().getEmpId());
            data.put("company_id", dataUser.getDataEmp().getCompanyId());
            // If customer is null this throws inside the try, so subject and message are never
            // added and no files are prepared, yet the request below still goes out with the
            // partial payload.
            data.put("customer_id", customer.getCustomer_id());
            data.put("subject", input_subject.getText().toString());
            data.put("message", input_message.getText().toString());

            // FileUtil.from turns the stored Uri into a File that can be attached as a multipart
            // part; the whole file is then read into a buffer sized from its length.
            if (uriFile_1 != null) {
                file_upload_1 = FileUtil.from(this, uriFile_1);
                byte[] bytes = new byte[(int) file_upload_1.length()];
                FileInputStream fis = new FileInputStream(file_upload_1);
                fis.read(bytes);
                fis.close();
            }

            if (uriFile_2 != null) {
                file_upload_2 = FileUtil.from(this, uriFile_2);
                byte[] bytes = new byte[(int) file_upload_2.length()];
                FileInputStream fis = new FileInputStream(file_upload_2);
                fis.read(bytes);
                fis.close();
            }

            Log.d("data message", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Attachments alone are not enough: both subject and message must be non-empty, otherwise
        // a warning is shown and nothing is sent.
        if (input_subject.getText().toString().isEmpty() || input_message.getText().toString().isEmpty()) {
            AlerterHelper.showWarning(SendMailActivity.this, getString(R.string.please_fill_all_data));
        } else {
            mProgressDialog.show();

            Log.d("data kirim pesan", data.toString());

            // The four branches differ only in which file parts they add. For example, with only
            // the second file chosen the third branch sends the data part plus file_2, and with no
            // files the last branch sends the data part alone.
            if (file_upload_1 != null && file_upload_2 != null) {
                // The JSON payload goes through Fin.encodeData and travels as the multipart
                // parameter named data, alongside any files.
                AndroidNetworking.upload(Fin.ENDPOINT_API + "customer/mailer")
                        .addMultipartParameter("data", Fin.encodeData(data.toString()))
                        .addMultipartFile("file_1", file_upload_1)
                        .addMultipartFile("file_2", file_upload_2)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("result offer", response.toString());
                                mProgressDialog.dismiss();
                                try {
                                    // getBoolean throws JSONException if success is missing or not
                                    // a boolean; the catch then only logs it, and since the dialog
                                    // is already dismissed the user sees no message.
                                    boolean success = response.getBoolean("success");
                                    if (success) {
                                        AlerterHelper.showInfo(SendMailActivity.this, getString(R.string.success_send_email));
                                        input_subject.setText("");
                                        input_message.setText("");

                                        // The TimerTask runs on the Timer's own background thread;
                                        // after 2000 ms it finishes the activity and cancels the
                                        // timer so that thread ends instead of lingering.
                                        final Timer timer = new Timer();
                                        TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                finish();
                                                timer.cancel();
                                            }
                                        };
                                        timer.schedule(task, 2000);
                                    } else {
                                        // A false success is reported using the server's
                                        // error_code, looked up through the application's
                                        // getMessage.
                                        AlerterHelper.showWarning(SendMailActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                mProgressDialog.dismiss();
                                error.printStackTrace();
                                // Any failure the library reports through onError shows the fixed
                                // KS_APK_1 message rather than any detail from the server.
                                AlerterHelper.showError(SendMailActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                            }
                        });
            } else if (file_upload_1 != null) {
                // Same handling as the two-file branch, but only file_1 is attached.
                AndroidNetworking.upload(Fin.ENDPOINT_API + "customer/mailer")
                        .addMultipartParameter("data", Fin.encodeData(data.toString()))
                        .addMultipartFile("file_1", file_upload_1)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("result offer", response.toString());
                                mProgressDialog.dismiss();
                                try {
                                    boolean success = response.getBoolean("success");
                                    if (success) {
                                        AlerterHelper.showInfo(SendMailActivity.this, getString(R.string.success_send_email));
                                        input_subject.setText("");
                                        input_message.setText("");

                                        final Timer timer = new Timer();
                                        TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                finish();
                                                timer.cancel();
                                            }
                                        };
                                        timer.schedule(task, 2000);
                                    } else {
                                        AlerterHelper.showWarning(SendMailActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                mProgressDialog.dismiss();
                                error.printStackTrace();
                                AlerterHelper.showError(SendMailActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                            }
                        });
            } else if (file_upload_2 != null) {
                // Only file_2 is attached here, under that same part name, even though no first
                // file is sent.
                AndroidNetworking.upload(Fin.ENDPOINT_API + "customer/mailer")
                        .addMultipartParameter("data", Fin.encodeData(data.toString()))
                        .addMultipartFile("file_2", file_upload_2)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("result offer", response.toString());
                                mProgressDialog.dismiss();
                                try {
                                    boolean success = response.getBoolean("success");
                                    if (success) {
                                        AlerterHelper.showInfo(SendMailActivity.this, getString(R.string.success_send_email));
                                        input_subject.setText("");
                                        input_message.setText("");

                                        final Timer timer = new Timer();
                                        TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                finish();
                                                timer.cancel();
                                            }
                                        };
                                        timer.schedule(task, 2000);
                                    } else {
                                        AlerterHelper.showWarning(SendMailActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                mProgressDialog.dismiss();
                                error.printStackTrace();
                                AlerterHelper.showError(SendMailActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                            }
                        });
            } else {
                // No file parts: this request carries only the encoded data parameter.
                AndroidNetworking.upload(Fin.ENDPOINT_API + "customer/mailer")
                        .addMultipartParameter("data", Fin.encodeData(data.toString()))
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("result offer", response.toString());
                                mProgressDialog.dismiss();
                                try {
                                    boolean success = response.getBoolean("success");
                                    if (success) {
                                        AlerterHelper.showInfo(SendMailActivity.this, getString(R.string.success_send_email));
                                        input_subject.setText("");
                                        input_message.setText("");

                                        final Timer timer = new Timer();
                                        TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                finish();
                                                timer.cancel();
                                            }
                                        };
                                        timer.schedule(task, 2000);
                                    } else {
                                        AlerterHelper.showWarning(SendMailActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                mProgressDialog.dismiss();
                                error.printStackTrace();
                                AlerterHelper.showError(SendMailActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                            }
                        });
            }
        }
    }

    public void clickUploadFile(View view) {
        Intent intent_upload = new Intent(Intent.ACTION_GET_CONTENT);
        intent_upload.setType("*/*");
        startActivityForResult(Intent.createChooser(intent_upload, "Choose a file"), 11);
    }

    /**
     * Same as clickUploadFile but with request code 12, which fills the second slot.
     */
    public void clickUploadFile2(View view) {
        Intent intent_upload = new Intent(Intent.ACTION_GET_CONTENT);
        intent_upload.setType("*/*");
        startActivityForResult(Intent.createChooser(intent_upload, "Choose a file"), 12);
    }

    /**
     * Returns a display name for the picked Uri, preferring the provider's DISPLAY_NAME and
     * falling back to the last segment of the Uri path.
     */
    public String getFileName(Uri uri) {
        try {
            String result = null;
            // A Uri with no scheme makes getScheme return null, so equals throws and control moves
            // to the catch, which still tries the path fallback.
            if (uri.getScheme().equals("content")) {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        // An empty cursor leaves result null, so the path fallback below is used.
                        if (cursor != null && cursor.moveToFirst()) {
                            result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        assert cursor != null;
                        cursor.close();
                    }
                }
            }
            // Example: a path of /storage/docs/report.pdf yields report.pdf, while a path with no
            // slash is returned whole because cut is -1.
            if (result == null) {
                result = uri.getPath();
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
            return result;
        } catch (Exception e) {
            // Reached on any failure above; the same last-segment rule is tried once more, and if
            // that also throws, for instance when uri or its path is null, an empty string is
            // returned.
            if (uri != null) {
                Log.d("error uri", "" + uri.toString());
            }
            e.printStackTrace();
            try {
                String result = uri.getPath();
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
                return result;
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Defaults of 2 and 2048 apply when no config is stored or a key is missing; the keys are
        // read in turn, so a missing limit_attachment_kb still keeps a limit_attachment_mb that
        // was already loaded.
        int limit_attachment_mb = 2;
        int limit_attachment_kb = 2048;
        try {
            JSONObject config = new JSONObject(mPreferencesHelper.getConfig());
            limit_attachment_mb = config.getInt("limit_attachment_mb");
            limit_attachment_kb = config.getInt("limit_attachment_kb");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches act on the request code alone; when the picker returns no Intent,
        // data.getDataString throws and the catch leaves the slot as it was.
        if (requestCode == 11) {
            try {
                String dataString = data.getDataString();
                Uri uri = data.getData();

                Log.d("Data", dataString);
                Log.d("Data Name", getFileName(uri));

                // Grants this app's own package read access to the returned Uri before the file is
                // opened.
                grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (uri != null) {
                    File file = FileUtil.from(this, uri);

                    // Limit file size
                    long MB = file.length() / 1024;
                    // MB holds the size divided by 1024 and KB that value divided by 1024 again,
                    // both truncated. A 3,145,728-byte file gives MB = 3072 and KB = 3, which
                    // fails the default limits of 2 and 2048, while 2,097,152 bytes gives 2048 and
                    // 2 and passes.
                    long KB = MB / 1024;
                    Log.d("size file", "MB : " + KB + ", KB : " + MB);
                    // KB is compared with limit_attachment_mb and MB with limit_attachment_kb, and
                    // both must hold; a file that is too large leaves any earlier choice in this
                    // slot untouched.
                    if (KB <= limit_attachment_mb && MB <= limit_attachment_kb) {
                        // Only a file within the limits is read whole; a read failure leaves the
                        // slot unset.
                        byte[] bytes = new byte[(int) file.length()];
                        FileInputStream fis = new FileInputStream(file);
                        fis.read(bytes);
                        fis.close();
                        // The slot and its displayed name change only after the read succeeds.
                        uriFile_1 = uri;
                        input_file_1.setText(getFileName(uri));
                    } else {
                        AlerterHelper.showWarning(this, getString(R.string.max_attachment));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 12) {
            try {
                String dataString = data.getDataString();
                Uri uri = data.getData();

                Log.d("Data", dataString);
                Log.d("Data Name", getFileName(uri));

                grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (uri != null) {
                    File file = FileUtil.from(this, uri);

                    // Limit file size
                    long MB = file.length() / 1024;
                    long KB = MB / 1024;
                    Log.d("size file", "MB : " + KB + ", KB : " + MB);
                    // Same size rule as the first slot: both truncated quotients must be within
                    // their limits.
                    if (KB <= limit_attachment_mb && MB <= limit_attachment_kb) {
                        byte[] bytes = new byte[(int) file.length()];
                        FileInputStream fis = new FileInputStream(file);
                        fis.read(bytes);
                        fis.close();
                        uriFile_2 = uri;
                        input_file_2.setText(getFileName(uri));
                    } else {
                        AlerterHelper.showWarning(this, getString(R.string.max_attachment));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
