/*
 * Shows a searchable list of customers loaded from the server and lets the user refresh, filter,
 * add and act on each entry. generateCustomer posts the staff identity plus the current filter
 * JSON and refills the shared customerList that the adapter was built with. jsonObjectFilter is
 * shared state: checkFilter writes it and generateCustomer reads it, so checkFilter must run
 * first. Item taps open detail, email or history screens or send a dealer request. Results from
 * the add screen (request code 100) and the filter screen (200) trigger a reload, and any list
 * reply that carries the logout flag resets the session.
 */
package com.zalmedor.kitasatu.ui.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.zalmedor.kitasatu.data.model.Task;
import com.zalmedor.kitasatu.ui.adapter.CustomerAdapter;
import com.zalmedor.kitasatu.ui.customer.add.CustomerAddActivity;
import com.zalmedor.kitasatu.ui.customer.detail.CustomerDetailActivity;
import com.zalmedor.kitasatu.ui.customer.history.CustomerHistoryActivity;
import com.zalmedor.kitasatu.ui.customer.mail.HistoryMailActivity;
import com.zalmedor.kitasatu.ui.customer.mail.SendMailActivity;
import com.zalmedor.kitasatu.ui.customer.sendmail.SendOfferingEmailActivity;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields. Views and the adapter are bound once in initialize, and the filter
 * and list fields are rewritten by checkFilter and generateCustomer on every reload.
 */
public class CustomerActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private ProgressBar progressBar;
    /**
     * Modal dialog for the single-shot requests: email check, dealer request and task creation.
     * Each of their success and error callbacks dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private RecyclerView rv_product;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * This list was handed to CustomerAdapter when the adapter was built. generateCustomer clears
     * and refills this same instance instead of reassigning the field, so the adapter keeps
     * referring to the current rows.
     */
    private List<Customer> customerList = new ArrayList<>();
    private CustomerAdapter customerAdapter;
    /**
     * After each list request finishes, exactly one of these containers is visible: content when
     * there is data, not-found on an empty or unsuccessful reply, and no-internet on a network
     * error or malformed reply.
     */
    private LinearLayout lyt_content, lyt_not_found, lyt_no_internet;
    PreferencesHelper preferencesHelper;
    /**
     * The filter in force. Its string form travels in the "filter" field of every list request.
     * checkFilter(0) creates it during initialize, before the first load, and a filter screen
     * result replaces it.
     */
    private JSONObject jsonObjectFilter;
    private Integer mFilter = 0;
    /**
     * Default values that checkFilter(0) writes into the reset filter object, under the keys
     * filter_province, filter_city, filter_date, filter_type and filter_verify.
     */
    private Integer filter_province = 0;
    private Integer filter_city = 0;
    private Integer filter_date = 0;
    private Integer filter_tipe = 0;
    private Integer mFilterLogVerify = 0;
    private List<Integer> mLogType = new ArrayList<>();
    private List<Integer> mLogVerify = new ArrayList<>();
    private List<Date> mDates;
    private String mStartDate;
    private String mEndDate;
    private ImageView img_clear_filter, img_filter, img_filter_detail;
    private TextView tvFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        initialize();
        initToolbar();
    }

    /**
     * Binds views and the adapter, attaches every click and refresh listener, then resets the
     * filter and performs the first load, in that order.
     */
    private void initialize() {
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        lyt_content = (LinearLayout) findViewById(R.id.lyt_content);
        img_clear_filter = (ImageView) findViewById(R.id.img_clear_filter);
        img_filter = (ImageView) findViewById(R.id.img_filter);
        img_filter_detail = (ImageView) findViewById(R.id.img_filter_detail);
        tvFilter = (TextView) findViewById(R.id.tv_filter);

        rv_product = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_product.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that adapter content changes don't resize the RecyclerView itself, so
        // it can skip relayout of the view on each change.
        rv_product.setHasFixedSize(true);

        customerAdapter = new CustomerAdapter(this, customerList);
        rv_product.setAdapter(customerAdapter);

        img_filter_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CustomerFilterActivity.class);
                // Request code 200 routes the filter screen's result to the filter branch of
                // onActivityResult.
                startActivityForResult(intent, 200);
            }
        });


        img_clear_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverts to the default filter and its labels first, then reloads, so the list
                // and the "all data" label agree.
                checkFilter(0);
                generateCustomer();
            }
        });

        customerAdapter.setOnItemClickListener(new CustomerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final Customer obj, int position) {
                Intent intent = new Intent(getApplicationContext(), CustomerDetailActivity.class);
                // The Customer travels as an intent extra under "data_customer", which requires
                // Customer to be Parcelable or Serializable. The detail, mail and history screens
                // all use the same key.
                intent.putExtra("data_customer", obj);
                startActivity(intent);

            }
        });

        customerAdapter.setOnItemLongClickListener(new CustomerAdapter.OnItemLongClickListener() {
            @Override public void onItemClick(View view, final Customer obj, int position) {
                // A long press offers two kinds of email. Positive goes through clickSendEmail,
                // which may create a server task first. Negative opens the plain mail composer
                // directly. The neutral cancel button has no callback attached.
                new MaterialDialog.Builder(CustomerActivity.this)
                        .title(getString(R.string.choose_send_email))
                        .content(getString(R.string.choose_send_email_desc))
                        .positiveText(getString(R.string.offer_email))
                        .neutralText(getString(R.string.mdtp_cancel))
                        .negativeText(getString(R.string.normal_mail))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                               clickSendEmail(obj);
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(getApplicationContext(), SendMailActivity.class);
                        intent.putExtra("data_customer", obj);
                        startActivity(intent);
                    }
                }).show();
            }
        });

        customerAdapter.setOnItemHistoryClickListener(new CustomerAdapter.OnItemHistoryClick() {
            @Override
            public void onItemClick(View view, final Customer obj, int position) {
                // Same three-button layout for history: positive opens the offering-email history,
                // negative opens the plain mail history.
                new MaterialDialog.Builder(CustomerActivity.this)
                        .title(getString(R.string.choose_history_email))
                        .content(getString(R.string.choose_history_email_desc))
                        .positiveText(getString(R.string.offer_email))
                        .neutralText(getString(R.string.mdtp_cancel))
                        .negativeText(getString(R.string.normal_mail))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent intent = new Intent(getApplicationContext(), CustomerHistoryActivity.class);
                                intent.putExtra("data_customer", obj);
                                startActivity(intent);
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(getApplicationContext(), HistoryMailActivity.class);
                        intent.putExtra("data_customer", obj);
                        startActivity(intent);
                    }
                }).show();
            }
        });

        customerAdapter.setOnItemRequestClickListener(new CustomerAdapter.OnItemRequestClick() {
            @Override
            public void onItemClick(View view, final Customer obj, int position) {
                // Confirms before posting a dealer request for this customer. The negative button
                // has no callback, so cancelling sends nothing.
                new MaterialDialog.Builder(CustomerActivity.this)
                        .title(getString(R.string.request_dealer))
                        .content(getString(R.string.request_dealer_confirmation))
                        .positiveText(getString(R.string.mdtp_ok))
                        .negativeText(getString(R.string.mdtp_cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    JSONObject objItem = new JSONObject();
                                    PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
                                    // The staff id is the "user_id" key of the stored user JSON.
                                    // If that string can't be parsed or lacks the key, the
                                    // exception is only printed and requestDealer is never called.
                                    JSONObject objUser = new JSONObject(preferencesHelper.getDataUser());

                                    objItem.put("customer_id", obj.getCustomer_id());
                                    objItem.put("staff_id", objUser.getString("user_id"));

                                    requestDealer(objItem);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).show();


            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with the current filter. generateCustomer switches the
                // swipe spinner off at its start and shows progressBar instead.
                generateCustomer();
            }
        });
        // Must come before generateCustomer: it creates jsonObjectFilter, which generateCustomer
        // calls toString on.
        checkFilter(0);
        generateCustomer();
    }

    /**
     * Installs the toolbar as the action bar with an up arrow. Pressing the arrow arrives as
     * android.R.id.home in onOptionsItemSelected, which finishes the activity.
     */
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.calon_customer));
        Tools.systemBarLolipop(this);
    }

    /**
     * Loads the customer list. It builds the request JSON from stored user data and the current
     * filter, posts it, then on reply shows exactly one of the three layouts and refills
     * customerList. Callers include initialize, pull-to-refresh, clear-filter and both
     * onActivityResult branches.
     */
    private void generateCustomer() {
        swipeRefresh.setRefreshing(false);
        JSONObject objDataRequest = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            // The stored user string is parsed with Gson into DataUser here, while the other
            // requests read its "user_id" key as raw JSON. The same id fills both staff_id and
            // user_id.
            DataUser dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);
            objDataRequest.put("staff_id", dataUser.getUserId());
            // Every list request uses the fixed customer_type "1".
            objDataRequest.put("customer_type", "1");
            objDataRequest.put("user_id", dataUser.getUserId());
            objDataRequest.put("imei", dataUser.getKitasatuImei());
            // The filter object is nested as a JSON string value, not as an object.
            objDataRequest.put("filter", jsonObjectFilter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get product", objDataRequest.toString());

        // The request JSON text goes through Fin.encodeData, and the returned string becomes the
        // raw POST body. Every request in this class follows the same pattern.
        String ss = Fin.encodeData(objDataRequest.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "customer/get_customer_dev")
                .addStringBody(ss)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        progressBar.setVisibility(View.GONE);
                        try {
                            Boolean success = response.getBoolean("success");
                            // The logout flag is checked before success. A missing "success" or
                            // "logout" key throws JSONException, which falls to the catch below
                            // and shows the no-internet layout.
                            int is_logout = response.getInt("logout");
                            if(is_logout == 1){
                                logout();
                            }
                            if (success) {
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                Gson gson = new Gson();
                                String json = response.getJSONArray("data").toString();
                                Type type = new TypeToken<List<Customer>>() {
                                }.getType();

                                List<Customer> customerList1 = gson.fromJson(json, type);

                                // Replaces the rows in place. Any search text typed earlier is not
                                // reapplied here, so the adapter's own refresh call decides what
                                // is shown.
                                customerList.clear();
                                customerList.addAll(customerList1);
                                customerAdapter.notifyDataSetChanged();
                                customerAdapter.refresh();

                                Log.d("jumlah data", customerAdapter.getItemCount() + "");
                                Log.d("jumlah list", customerList.size() + "");

                                // A successful reply with an empty "data" array switches from
                                // content to not-found. Example: success true with data [] leaves
                                // customerList empty and shows lyt_not_found.
                                if (customerList1.size() == 0) {
                                    lyt_content.setVisibility(View.GONE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.VISIBLE);
                                }

                            } else {
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            // A reply that arrives but has missing or mistyped keys is shown with
                            // the same no-internet layout as a network failure.
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Add flow: prompt for an email, validate it locally, ask the server whether it is taken
     * (cekEmail), and only then open the add screen.
     */
    private void addCustomer() {

        final EditText emailField = new EditText(getApplicationContext());
        emailField.setTextColor(Color.parseColor("#000000"));
        new MaterialDialog.Builder(this)
                .title(getString(R.string.check_email))
                .customView(emailField, true)
                .positiveText(getString(R.string.check_email))
                .negativeText(getString(R.string.mdtp_cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            // Example: "  abc  " trims to "abc", which is non-empty but fails
                            // Patterns.EMAIL_ADDRESS, so a toast shows and no request is sent.
                            String email = emailField.getText().toString().trim();
                            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
                            JSONObject objUser = new JSONObject(preferencesHelper.getDataUser());
                            JSONObject objCekEmail = new JSONObject();
                            objCekEmail.put("staff_id", objUser.getString("user_id"));
                            objCekEmail.put("email", email);
                            // The payload is built before validation, but it is only sent when
                            // both checks pass.
                            if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                cekEmail(objCekEmail);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.enter_valid_email_address), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Catches any exception, including unreadable stored user data. In
                            // that case nothing is shown to the user and no request is sent.
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * Checks an email against the server. The outcome is a warning if the email is in use, a
     * "Server Error" alert if the reply is unsuccessful or malformed, or else the add screen
     * opened with the email.
     */
    private void cekEmail(final JSONObject objGroup) {
        mProgressDialog.show();
        String ss = Fin.encodeData(objGroup.toString());

        Log.d("data check", ss);

        AndroidNetworking.post(Fin.ENDPOINT_API + "customer/check_email_customer")
                .addStringBody(ss)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result cek email", response.toString());
                        mProgressDialog.dismiss();
                        try {
                            Boolean success = response.getBoolean("success");

                            if (success) {

                                JSONArray dataCustomer = response.getJSONArray("data");

                                // Existing customers are checked before the welcome list, so if
                                // both arrays are non-empty only the first warning appears. A
                                // missing "data_welcome" key while "data" is empty throws and
                                // shows the Server Error alert.
                                if(dataCustomer.length()>0){
                                    AlerterHelper.showWarning(CustomerActivity.this, getString(R.string.email_has_been_used));
                                }else if(response.getJSONArray("data_welcome").length()>0){
                                    AlerterHelper.showWarning(CustomerActivity.this, getString(R.string.email_used_welcome));
                                }else{
                                    Intent intent = new Intent(getApplicationContext(), CustomerAddActivity.class);
                                    intent.putExtra("email", objGroup.getString("email"));
                                    // Request code 100 makes onActivityResult reload the list
                                    // whatever result code the add screen returns.
                                    startActivityForResult(intent, 100);
                                }

                            } else {
                                AlerterHelper.showError(CustomerActivity.this, "Server Error");
                            }

                        } catch (JSONException e) {
                            AlerterHelper.showError(CustomerActivity.this, "Server Error");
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
     * Posts the customer and staff ids for a dealer request and reports the outcome with a success
     * or failure alert. A malformed reply or network error shows a "Server Error" toast.
     */
    private void requestDealer(JSONObject objItem) {
        mProgressDialog.show();
        String ss = Fin.encodeData(objItem.toString());

        Log.d("data dealer", ss);

        AndroidNetworking.post(Fin.ENDPOINT_API + "customer/request_reseller")
                .addStringBody(ss)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result req dealer", response.toString());
                        mProgressDialog.dismiss();
                        try {
                            Boolean success = response.getBoolean("success");

                            if (success) {
                                AlerterHelper.showSuccess(CustomerActivity.this, getString(R.string.success_request_verify_reseller));
                            } else {

                                AlerterHelper.showError(CustomerActivity.this, getString(R.string.failed_verify_reseller));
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
     * Opens the offering-email composer for a customer. It first scans the locally saved offering
     * emails: if one matches this customer's offer id, that saved draft path is reused without a
     * server call. Otherwise, unless the saved count is three, it asks the server to create an
     * email task and opens the composer with the returned Task.
     */
    public void clickSendEmail(final Customer obj) {
        JSONObject objDataTask = new JSONObject();
        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            JSONObject objUser = new JSONObject(preferencesHelper.getDataUser());

            objDataTask.put("customer_id", obj.getCustomer_id());
            objDataTask.put("user_id", objUser.getString("user_id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("choose task email", objDataTask.toString());

        String ss = Fin.encodeData(objDataTask.toString());
        Boolean is_save = false;
        Integer jml_total = 0;
        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            // The stored value is a JSON array. Each element's "customer" field holds Customer
            // JSON as a string, which Gson parses below.
            JSONArray dataEmailSave = new JSONArray(preferencesHelper.getKeyEmailSave());
            // Counts every saved entry, whatever customer it belongs to. A parse failure here
            // leaves is_save false and the count at whatever was reached.
            jml_total = dataEmailSave.length() + jml_total;
            Log.d("data saved Email", dataEmailSave.toString());

            for (int i = 0; i < dataEmailSave.length(); i++) {
                JSONObject objFile = dataEmailSave.getJSONObject(i);
                Gson gson = new Gson();
                Customer objCustomer = gson.fromJson(objFile.getString("customer"), Customer.class);

                // Entries are matched by offer id, not customer id. Any single match is enough,
                // and the loop keeps scanning without stopping early.
                if (obj.getOffer_id().equals(objCustomer.getOffer_id())) {
                    is_save = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Worked cases: two saved entries with no match gives a count of 2, so a task is created.
        // Three entries with one match opens the composer directly. Three entries with no match
        // shows the warning.
        if (is_save) {
            Intent intent = new Intent(getApplicationContext(), SendOfferingEmailActivity.class);
            // The saved path passes the Customer under "data", while the new-task path below
            // passes a Task under "data_task".
            intent.putExtra("data", obj);
            startActivity(intent);
        }else{

            // no new task once three offering emails are saved
            if(jml_total == 3){
                // showErrorTask(4, "") yields the KS_APK_3 string.
                AlerterHelper.showWarning(CustomerActivity.this, showErrorTask(4, ""));
            }else{
                mProgressDialog.show();
                AndroidNetworking.post(Fin.ENDPOINT_API + "task/create_task_email")
                        .addStringBody(ss)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("result add", response.toString());
                                mProgressDialog.dismiss();
                                try {
                                    Boolean success = response.getBoolean("success");

                                    if (success) {

                                        Intent intent = new Intent(getApplicationContext(), SendOfferingEmailActivity.class);
                                        Gson gson = new Gson();
                                        // The reply's "data" is read as a string and parsed into
                                        // Task. If it is absent, the JSONException leads to the
                                        // "Data not Valid" toast.
                                        Task objDataTask = gson.fromJson(response.getString("data"), Task.class);
                                        intent.putExtra("data_task", objDataTask);
                                        startActivity(intent);

                                    } else {

                                        AlerterHelper.showWarning(CustomerActivity.this, getString(R.string.KS_SER_5));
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


    }

    /**
     * Request code 100 comes from the add screen and always reloads. Request code 200 comes from
     * the filter screen and applies a filter only when the screen returns RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            generateCustomer();

        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            // The filter screen returns its filter as JSON text under "filter".
            String filter = data.getStringExtra("filter");
            try {
                jsonObjectFilter = new JSONObject(filter);
                Log.d("Filter", "FILTER_REQUEST => "+ jsonObjectFilter.toString());
                checkFilter(1);
            } catch (JSONException e) {
                // If the text can't be parsed, the previous jsonObjectFilter and labels stay in
                // place, and the list is still reloaded below with that earlier filter.
                e.printStackTrace();
            }

            generateCustomer();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_customer, menu);
        // The search box is the action view of the action_search menu item.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the already loaded rows through the adapter's Filter on every keystroke.
                // No server request is made.
                customerAdapter.getFilter().filter(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_add:
                addCustomer();
                return true;
        }
        // Reports any other item as handled as well.
        return true;
    }

    /**
     * Maps a task status to a message. The only caller passes 4. Status 0, or any value not among
     * the cases, returns "-", and custName only affects an intermediate value.
     */
    private String showErrorTask(Integer status, String custName){
        String title = "-";

        // the cases fall through, so every known status ends with KS_APK_3
        switch(status){
            case -1:
                title = getString(R.string.KS_SER_1);
            case 1:
            case 2:
                title = getString(R.string.KS_SER_2) +" "+custName +" "+getString(R.string.KS_SER_3);
            case 3:
                title = getString(R.string.KS_SER_4);
            case 4:
                title = getString(R.string.KS_APK_3);
                break;
        }
        return title;
    }


    /**
     * With 1, labels the screen from the "filter" key of the filter already held. With any other
     * value, resets to a fresh default filter and the "all data" labels.
     */
    private void checkFilter(Integer show){
        if(show.equals(1)){
            Log.d("Filter", "jsonObjectFilter FILTER_REQUEST => "+ jsonObjectFilter.toString());
            try {
                // Throws if the object lacks "filter". In that case mFilter, the label and the
                // icons all keep their previous state.
                mFilter = jsonObjectFilter.getInt("filter");
                if(mFilter.equals(1)){
                    tvFilter.setText(getString(R.string.filtered_data));
                    img_clear_filter.setVisibility(View.VISIBLE);
                    // When filtered, the filter icon is tinted with the primary color and the
                    // clear icon is shown. Otherwise the icon takes the light background tint and
                    // the clear icon is hidden.
                    img_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                    Log.d("Filter", "mFilter => "+ mFilter);
                }else{
                    tvFilter.setText(getString(R.string.all_data));
                    img_clear_filter.setVisibility(View.GONE);
                    img_filter.setColorFilter(ContextCompat.getColor(this, R.color.background_holo_light));
                    Log.d("Filter", "mFilter => "+ mFilter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            mFilter = 0;
            tvFilter.setText(getString(R.string.all_data));
            img_clear_filter.setVisibility(View.GONE);
            img_filter.setColorFilter(ContextCompat.getColor(this, R.color.background_holo_light));

            // A new object replaces any filter received from the filter screen, and it is written
            // with the default field values.
            jsonObjectFilter = new JSONObject();

            try {
                jsonObjectFilter.put("filter", mFilter);
                jsonObjectFilter.put("filter_province", filter_province);
                jsonObjectFilter.put("filter_city", filter_city);
                jsonObjectFilter.put("filter_date", filter_date);
                jsonObjectFilter.put("filter_type", filter_tipe);
                jsonObjectFilter.put("filter_verify", mFilterLogVerify);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d("Filter", "checkFilter => "+ jsonObjectFilter.toString());
    }

    /**
     * Ends the session after the server sets the logout flag. Stored preferences are wiped, the
     * activity finishes, and the app restarts at the splash screen.
     */
    private void logout(){
        // The re-login value is read before clear() and written back afterwards, so it is the one
        // preference that survives the wipe.
        String key = preferencesHelper.getReLogin();
        preferencesHelper.clear();
        preferencesHelper.setReLogin(key);
        finish();
        Intent mStartActivity = new Intent(getApplicationContext(), SplashActivity.class);

        // makeRestartActivityTask builds an intent that clears the current task and starts the
        // splash screen as its new root, so back navigation cannot return here.
        Intent i = Intent.makeRestartActivityTask(mStartActivity.getComponent());
        startActivity(i);
    }
}
