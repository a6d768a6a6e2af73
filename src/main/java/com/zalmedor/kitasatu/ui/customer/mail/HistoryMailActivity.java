/*
 * Lists the mails recorded for one customer and opens a tapped mail's attachment in an external
 * viewer. onCreate inflates the layout. initialize wires the list, tap handler and pull-to-refresh
 * and starts the first load, and initToolbar configures the action bar. generateHistory posts the
 * customer id to customer/get_mailer and refills customerMails, the list handed to the adapter,
 * from the reply's "data" array. After every reply or failure, exactly one of the content,
 * not-found and no-internet panels is visible.
 */
package com.zalmedor.kitasatu.ui.customer.mail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.CustomerMail;
import com.zalmedor.kitasatu.ui.adapter.MailHistoryAdapter;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMailActivity extends AppCompatActivity {

    private RecyclerView rv_product;
    private MailHistoryAdapter historyAdapter;
    /**
     * Given to the adapter when it is created and refilled in place on every successful load; it
     * is never reassigned.
     */
    private List<CustomerMail> customerMails = new ArrayList<>();
    /**
     * Null unless the "data_customer" extra is present; without it, requests fall back to the
     * constant id 12.
     */
    private Customer customer;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout lyt_no_internet, lyt_not_found, lyt_content;
    private FloatingActionButton fab;
    private ProgressDialog mProgressDialog;
    private ActionBar actionBar;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_mail);
        initialize();
        initToolbar();
    }

    private void initialize() {
        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        lyt_content = (LinearLayout) findViewById(R.id.lyt_content);

        rv_product = (RecyclerView) findViewById(R.id.recyclerView);
        // The extra is optional. If it holds anything other than a Customer, the cast throws.
        if (getIntent().hasExtra("data_customer")) {
            customer = (Customer) getIntent().getSerializableExtra("data_customer");
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_product.setLayoutManager(mLayoutManager);
        rv_product.setHasFixedSize(true);
        historyAdapter = new MailHistoryAdapter(this, customerMails);
        rv_product.setAdapter(historyAdapter);

        // Each mail has a single attachment, so a tap opens it straight away with no language
        // choice.
        historyAdapter.setOnItemClickListener(new MailHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CustomerMail task, int pos) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The attachment URL is URL-encoded and placed in the query string of a web
                // document viewer page, which is opened as HTML.
                i.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + Uri.encode(task.getAttachment())), "text/html");
                startActivity(i);
            }
        });

        // A pull reruns the same request; generateHistory hides the swipe spinner immediately and
        // relies on progressBar instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generateHistory();
            }
        });
        generateHistory();
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.history));
        Tools.systemBarLolipop(this);
    }

    /**
     * Sends the customer id as JSON, passed through Fin.encodeData, to customer/get_mailer. The
     * reply's "success" flag and "data" array select the visible panel and the rows shown.
     */
    private void generateHistory() {
        // progressBar, not the swipe spinner, marks the request as in flight; both response paths
        // hide it again.
        swipeRefresh.setRefreshing(false);
        JSONObject mainObject = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);

        try {

            PreferencesHelper prefHelper = new PreferencesHelper(getApplicationContext());
            // When no customer was passed in, the constant 12 is sent instead of getCustomer_id().
            if (customer!=null) {
                mainObject.put("customer_id", customer.getCustomer_id());
            }else {
                mainObject.put("customer_id", 12);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get history", mainObject.toString());
        String baseBody = mainObject.toString();
        // This encoded string is the entire request body the server receives.
        final String data = Fin.encodeData(baseBody);

        AndroidNetworking.post(Fin.ENDPOINT_API + "customer/get_mailer")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        progressBar.setVisibility(View.GONE);
                        try {
                            // A false "success" flag shows the not-found panel rather than the
                            // no-internet one.
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                // Each element of "data" becomes a CustomerMail through Gson and
                                // the TypeToken's list type. A missing key throws JSONException,
                                // which the catch below turns into the no-internet panel.
                                List<CustomerMail> listResponse = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<List<CustomerMail>>() {
                                }.getType());
                                // Clearing and refilling the same list keeps the adapter bound to
                                // it; assigning a new list here would leave the adapter on the old
                                // one.
                                customerMails.clear();
                                customerMails.addAll(listResponse);
                                historyAdapter.notifyDataSetChanged();

                                historyAdapter.refresh();
                                Log.d("jumlah data", String.valueOf(historyAdapter.getItemCount()));
                                Log.d("jumlah list", String.valueOf(customerMails.size()));

                                // Example: a reply of success true with an empty "data" array
                                // first shows content, then switches to the not-found panel here.
                                if (listResponse.size() == 0) {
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
                            // A reply without "success" or "data" is handled like a connection
                            // failure.
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The previous rows remain in customerMails, but the content panel is
                        // hidden behind the no-internet panel.
                        anError.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);
                    }
                });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item closes the screen, yet every selection returns true and is treated as
        // consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }
}
