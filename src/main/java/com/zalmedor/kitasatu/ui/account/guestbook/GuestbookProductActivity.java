/*
 * Loads product categories for a set of guestbook entries from the server, lets the user tick
 * products and choose a customer, then creates an email task and hands off to the offering email
 * screen. The guestbook JSON, the customer JSON and a messages id arrive as intent extras.
 * generateGuestbook fills guestbookList, which the adapter renders. The check listener keeps
 * selectedProducts in step with the ticks. The customer can be replaced through the email-check
 * dialog (cekEmail) or through the add-customer screen's result. clickNext needs at least one
 * selected product and a non-empty customer before clickSendEmail runs. Request codes 100, 300 and
 * 400 tie each launched screen to its branch in onActivityResult.
 */
package com.zalmedor.kitasatu.ui.account.guestbook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.GuestbookCategory;
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.data.model.Task;
import com.zalmedor.kitasatu.ui.adapter.GuestbookCategoryAdapter;
import com.zalmedor.kitasatu.ui.customer.sendmail.SendOfferingEmailActivity;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestbookProductActivity extends AppCompatActivity {

    /**
     * Backing list shared by reference with the adapter. generateGuestbook refreshes it in place
     * with clear and addAll, so the adapter never needs a new list.
     */
    private List<GuestbookCategory> guestbookList = new ArrayList<>();
    /**
     * Products the user has ticked, at most one entry per product_id as kept by the check
     * listener. clickNext requires it to be non-empty, and clickSendEmail joins its ids.
     */
    private List<Product> selectedProducts = new ArrayList<>();
    private GuestbookCategoryAdapter guestbookAdapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_content;
    private ProgressDialog mProgressDialog;
    private RecyclerView rv_message;

    private ActionBar actionBar;
    PreferencesHelper preferencesHelper;
    DataUser dataUser;

    /**
     * JSON text of the chosen customer. It starts as the intent extra and is replaced by the
     * email-check dialog or by the add-customer result. clickNext calls isEmpty on it, so it must
     * not be null by then.
     */
    private String dataCustomer = "";
    /**
     * JSON array text whose objects each carry a guestbook_id. It is parsed on every load.
     */
    private String dataGuestbook = "";
    /**
     * Stays 0 when the intent has no such extra. It is forwarded to the email check and to the
     * add-customer screen.
     */
    private int messages_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guestbook_product);
        dataCustomer = getIntent().getStringExtra("data_cust");
        dataGuestbook = getIntent().getStringExtra("data");

        if(getIntent().hasExtra("messages_id"))
            messages_id = getIntent().getIntExtra("messages_id", 0);

        // initialize runs before initToolbar. Its last step already starts the first server load.
        initialize();
        initToolbar();
    }

    private void initialize() {

        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this,getString(R.string.loading));
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        // Stored user JSON parsed once. generateGuestbook reads the user id, employee id and imei
        // from it, and the detail screen does the same.
        dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);
        progressBar = findViewById(R.id.progressBar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lyt_no_internet = findViewById(R.id.lyt_no_internet);
        lyt_content = findViewById(R.id.lyt_content);
        rv_message = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_message.setLayoutManager(layoutManager);
        rv_message.setHasFixedSize(true);

        // The adapter gets the same list instance, so later edits to guestbookList show after
        // notifyDataSetChanged.
        guestbookAdapter = new GuestbookCategoryAdapter(this, guestbookList);
        rv_message.setAdapter(guestbookAdapter);

        guestbookAdapter.setOnItemClickListener(new GuestbookCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, GuestbookCategory obj, int position) {

            }
        });

        // Called when a product's checkbox changes. obj already carries the new state in
        // getSelected.
        guestbookAdapter.setOnCheckClickListener(new GuestbookCategoryAdapter.OnItemCheckListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {
                // When ticked, an entry with the same product_id is replaced in place, otherwise
                // obj is appended. For example, ids [3, 7] plus a tick on 7 still gives [3, 7].
                if (obj.getSelected()){
                    int pos = -1;
                    for(int i=0; i<selectedProducts.size(); i++){
                        Product items = selectedProducts.get(i);
                        if(items.getProduct_id().equals(obj.getProduct_id())){
                            pos = i;
                        }
                    }
                    if (pos == -1){
                        selectedProducts.add(obj);
                    }else{
                        selectedProducts.set(pos, obj);
                    }
                }else{
                    // When unticked, entries whose product_id matches obj are dropped.
                    for(int i=0; i<selectedProducts.size(); i++){
                        Product items =  selectedProducts.get(i);
                        if(items.getProduct_id().equals(obj.getProduct_id())){
                            selectedProducts.remove(i);
                        }
                    }
                }

            }
        });

        // Opens the product's detail page with request code 400. On return, onActivityResult
        // reloads the list.
        guestbookAdapter.setOnProductClickListener(new GuestbookCategoryAdapter.OnItemCheckListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {
                Intent intent = new Intent(getApplicationContext(), GuestbookProductDetailActivity.class);
                intent.putExtra("data", obj);
                startActivityForResult(intent, 400);
            }
        });
        // Pull-to-refresh re-runs the same load. The swipe spinner is stopped at once and
        // progressBar shows instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generateGuestbook();
            }
        });

        generateGuestbook();
    }

    public void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.guestbook_product));
        Tools.systemBarLolipop(this);
    }

    private void generateGuestbook (){
        swipeRefresh.setRefreshing(false);
        final JSONObject params = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            // Joins the guestbook ids with commas and wraps them in parentheses: ids 5 and 9 give
            // "(5,9)", and an empty array gives "()". If the text does not parse, the exception is
            // printed and the request is still sent with an empty params object.
            JSONArray listGuestbook = new JSONArray(dataGuestbook);
            String strGuestbook = "";
            for (int i=0; i < listGuestbook.length(); i++){
                // Only the last element is written without a trailing comma.
                if (i == listGuestbook.length()-1)
                    strGuestbook += listGuestbook.getJSONObject(i).getString("guestbook_id");
                else
                    strGuestbook += listGuestbook.getJSONObject(i).getString("guestbook_id")+",";
            }
            params.put("guestbook_id", "("+strGuestbook+")");
            params.put("user_id", dataUser.getUserId());
            params.put("emp_id", dataUser.getDataEmp().getEmpId());
            params.put("imei", dataUser.getKitasatuImei());
            params.put("filter", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get guestbook", params.toString());
        // The request body is the params JSON string passed through Fin.encodeData, not the JSON
        // itself.
        String enkripData = Fin.encodeData(params.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API+"guestbook/get_guestbook_product")
                .addStringBody(enkripData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("result product", response.toString());
                        progressBar.setVisibility(View.GONE);
                        try {
                            // If the response lacks "success" or "logout", getBoolean or getInt
                            // throws. The catch below then shows the no-internet layout.
                            final Boolean success = response.getBoolean("success");
                            // When logout is 1, the session is cleared and the app restarts. The
                            // rest of this handler still runs on the finishing activity.
                            if (response.getInt("logout") == 1)
                                logout();

                            if (success) {
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);
                                JSONArray arrayData = response.getJSONArray("data");
                                Gson gson = new Gson();
                                List<GuestbookCategory> results = gson.fromJson(arrayData.toString(),
                                        new TypeToken<List<GuestbookCategory>>(){}.getType());
                                // The list is replaced in place, then the adapter is notified and
                                // refreshed, so stale rows from an earlier load do not remain.
                                guestbookList.clear();
                                guestbookList.addAll(results);
                                guestbookAdapter.notifyDataSetChanged();
                                guestbookAdapter.refresh();

                                Log.d("jumlah data", guestbookAdapter.getItemCount() + "");
                                Log.d("jumlah list", guestbookList.size() + "");

                                // A successful but empty result shows the not-found layout instead
                                // of an empty list.
                                if (results.size() == 0) {
                                    lyt_content.setVisibility(View.GONE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.VISIBLE);
                                }
                            }
                            else {
                                // When success is false, the not-found layout is shown and the
                                // previous list contents are left in the adapter.
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A malformed response is shown the same way as a network failure,
                            // with the no-internet layout.
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        // The progress bar is hidden on every failure path, as it is in
                        // onResponse.
                        progressBar.setVisibility(View.GONE);
                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);

                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_guestbook_product, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones that match neither case.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            // Starts the customer flow: ask for an email, check it on the server, then reuse the
            // existing customer or add a new one.
            case R.id.action_customer:
                addCustomer();
                break;
        }
        return true;
    }

    private void addCustomer() {
        // The EditText is built from the application context, so its text colour is set to black
        // explicitly rather than taken from the activity theme.
        final EditText input = new EditText(getApplicationContext());
        input.setTextColor(Color.parseColor("#000000"));

        new MaterialDialog.Builder(this).title(getString(R.string.check_email))
                .customView(input, true)
                .positiveText(getString(R.string.check_email))
                .negativeText(getString(R.string.mdtp_cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try{
                            String email = input.getText().toString().trim();
                            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
                            // The staff id is read from the raw stored user JSON, not from
                            // dataUser. If that read fails, the catch only prints the error and
                            // the dialog closes silently.
                            JSONObject obj = new JSONObject(preferencesHelper.getDataUser());
                            JSONObject param = new JSONObject();
                            param.put("staff_id", obj.getString("user_id"));
                            param.put("email", email);
                            param.put("messages_id", messages_id);
                            // Input is checked only after param is built. An empty or malformed
                            // address gives a toast and sends no request.
                            if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                                cekEmail(param);
                            }else{
                                Toast.makeText(getApplicationContext(), getString(R.string.enter_valid_email_address), Toast.LENGTH_LONG).show();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).show();
    }


    /**
     * Sends the encoded param and takes one of three paths: the email belongs to a registered
     * customer; it is already used by a welcome email; or it is unused, which opens the
     * add-customer screen.
     */
    private void cekEmail(JSONObject param) {
        mProgressDialog.show();
        final JSONObject data = param;
        String enkripData = Fin.encodeData(data.toString());
        Log.d("data check", enkripData);
        AndroidNetworking.post(Fin.ENDPOINT_API+"customer/check_email_customer")
                .addStringBody(enkripData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        Log.d("result cek email", response.toString());
                        // Dismissed before parsing, so the progress dialog closes on every
                        // response, malformed ones included.
                        mProgressDialog.dismiss();
                        try {
                            Boolean success = response.getBoolean("success");
                            if (success){

                                // A registered customer is adopted only when the user confirms.
                                // The first element of data becomes dataCustomer, and cancelling
                                // leaves the current customer unchanged.
                                if (response.getJSONArray("data").length() > 0){ //jika email terdaftar
                                    new MaterialDialog.Builder(GuestbookProductActivity.this)
                                            .content(getString(R.string.email_was_registered_use_this))
                                            .negativeText(getString(R.string.dialog_action_cancel))
                                            .positiveText(getString(R.string.yes))
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    try {
                                                        dataCustomer = response.getJSONArray("data").getJSONObject(0).toString();
                                                    } catch (JSONException e) {
                                                        AlerterHelper.showWarning(GuestbookProductActivity.this, getString(R.string.data_not_valid));
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .show();
                                }
                                else {
                                    // An email found among welcome emails is rejected with a
                                    // warning. The wording depends on whether data_welcome_staff
                                    // is non-empty.
                                    if (response.getJSONArray("data_welcome").length() > 0) { //email welcome email
                                        if (response.getJSONArray("data_welcome_staff").length() > 0)
                                            AlerterHelper.showWarning(GuestbookProductActivity.this, getString(R.string.email_used_welcome));
                                        else
                                            AlerterHelper.showWarning(GuestbookProductActivity.this, getString(R.string.email_used_welcome_other));
                                    }
                                    else {
                                        // An unused email opens the add-customer screen with the
                                        // email prefilled. Request code 100 routes its result back
                                        // into dataCustomer.
                                        Intent intent = new Intent(getApplicationContext(), GuestbookCustomerAddActivity.class);
                                        intent.putExtra("messages_id", messages_id);
                                        intent.putExtra("email", data.getString("email"));
                                        startActivityForResult(intent, 100);
                                    }
                                }

                            }
                            else{
                                // When success is false, a generic server-error toast is shown,
                                // the same as for a parse failure or a network error.
                                Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        mProgressDialog.dismiss();
                        anError.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Clears stored preferences except the re-login value. That value is read before clear and
     * written back afterwards, so it survives logout.
     */
    private void logout() {
        String reLogin = preferencesHelper.getReLogin();
        preferencesHelper.clear();
        preferencesHelper.setReLogin(reLogin);

        finish();
        // makeRestartActivityTask starts SplashActivity as the root of a fresh task, clearing the
        // activities stacked above.
        startActivity(Intent.makeRestartActivityTask(new Intent(getApplicationContext(), SplashActivity.class).getComponent()));
    }

    /**
     * Requires at least one ticked product and a non-empty customer JSON. Otherwise it shows a
     * warning and sends nothing.
     */
    public void clickNext(View view) {
        if (selectedProducts.size() > 0 && !dataCustomer.isEmpty()){
            Log.d("data cust", "data_cust : "+dataCustomer);
            Log.d("data product", "data_cust : "+new Gson().toJson(selectedProducts));

            // The customer JSON is turned into a Customer here, so it must match that model's
            // fields.
            clickSendEmail(new Gson().fromJson(dataCustomer, Customer.class));
        }
        else {
            AlerterHelper.showWarning(this, getString(R.string.pelase_choose_product_and_fill_customer_data));
            Log.d("data cust", "data_cust : "+dataCustomer);
        }
    }

    /**
     * Builds the task payload, then checks the saved email entries. If an entry has the same
     * offer_id, it opens the email screen directly. If exactly three entries are saved, it shows a
     * warning. Otherwise it asks the server to create a task.
     */
    public void clickSendEmail(final Customer customer) {
        final JSONObject data = new JSONObject();
        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            JSONObject obj = new JSONObject(preferencesHelper.getDataUser());

            data.put("customer_id", customer.getCustomer_id());
            data.put("user_id", obj.getString("user_id"));

            // Product ids are comma-joined without parentheses, unlike the guestbook ids: ids 12
            // and 15 give "12,15".
            String strProduct = "";
            for (int i=0; i< selectedProducts.size(); i++){
                if (i == selectedProducts.size()-1)
                    strProduct += selectedProducts.get(i).getProduct_id();
                else
                    strProduct += selectedProducts.get(i).getProduct_id()+",";
            }
            data.put("desired_product", strProduct);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("choose task email", data.toString());
        // The payload is encoded before the saved-entry check, but it is only sent in the last
        // branch.
        String enkripData = Fin.encodeData(data.toString());
        Boolean isSent = false;
        Integer jmlEmail = 0;
        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            // Each saved entry holds a "customer" JSON string. If the saved text does not parse,
            // isSent stays false and jmlEmail stays 0.
            JSONArray dataEnkripEmail = new JSONArray(preferencesHelper.getKeyEmailSave());
            jmlEmail += dataEnkripEmail.length();
            Log.d("data saved Email", dataEnkripEmail.toString());
            for (int i = 0; i < dataEnkripEmail.length(); i++) {
                JSONObject objDraft = dataEnkripEmail.getJSONObject(i);
                Customer dataDraft = new Gson().fromJson(objDraft.getString("customer"), Customer.class);
                Log.d("data_cust", ""+customer.getOffer_id());
                Log.d("data_cust_draft", ""+dataDraft.getOffer_id());
                // A customer counts as already sent when any saved entry has the same offer_id.
                // The loop keeps scanning after a match.
                if (customer.getOffer_id().equals(dataDraft.getOffer_id())) {
                    isSent = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An already-sent customer skips task creation. The Customer object is passed as "data"
        // instead of a Task.
        if(isSent){
            Intent intent = new Intent(getApplicationContext(), SendOfferingEmailActivity.class);
            intent.putExtra("data", customer);
            startActivity(intent);
        }
        else if(jmlEmail == 3) {
            AlerterHelper.showWarning(this, showErrorTask(4, ""));
        }
        else {
            mProgressDialog.show();
            AndroidNetworking.post(Fin.ENDPOINT_API+"task/create_guestbook_email")
                    .addStringBody(enkripData)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("result add", response.toString());
                            mProgressDialog.dismiss();
                            try {
                                final Boolean success = response.getBoolean("success");
                                if (success){
                                    Intent intent = new Intent(getApplicationContext(), SendOfferingEmailActivity.class);
                                    Gson gson = new Gson();
                                    // The server's data field is parsed into a Task for the email
                                    // screen. Request code 300 makes this activity close when that
                                    // screen returns.
                                    Task resultData = gson.fromJson(response.getString("data"), Task.class);
                                    intent.putExtra("data_task", resultData);
                                    startActivityForResult(intent, 300);
                                }
                                else{
                                    AlerterHelper.showWarning(GuestbookProductActivity.this, getString(R.string.KS_SER_5));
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 100 from the add-customer screen replaces the customer JSON with its
        // "data" extra. Any other result leaves the current customer unchanged.
        if (requestCode == 100) { // result from add customer manual
            if(resultCode == 100){
                assert data != null;
                dataCustomer = data.getStringExtra("data");
            }
        }
        else if(requestCode == 300) {
            // Any return from the email screen, whatever its result code, reports 100 to the
            // caller and closes this screen.
            setResult(100);
            finish();
        }
        else if(requestCode == 400) {
            // Returning from a product detail page reloads the categories from the server, which
            // also resets the adapter's list.
            generateGuestbook();
        }
    }

    /**
     * Maps a task error code to a message. Within this file it is called only with 4, which yields
     * the KS_APK_3 string. Codes outside the case labels return "-".
     */
    private String showErrorTask(Integer type, String forUser){
        String error = "-";
        switch(type){
            case 4:
                error = getString(R.string.KS_APK_3);
                break;
            case -1:
                error = getString(R.string.KS_SER_1) ;
            case 1:
            case 2:
                error = getString(R.string.KS_SER_2) +" "+forUser+" "+getString(R.string.KS_SER_3);
            case 3:
                error = getString(R.string.KS_SER_4);
                error = getString(R.string.KS_APK_3);
                break;
        }

        return error;
    }
}
