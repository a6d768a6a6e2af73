/*
 * Lists customers awaiting verification for the logged-in staff member and lets that user approve
 * or refuse each one. generateCustomer posts the staff id to the server and refills the shared
 * customerList that the adapter displays, switching between the content, not-found and no-internet
 * layouts. The verify and refuse buttons confirm in a dialog and then pass a request to
 * verifyReseller, which reloads the list whatever the outcome. The staff id in every request comes
 * from the "user_id" field of the user JSON kept in PreferencesHelper.
 */
package com.zalmedor.kitasatu.ui.verify_reseller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.zalmedor.kitasatu.ui.adapter.VerifyCustomerAdapter;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResellerActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private ProgressDialog mProgressDialog;
    private ProgressBar progressBar;
    private RecyclerView rv_product;
    private VerifyCustomerAdapter customerAdapter;
    /**
     * One list instance is shared with the adapter; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing the current data.
     */
    private List<Customer> customerList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Each load outcome makes one of these three visible and hides the other two.
     */
    private LinearLayout lyt_not_found, lyt_no_internet, lyt_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_reseller);
        initialize();
        initToolbar();
    }

    /**
     * Wires the views, the adapter with its three click listeners, and the swipe refresh, then
     * starts the first load; it relies on setContentView having already run in onCreate.
     */
    public void initialize() {
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        lyt_content = (LinearLayout) findViewById(R.id.lyt_content);
        rv_product = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rv_product.setLayoutManager(linearLayoutManager);
        // setHasFixedSize tells the RecyclerView that content changes do not alter its own size,
        // so adapter updates need not relayout it.
        rv_product.setHasFixedSize(true);

        customerAdapter = new VerifyCustomerAdapter(this, customerList);
        rv_product.setAdapter(customerAdapter);
        customerAdapter.setOnItemClickListener(new VerifyCustomerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Customer obj, int pos) {
                Intent intent = new Intent(getApplicationContext(), VerifyResellerDetailActivity.class);
                intent.putExtra("data", obj);
                // Opens the detail screen with the tapped customer as the "data" extra, using
                // request code 100.
                startActivityForResult(intent, 100);
            }
        });
        customerAdapter.setOnItemVerifyClickListener(new VerifyCustomerAdapter.OnItemVerifyClick() {
            @Override
            public void onItemClick(View view, final Customer obj, int pos) {
                // Nothing is sent until the user confirms; cancelling only closes the dialog.
                new MaterialDialog.Builder(VerifyResellerActivity.this)
                        .title(getString(R.string.verify_reseller))
                        .content(getString(R.string.verify_reseller_confirmation))
                        .positiveText(getString(R.string.mdtp_ok))
                        .negativeText(getString(R.string.mdtp_cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    JSONObject data = new JSONObject();

                                    PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
                                    // The staff id is read from the stored user JSON; if that JSON
                                    // cannot be parsed or lacks "user_id", the JSONException is
                                    // caught and no request is sent.
                                    JSONObject resultData = new JSONObject(preferencesHelper.getDataUser());

                                    data.put("customer_id", obj.getCustomer_id());
                                    data.put("staff_id", resultData.getString("user_id"));
                                    // The verify confirmation sends status 1 and the refuse
                                    // confirmation sends status 2; otherwise the two payloads are
                                    // identical.
                                    data.put("status", 1);
                                    verifyReseller(data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
            }
        });
        customerAdapter.setOnItemRefuseClickListener(new VerifyCustomerAdapter.OnItemRefuseClick() {
            @Override
            public void onItemClick(View view, final Customer obj, int pos) {
                new MaterialDialog.Builder(VerifyResellerActivity.this)
                        .title(getString(R.string.verify_reseller))
                        .content(getString(R.string.refuse_reseller_confirmation))
                        .positiveText(getString(R.string.mdtp_ok))
                        .negativeText(getString(R.string.mdtp_cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    JSONObject data = new JSONObject();

                                    PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
                                    JSONObject resultData = new JSONObject(preferencesHelper.getDataUser());

                                    data.put("customer_id", obj.getCustomer_id());
                                    data.put("staff_id", resultData.getString("user_id"));
                                    data.put("status", 2);
                                    verifyReseller(data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
            }
        });
        // Pulling down reloads the list through the same path as the initial load.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generateCustomer();
            }
        });
        generateCustomer();
    }

    /**
     * getSupportActionBar returns the toolbar installed just above, which then carries the up
     * button and the title.
     */
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.verify_reseller));
        Tools.systemBarLolipop(this);
    }

    /**
     * Sends staff_id, customer_type "1" and an empty filter. The reply picks the layout: content
     * for a successful non-empty list, not-found for an empty list or success false, and
     * no-internet for a network error or a reply that cannot be read.
     */
    private void generateCustomer() {
        // The swipe spinner is hidden at once; the separate progress bar shows that the request is
        // running until a reply or error arrives.
        swipeRefresh.setRefreshing(false);
        JSONObject data = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            JSONObject object = new JSONObject(preferencesHelper.getDataUser());
            data.put("staff_id", object.getString("user_id"));
            data.put("customer_type", "1");
            data.put("filter", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("get cust", data.toString());
        // The body is the JSON text passed through Fin.encodeData and sent as a plain string body.
        String dataEncode = Fin.encodeData(data.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "customer/get_verify_customer")
                .addStringBody(dataEncode)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());

                        progressBar.setVisibility(View.GONE);
                        try {
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);
                                final Gson gson = new Gson();
                                // Gson needs the TypeToken to keep the List<Customer> element
                                // type; a missing "data" array throws JSONException and lands in
                                // the no-internet branch.
                                List<Customer> customers = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<List<Customer>>() {
                                }.getType());
                                // Clearing before adding makes a refresh replace the list rather
                                // than append to it; for an empty reply the list ends up empty and
                                // the not-found check below takes over.
                                customerList.clear();
                                customerList.addAll(customers);
                                customerAdapter.notifyDataSetChanged();
                                customerAdapter.refresh();
                                Log.d("jumlah data", customerAdapter.getItemCount() + "");
                                Log.d("jumlah list", customerList.size() + "");

                                if (customers.size() == 0) {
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
     * Shows a blocking progress dialog, posts the encoded payload, and reports the reply's
     * "success" flag as a success or error alert. In every outcome, network errors included, it
     * dismisses the dialog and reloads the list so the screen reflects the server's current state.
     */
    private void verifyReseller(JSONObject obj) {
        mProgressDialog.show();
        String data = Fin.encodeData(obj.toString());
        Log.d("data dealer", data);
        AndroidNetworking.post(Fin.ENDPOINT_API + "customer/verify_reseller")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result req dealer", response.toString());
                        mProgressDialog.dismiss();
                        try {
                            // A reply without a boolean "success" throws here and shows the Server
                            // Error toast instead of an alert.
                            boolean isOK = response.getBoolean("success");
                            if (isOK) {
                                AlerterHelper.showSuccess(VerifyResellerActivity.this,
                                        "Berhasil mengajukan upgrade ke dealer");
                            } else {
                                AlerterHelper.showError(VerifyResellerActivity.this,
                                        "Customer tidak ditemukan atau tidak valid");
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        // Runs after every reply, successful or not, so the list is refreshed from
                        // the server.
                        generateCustomer();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network failures dismiss the dialog, show a toast and still trigger a
                        // reload.
                        mProgressDialog.dismiss();
                        anError.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                        generateCustomer();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
}
