/*
 * Shows a toolbar and two text fields. The toolbar's send action checks both fields, builds a JSON
 * object from the stored user's ids plus the title and description, and uploads it as the single
 * multipart part 'data' after Fin.encodeData. One progress dialog covers the request. The reply's
 * success flag chooses between an info alert that clears the fields and a warning looked up from
 * its error_code. Up navigation finishes the activity.
 */
package com.zalmedor.kitasatu.ui.account.tools.request_design;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a design request (title and description) to the tools/request_design endpoint.
 */
public class RequestDesignActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private TextInputEditText input_title;
    private TextInputEditText input_description;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_design);
        // Both steps look up views, so they must follow setContentView.
        initToolbar();
        initialize();
    }

    private void initialize() {
        // Made once here and reused for every send; both network callbacks dismiss it.
        mProgressDialog = new DialogFactory().createProgressDialog(this, getString(R.string.loading));
        input_title = (TextInputEditText) findViewById(R.id.input_title);
        input_description = (TextInputEditText) findViewById(R.id.input_description);
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Clicks on the up arrow arrive as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.tools_request_design));
        Tools.systemBarLolipop(this);
    }

    private void sendRequestDesign() {
        String title = input_title.getText().toString();
        String description = input_description.getText().toString();
        // An empty field stops the send before any JSON is built or the dialog is shown; text is
        // not trimmed, so spaces alone count as filled.
        if (title.isEmpty() || description.isEmpty()) {
            AlerterHelper.showWarning(RequestDesignActivity.this, getString(R.string.please_fill_all_data));
            return;
        }

        JSONObject dataRequest = new JSONObject();
        try {
            // The user record is stored as a JSON string in preferences and is parsed again on
            // each send to get user_id, emp_id and company_id.
            DataUser dataUser = new Gson().fromJson(new PreferencesHelper(getApplicationContext()).getDataUser(), DataUser.class);
            dataRequest.put("user_id", dataUser.getUserId());
            dataRequest.put("emp_id", dataUser.getDataEmp().getEmpId());
            dataRequest.put("company_id", dataUser.getDataEmp().getCompanyId());
            dataRequest.put("title", title);
            dataRequest.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mProgressDialog.show();
        Log.d("request design", dataRequest.toString());
        // The payload travels as one multipart form field named 'data', not as a JSON body.
        AndroidNetworking.upload(Fin.ENDPOINT_API + "tools/request_design")
                .addMultipartParameter("data", Fin.encodeData(dataRequest.toString()))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result request design", response.toString());
                        mProgressDialog.dismiss();
                        try {
                            // A missing or non-boolean success, or a missing error_code, throws
                            // and lands in the catch, which shows the KS_APK_2 message.
                            if (response.getBoolean("success")) {
                                AlerterHelper.showInfo(RequestDesignActivity.this, getString(R.string.success_request_design));
                                // Fields are cleared only on success, so a rejected request keeps
                                // the text for another try.
                                input_title.setText("");
                                input_description.setText("");
                            } else {
                                AlerterHelper.showWarning(RequestDesignActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                            }
                        } catch (JSONException e) {
                            AlerterHelper.showError(RequestDesignActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_2"));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network and HTTP errors come here; the dialog is dismissed before the
                        // KS_APK_1 message is shown.
                        mProgressDialog.dismiss();
                        error.printStackTrace();
                        AlerterHelper.showError(RequestDesignActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses another screen's menu resource; it has to provide action_send for the send button
        // to reach sendRequestDesign.
        getMenuInflater().inflate(R.menu.menu_activity_input_device_cloud, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_send:
                sendRequestDesign();
                return true;
            // Every other item is also reported as handled, so it is never passed to the
            // superclass.
            default:
                return true;
        }
    }
}
