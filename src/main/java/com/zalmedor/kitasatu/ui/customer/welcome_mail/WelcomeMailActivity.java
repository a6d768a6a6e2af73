/*
 * Lists prospective customers from the server, lets the user narrow them with a filter or a search
 * query, and opens screens to view, convert or add one. Every load goes through generateCustomer.
 * It posts the user's ids and the current jsonObjectFilter, refills customerList, and then
 * switches between the content, not-found and no-internet layouts. checkFilter must run before the
 * first load because it creates that filter object. The filter screen returns a replacement filter
 * through onActivityResult with request 200. Screens started with request 100 trigger a reload
 * when they return, and a logout flag in a list reply wipes stored data and restarts the app.
 */
package com.zalmedor.kitasatu.ui.customer.welcome_mail;

import android.app.ProgressDialog;
import android.content.ComponentName;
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
import com.zalmedor.kitasatu.data.model.CustomerEss;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.adapter.CustomerEssAdapter;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeMailActivity extends AppCompatActivity {

    /**
     * Modal dialog shown only while the email check request runs; list loads use progressBar
     * instead.
     */
    private ProgressDialog mProgressDialog;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView rv_product;
    PreferencesHelper preferencesHelper;

    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_content;
    private ImageView img_clear_filter, img_filter, img_filter_detail;
    private TextView tvFilter;

    private CustomerEssAdapter customerAdapter;
    /**
     * List handed to the adapter when it is created; generateCustomer clears and refills this same
     * object on each successful load rather than replacing it.
     */
    private List<CustomerEss> customerList = new ArrayList<>();

    /**
     * 1 when the active filter object marks the data as filtered, 0 otherwise; assigned only in
     * checkFilter.
     */
    private Integer mFilter = 0;
    private Integer filter_business_type = 0;
    private Integer filter_date = 0;
    private Integer filter_tipe = 0;
    private Integer mFilterLogVerify = 0;
    private List<Integer> mLogType = new ArrayList<>();
    private List<Integer> mLogVerify = new ArrayList<>();

    private String mStartDate, mEndDate;
    private List<Date> mDates;

    /**
     * Current filter, sent as a string with every list request. checkFilter(0) creates it during
     * initialize, and the filter screen's result replaces it.
     */
    private JSONObject jsonObjectFilter;

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_mail);

        initialize();
        initToolbar();

    }

    /**
     * Wires up the views, the adapter and the click handlers, then resets the filter and starts
     * the first load. That last pair must stay in this order, because generateCustomer reads
     * jsonObjectFilter, which is null until checkFilter(0) creates it.
     */
    private void initialize() {
        // init progress dialog
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        // get helper data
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_product.setLayoutManager(linearLayoutManager);
        rv_product.setHasFixedSize(true);
        customerAdapter = new CustomerEssAdapter(this, customerList);
        rv_product.setAdapter(customerAdapter);

        // Request code 200 routes the filter screen's reply to the filter branch of
        // onActivityResult.
        img_filter_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), WelcomeMailFilterActivity.class);
                startActivityForResult(i, 200);
            }
        });

        img_clear_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resetting rebuilds the default filter object and the filter UI before reloading,
                // so the reload is unfiltered.
                checkFilter(0);
                generateCustomer();

            }
        });

        customerAdapter.setOnItemClickListener(new CustomerEssAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CustomerEss obj, int pos) {

                // Request code 100 makes onActivityResult reload the list when the detail screen
                // closes, so changes made there show up.
                Intent i = new Intent(getApplicationContext(), WelcomeMailCustomerDetailActivity.class);
                i.putExtra("data_customer", obj);
                startActivityForResult(i, 100);

            }
        });

        customerAdapter.setOnItemLongClickListener(new CustomerEssAdapter.OnItemLongClickListener() {
            @Override
            public void onItemClick(View view, CustomerEss customer, int pos) {

                // A long press asks for confirmation first; only the positive button opens the
                // conversion screen, again with request 100 so the list reloads afterwards.
                new MaterialDialog.Builder(WelcomeMailActivity.this)
                        .title(getString(R.string.add_to_customer))
                        .content(getString(R.string.convert_welcome_mail_to_customer))
                        .positiveText(getString(R.string.convert))
                        .negativeText(getString(R.string.mdtp_cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent i = new Intent(getApplicationContext(), WelcomeMailConvertCustomerActivity.class);
                                i.putExtra("data_customer", customer);
                                startActivityForResult(i, 100);

                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                dialog.dismiss();

                            }
                        })
                        .show();

            }
        });

        // Pull-to-refresh reloads with the current filter; generateCustomer hides the swipe
        // spinner at once and shows progressBar instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generateCustomer();
            }
        });

        checkFilter(0);
        generateCustomer();

    }

    /**
     * Looks up the toolbar in the inflated layout, so it has to run after setContentView.
     */
    public void initToolbar() {

        // init toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // init action bar
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.calon_customer));

        // change status bar color in lolipop later above
        Tools.systemBarLolipop(this);

    }

    /**
     * Builds the request from the stored user and sends it. The user's id fills both staff_id and
     * user_id, and customer_type is fixed at "1". The filter goes in as a string; with the default
     * filter that field carries {"filter":0,"filter_date":0,"filter_business_type":0} as text. The
     * body is encoded with Fin.encodeData and posted. The request is asynchronous, so this method
     * returns before any data arrives.
     */
    private void generateCustomer() {
        swipeRefresh.setRefreshing(false);
        JSONObject customerObject = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {

            Gson gson = new Gson();
            String json = preferencesHelper.getDataUser();
            DataUser user = gson.fromJson(json, DataUser.class);
            customerObject.put("staff_id", user.getUserId());
            customerObject.put("customer_type", "1");
            customerObject.put("user_id", user.getUserId());
            customerObject.put("imei", user.getKitasatuImei());
            // jsonObjectFilter must be non-null here. A JSONException from any put is only
            // printed, and the request is still sent with whatever fields were added.
            customerObject.put("filter", jsonObjectFilter.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get product", customerObject.toString());

        String data = Fin.encodeData(customerObject.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "customer/get_customer_ess")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());

                        progressBar.setVisibility(View.GONE);

                        try {
                            Boolean success = response.getBoolean("success");
                            // Both keys are required. If either is missing, the call throws and
                            // the catch below shows the no-internet layout even though the server
                            // did answer.
                            int logout = response.getInt("logout");

                            // A logout value of 1 clears the stored preferences and restarts the
                            // app at the splash screen.
                            if (logout == 1) {
                                logout();
                            }

                            if (success) {

                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                // The data array is mapped directly to CustomerEss objects with
                                // Gson; a missing data key also ends in the catch branch.
                                JSONArray jsonArray = response.getJSONArray("data");
                                List<CustomerEss> customers = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CustomerEss>>() {
                                }.getType());

                                //to refresh data
                                customerList.clear();
                                customerList.addAll(customers);
                                // Clearing before adding stops earlier results from piling up
                                // across reloads; notifyDataSetChanged then redraws the whole
                                // list.
                                customerAdapter.notifyDataSetChanged();

                                customerAdapter.refresh();

                                Log.d("jumlah data", "" + customerAdapter.getItemCount());
                                Log.d("jumlah list", "" + customerList.size());

                                // A successful reply with an empty array still counts as not found
                                // and overrides the content layout shown just above. For example,
                                // data [] gives customers.size() 0 here.
                                if (customers.size() == 0) {
                                    lyt_content.setVisibility(View.GONE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // A success of false is shown as no results, not as a connection
                                // problem.
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }

                    // Network and HTTP failures land here and show the no-internet layout, the
                    // same as an unreadable reply.
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        error.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Asks for an email address in a dialog and checks it with the server only if it is non-empty
     * and matches Patterns.EMAIL_ADDRESS; the add screen is opened from cekEmail, not from here.
     */
    private void addCustomer() {

        final EditText inputEmail = new EditText(getApplicationContext());
        inputEmail.setTextColor(Color.parseColor("#000000"));

        new MaterialDialog.Builder(this)
                .title(getString(R.string.check_email))
                .customView(inputEmail, true)
                .positiveText(getString(R.string.check_email))
                .negativeText(getString(R.string.mdtp_cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        try {

                            String email = inputEmail.getText().toString().trim();

                            // get data user from pref
                            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
                            // Here the stored user is parsed as raw JSON and its user_id key is
                            // read, unlike generateCustomer, which maps it to DataUser. Any
                            // failure, including stored data that is not valid JSON, is caught
                            // below and only printed, so the user sees no message.
                            JSONObject dataUser = new JSONObject(preferencesHelper.getDataUser());

                            JSONObject emailObject = new JSONObject();
                            emailObject.put("staff_id", dataUser.getString("user_id"));
                            emailObject.put("email", email);

                            if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                cekEmail(emailObject);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.enter_valid_email_address), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                    }
                })
                .show();

    }

    /**
     * Asks the server whether the address is already in use, blocking the screen with
     * mProgressDialog until a reply arrives; both callbacks dismiss the dialog first.
     */
    private void cekEmail(JSONObject emailObject) {

        mProgressDialog.show();

        String data = Fin.encodeData(emailObject.toString());
        Log.d("data check", data);

        AndroidNetworking.post(Fin.ENDPOINT_API + "customer/check_email_customer")
                .addStringBody(data)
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

                                // A non-empty data array, or failing that a non-empty data_welcome
                                // array, means the address is taken. data_welcome is read only
                                // when data is empty. Only when both arrays are empty does the add
                                // screen open, with the trimmed email.
                                if (response.getJSONArray("data").length() > 0) {
                                    AlerterHelper.showWarning(WelcomeMailActivity.this, getString(R.string.email_has_been_used));
                                } else {
                                    if (response.getJSONArray("data_welcome").length() > 0) {
                                        AlerterHelper.showWarning(WelcomeMailActivity.this, getString(R.string.email_has_been_used));
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(), WelcomeMailAddActivity.class);
                                        intent.putExtra("email", emailObject.getString("email"));
                                        // Request 100 makes the list reload once the add screen
                                        // returns.
                                        startActivityForResult(intent, 100);
                                    }
                                }

                            } else {
                                // A success of false and an unparsable reply both produce the same
                                // generic error alert.
                                AlerterHelper.showError(WelcomeMailActivity.this, "Server Error");
                            }

                        } catch (JSONException e) {
                            AlerterHelper.showError(WelcomeMailActivity.this, "Server Error");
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            generateCustomer();
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK) {

                // If the string does not parse, the constructor throws before the assignment. The
                // previous filter and its UI then stay in place, and the list is still reloaded
                // with that filter.
                String filter = data.getStringExtra("filter");
                try {
                    jsonObjectFilter = new JSONObject(filter);
                    Log.d("Filter", "FILTER_REQUEST => " + jsonObjectFilter.toString());
                    checkFilter(1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                generateCustomer();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_customer, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        // Each keystroke filters the adapter's items locally without a new request; returning
        // false leaves the default SearchView handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                customerAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String arg0) {
                return false;
            }
        });

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones not matched here, so no selection is passed
        // on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_add:
                addCustomer();
                break;
        }
        return true;
    }

    private String showErrorTask(Integer logType, String date) {

        String response = "-";
        String response_message = "-";
        switch (logType) {
            case -1:
                response_message = getString(R.string.KS_SER_1);
            case 1:
                response_message = getString(R.string.KS_SER_2) + " " + date + " " + getString(R.string.KS_SER_3);
                response = getString(R.string.KS_SER_4);
                response = getString(R.string.KS_APK_3);
                break;
            case 2:
                response_message = getString(R.string.KS_SER_2) + " " + date + " " + getString(R.string.KS_SER_3);
                response = getString(R.string.KS_SER_4);
                response = getString(R.string.KS_APK_3);
                break;
            case 3:
                response = getString(R.string.KS_SER_4);
                response = getString(R.string.KS_APK_3);
                break;
            case 4:
                response = getString(R.string.KS_APK_3);
                break;
        }

        return response;
    }

    /**
     * A param of 1 applies the jsonObjectFilter that is already stored, which comes from the
     * filter screen. Any other value resets to the unfiltered default. The method only updates
     * mFilter, the label, the clear icon and the tint; the caller must still call generateCustomer
     * for the list to change.
     */
    private void checkFilter(Integer param) {

        if (param.equals(1)) {

            Log.d("Filter", "jsonObjectFilter FILTER_REQUEST => " + jsonObjectFilter.toString());

            try {

                // Only the filter key decides the UI. A value of 1 shows the filtered label, the
                // clear icon and a primary tint, while 0 or any other number shows the default
                // state. A missing key throws and leaves mFilter and the UI unchanged.
                mFilter = jsonObjectFilter.getInt("filter");

                if (mFilter.equals(1)) {
                    tvFilter.setText(getString(R.string.filtered_data));
                    img_clear_filter.setVisibility(View.VISIBLE);
                    img_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));

                    Log.d("Filter", "mFilter => " + mFilter);

                } else {

                    tvFilter.setText(getString(R.string.all_data));
                    img_clear_filter.setVisibility(View.GONE);
                    img_filter.setColorFilter(ContextCompat.getColor(this, R.color.background_holo_light));
                    Log.d("Filter", "mFilter => " + mFilter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            mFilter = 0;

            tvFilter.setText(getString(R.string.all_data));
            img_clear_filter.setVisibility(View.GONE);
            img_filter.setColorFilter(ContextCompat.getColor(this, R.color.background_holo_light));
            // A fresh object replaces the old one, so keys from an earlier filter-screen result do
            // not survive the reset. filter_date and filter_business_type carry their field
            // values, 0 as initialised.
            jsonObjectFilter = new JSONObject();

            try {

                jsonObjectFilter.put("filter", mFilter);
                jsonObjectFilter.put("filter_date", filter_date);
                jsonObjectFilter.put("filter_business_type", filter_business_type);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        Log.d("Filter", "checkFilter => " + jsonObjectFilter.toString());

    }

    /**
     * Keeps only the ReLogin value across the wipe of stored preferences. It then closes this
     * screen and starts SplashActivity through makeRestartActivityTask, which clears the task so
     * Back cannot return to the old screens.
     */
    private void logout() {

        String lang = preferencesHelper.getReLogin();
        preferencesHelper.clear();
        preferencesHelper.setReLogin(lang);

        finish();

        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        ComponentName cn = intent.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(cn);
        startActivity(mainIntent);

    }
}
