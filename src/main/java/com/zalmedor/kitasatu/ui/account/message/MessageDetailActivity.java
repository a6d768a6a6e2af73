/*
 * Shows one message received as a serializable "data" intent extra, and lets the signed-in
 * employee respond to it. onCreate fills the views from that message, showing or hiding cards and
 * rows by its status, category type and ids. onCreateOptionsMenu then decides, once, whether the
 * respond action is visible, by comparing the message creator with the employee stored in
 * preferences. Picking that action opens a dialog whose buttons call sendResponse with a status
 * code. sendResponse posts an encoded JSON body and closes the screen two seconds after a success
 * reply.
 */
package com.zalmedor.kitasatu.ui.account.message;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.Message;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends AppCompatActivity {

    /**
     * Set in initialize and read by every later method, so initialize must run before the menu is
     * built or any response is sent.
     */
    private Message dataMessage;
    private PreferencesHelper mPreferencesHelper;
    /**
     * Shown just before the response request and dismissed in both the success and the error
     * callback.
     */
    private ProgressDialog mProgressDialog;

    private ImageView img_message;

    private TextView tv_source;
    private TextView tv_category;
    private TextView tv_office;
    private TextView tv_to_location;
    private TextView tv_to;
    private TextView tv_message;
    private TextView tv_file;
    private TextView tv_photo;
    private TextView tv_status;
    private TextView tv_response_message;
    private TextView tv_responded_by;
    private TextView tv_responded_at;
    private TextView tv_comp_name;
    private TextView tv_contact_person;
    private TextView tv_province;
    private TextView tv_city;
    private CardView card_attachment;
    private CardView card_respond;
    private CardView card_customer;

    private LinearLayout lyt_source;
    private LinearLayout lyt_category;
    private LinearLayout lyt_office;
    private LinearLayout lyt_to_location;
    private LinearLayout lyt_to;
    private LinearLayout lyt_message;

    private ActionBar actionBar;

    /**
     * Respond action looked up in onCreateOptionsMenu; findItem can return null, so each use
     * checks it first.
     */
    private MenuItem respon_menu;

    /**
     * Turns true after the respond action's visibility has been decided, so later calls to
     * onCreateOptionsMenu skip that decision.
     */
    private boolean cekMenu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, because every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_message_detail);

        initialize();
        initToolbar();
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.activity_detail));

        Tools.systemBarLolipop(this);
    }

    private void initialize(){
        // Precondition: the launching intent carries a Message under "data". The lines below
        // dereference it without a null check.
        dataMessage = (Message) getIntent().getSerializableExtra("data");

        DialogFactory mDialogFactory = new DialogFactory();
        mProgressDialog = mDialogFactory.createProgressDialog(this,getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(this.getApplicationContext());

        lyt_source = (LinearLayout) findViewById(R.id.lyt_source);
        lyt_category = (LinearLayout) findViewById(R.id.lyt_category);
        lyt_office = (LinearLayout) findViewById(R.id.lyt_office);
        lyt_to_location = (LinearLayout) findViewById(R.id.lyt_to_location);
        lyt_to = (LinearLayout) findViewById(R.id.lyt_to);
        lyt_message = (LinearLayout) findViewById(R.id.lyt_message);

        tv_source = (TextView) findViewById(R.id.tv_source);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_office = (TextView) findViewById(R.id.tv_office);
        tv_to_location = (TextView) findViewById(R.id.tv_to_location);
        tv_to = (TextView) findViewById(R.id.tv_to);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_file = (TextView) findViewById(R.id.tv_file);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_response_message = (TextView) findViewById(R.id.tv_response_message);
        tv_comp_name = (TextView) findViewById(R.id.tv_comp_name);
        tv_contact_person = (TextView) findViewById(R.id.tv_contact_person);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_responded_by = (TextView) findViewById(R.id.tv_responded_by);
        tv_responded_at = (TextView) findViewById(R.id.tv_responded_at);

        card_attachment = (CardView) findViewById(R.id.card_attachment);
        card_respond = (CardView) findViewById(R.id.card_respond);
        card_customer = (CardView) findViewById(R.id.card_customer);

        img_message = (ImageView) findViewById(R.id.img_message);

        tv_source.setText(dataMessage.getSource_name());
        tv_category.setText(dataMessage.getCategory_name());

//        layout untuk tampilan detil respon
        if(dataMessage.getStatus() == 2 || dataMessage.getStatus() == 3 || dataMessage.getStatus() == 4){
            card_respond.setVisibility(View.VISIBLE);

            if(dataMessage.getRespond_message() != null){
                tv_response_message.setText(dataMessage.getRespond_message());
            }
            // A responder id of 0 means nobody has responded, so the responder line keeps its
            // layout text.
            if(dataMessage.getRespond_by() != 0){
                tv_responded_by.setText(dataMessage.getRespond_name()+" ("+dataMessage.getResponded_by_location()+")");
            }
            // A stored time equal to the all-zero date means no response time; any other value is
            // formatted for display with the pattern "dd MMMM yyyy HH:mm".
            if(!dataMessage.getRespond_at().equals("0000-00-00 00:00:00")){
                tv_responded_at.setText(Tools.formatDate(dataMessage.getRespond_at(),"dd MMMM yyyy HH:mm"));
            }

            // Maps the status code to a label. Inside this branch only 2 (responded), 3 (approved)
            // and 4 (declined) reach the switch.
            if(dataMessage.getStatus() != 0){
                switch (dataMessage.getStatus()){
                    case 0:
                        tv_status.setText(getString(R.string.not_responded_yet));
                        break;
                    case 1:
                        tv_status.setText(getString(R.string.not_responded_yet));
                        break;
                    case 2:
                        tv_status.setText(getString(R.string.responded));
                        break;
                    case 3:
                        tv_status.setText(getString(R.string.approved));
                        break;
                    case 4:
                        tv_status.setText(getString(R.string.declined));
                        break;
                }
            }
        }else{
            card_respond.setVisibility(View.GONE);
        }

//        layout untuk tampilan pilihan customer
        if(dataMessage.getMessages_category_type() == 1){
            card_customer.setVisibility(View.VISIBLE);

            try {
                JSONArray mArray = new JSONArray(dataMessage.getMessage_prospect());
                // An empty array leaves the customer fields at their layout text. A parse failure
                // is caught and printed, and the card stays visible either way.
                if(mArray.length() > 0){
                    Customer cm = new Gson().fromJson(mArray.getJSONObject(0).toString(),Customer.class);
                    tv_comp_name.setText(cm.getName());
                    tv_contact_person.setText(cm.getContact_person());
                    tv_province.setText(cm.getNama_propinsi());
                    tv_city.setText(cm.getNama_kota());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            card_customer.setVisibility(View.GONE);
        }

//        layout untuk tampilan list direct sender
        if (dataMessage.getLocation_id() != 0 && dataMessage.getEmp_id() != 0) {
            tv_message.setText(dataMessage.getMessage());
            tv_file.setText(dataMessage.getFile());
            tv_photo.setText(dataMessage.getPhoto());

            lyt_to_location.setVisibility(View.VISIBLE);
            lyt_to.setVisibility(View.VISIBLE);
            tv_to.setText(dataMessage.getTo_name());
            tv_to_location.setText(dataMessage.getLocation_name());

            // A null or empty photo value hides the image view. Otherwise Picasso loads the photo,
            // resized to 300 by 200, into it.
            if(dataMessage.getPhoto() != null){
                if (!dataMessage.getPhoto().isEmpty()) {
                    Picasso.with(this).load(dataMessage.getPhoto()).resize(300, 200).into(img_message);
                }else{
                    img_message.setVisibility(View.GONE);
                }
            }else{
                img_message.setVisibility(View.GONE);
            }
        }else{
            // The source and category rows stay visible in both branches; only the direct-message
            // rows are hidden here.
            lyt_office.setVisibility(View.GONE);
            lyt_to_location.setVisibility(View.GONE);
            lyt_to.setVisibility(View.GONE);
            lyt_message.setVisibility(View.GONE);
            card_attachment.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the user's reply with a status code: 2 for a plain reply, 3 for approve, 4 for
     * decline. On success the screen shows these codes with the labels chosen in initialize.
     */
    private void sendResponse(String respon_message, int status){
        JSONObject obj = new JSONObject();
        try {
            PreferencesHelper mPreferencesHelper = new PreferencesHelper(this.getApplicationContext());
            // Sender fields come from the user JSON saved in preferences; the message id comes
            // from dataMessage.
            DataUser du = new Gson().fromJson(mPreferencesHelper.getDataUser(),DataUser.class);
            obj.put("user_id", du.getUserId());
            obj.put("emp_id", du.getDataEmp().getEmpId());
            obj.put("emp_name", du.getDataEmp().getEmpName());
            obj.put("company_id", du.getDataEmp().getCompanyId());
            obj.put("message_id", dataMessage.getMessages_id());
            obj.put("status", status);
            obj.put("respon_message", respon_message);
            Log.d("data respon",obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mProgressDialog.show();
        // The JSON text is passed through Fin.encodeData and posted as a raw string body, and the
        // reply is parsed as a JSON object.
        AndroidNetworking.post(Fin.ENDPOINT_API+"tools/respon_message")
                .addStringBody(Fin.encodeData(obj.toString()))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result offer",response.toString());
                        // Dismissed before parsing, so the progress dialog closes even if the
                        // reply lacks the expected keys.
                        mProgressDialog.dismiss();
                        try{
                            // A missing "success" key throws JSONException, which is caught below,
                            // so no alert is shown in that case.
                            boolean success = response.getBoolean("success");
                            if(success){
                                AlerterHelper.showInfo(com.zalmedor.kitasatu.ui.account.message.MessageDetailActivity.this,getString(R.string.success_respon_message));
                                // The 2000 ms delay leaves the info alert on screen before finish.
                                // Cancelling the timer afterwards ends its background thread.
                                final Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        finish();
                                        timer.cancel();
                                    }
                                };
                                timer.schedule(timerTask, 2000);
                            }else{
                                // On failure the server's "error_code" is turned into user text by
                                // the application's getMessage lookup.
                                AlerterHelper.showError(com.zalmedor.kitasatu.ui.account.message.MessageDetailActivity.this,ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        mProgressDialog.dismiss();
                        anError.printStackTrace();
                        // Network or parse errors have no server code, so a fixed key is passed to
                        // the same lookup.
                        AlerterHelper.showError(com.zalmedor.kitasatu.ui.account.message.MessageDetailActivity.this,ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_message_detail, menu);

        // Inflating first is needed so the respond item exists before its visibility is set below.
        respon_menu = menu.findItem(R.id.action_respon);

        //cek jika menu belum memiliki data
        if(dataMessage != null && !cekMenu) {
            try {
                PreferencesHelper mPreferencesHelper = new PreferencesHelper(this.getApplicationContext());
                DataUser du = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
                //cek jika user nya sama dengan creator maka menu respon harus disembunyikan
                if (dataMessage.getCreated_by() == du.getDataEmp().getEmpId()) {
                    if (respon_menu != null) {
                        respon_menu.setVisible(false);
                        Log.d("respon menu", "false");
                    } else {
                        Log.d("respon menu", "null");
                    }
//                 cek jika menu status sudah di approve/decline maka menu respon harus disembunyikan
                } else if (dataMessage.getStatus() == 0 || dataMessage.getStatus() == 1) {
                    if (respon_menu != null) {
                        if (dataMessage.getMessages_category_respon_type() == 0) {
                            respon_menu.setVisible(false);
                            //cek jika reply type = 0 maka menu respon harus disembunyikan
                        } else {
                            respon_menu.setVisible(true);
                        }
                    }
                } else{
                    if (respon_menu != null) {
                        respon_menu.setVisible(false);
                        Log.d("respon menu", "false");
                    } else {
                        Log.d("respon menu", "null");
                    }
                }
                // Set only after a decision is reached. If reading the stored user throws, cekMenu
                // stays false and the next call tries again.
                cekMenu = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Up navigation simply closes this screen.
            case android.R.id.home:

                MessageDetailActivity.this.finish();
                return true;

            case R.id.action_respon:

                if(dataMessage != null){
                    // Input capped at 500 characters. The counter on the wrapping layout shows the
                    // count, and the LengthFilter below enforces the limit.
                    TextInputLayout mTextInputLayout = new TextInputLayout(this);
                    mTextInputLayout.setCounterEnabled(true);
                    mTextInputLayout.setCounterMaxLength(500);
                    final TextInputEditText input = new TextInputEditText(this);
                    input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
                    input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    mTextInputLayout.addView(input);

                    // A category's response template, when present, pre-fills the input so the
                    // user edits it instead of typing from scratch.
                    if(dataMessage.getMessages_category_respon_template() != null){
                        input.setText(dataMessage.getMessages_category_respon_template());
                    }

                    // Response type 1 offers a single send, which posts status 2. The dialog hosts
                    // the counter-bearing layout.
                    if(dataMessage.getMessages_category_respon_type() == 1){
                        //jika cekbox di centang maka tipe respon 1 atau hanya reply
                        new MaterialDialog.Builder(this)
                                .title(getString(R.string.respon_message))
                                .customView(mTextInputLayout, true)
                                .negativeText(getString(R.string.md_cancel_label))
                                .positiveText(getString(R.string.send))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The text is read when the button is pressed, so it
                                        // reflects the user's edits to the template.
                                        sendResponse(input.getText().toString(),2);
                                    }
                                })
                                .show();
                    } else if(dataMessage.getMessages_category_respon_type() == 2){
                        //tipe respon 2: approve atau decline
                        new MaterialDialog.Builder(this)
                                .title(getString(R.string.respon_message))
                                .customView(input, true)
                                .neutralText(getString(R.string.md_cancel_label))
                                .negativeText(getString(R.string.decline))
                                .positiveText(getString(R.string.approve))
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        sendResponse(input.getText().toString(), 4);
                                    }
                                })
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        sendResponse(input.getText().toString(),3);
                                    }
                                })
                                .show();
                    }
                }

                // Any other response type opens no dialog, and the selection is still reported as
                // handled.
                return true;
            default:
                return true;
        }
    }

}
