/*
 * Shows one customer's task history in a list and lets the user open a task's attachment in an
 * external viewer. onCreate inflates the layout. initialize then wires the list, its tap handler
 * and pull-to-refresh and starts the first load, and initToolbar sets up the action bar.
 * generateHistory posts the customer id to the task history endpoint and, on reply, refills
 * taskList, the list handed to the adapter, then notifies the adapter. After each reply, malformed
 * reply or network error, exactly one of the content, not-found and no-internet panels is left
 * visible.
 */
package com.zalmedor.kitasatu.ui.customer.history;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.Task;
import com.zalmedor.kitasatu.ui.adapter.CustomerHistoryAdapter;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerHistoryActivity extends AppCompatActivity {

    private RecyclerView rv_product;
    private CustomerHistoryAdapter historyAdapter;
    /**
     * Passed to the adapter at construction and later refilled in place by generateHistory; the
     * field itself is never reassigned.
     */
    private List<Task> taskList = new ArrayList<>();
    /**
     * Stays null when the intent carries no "data_customer" extra; generateHistory then sends the
     * constant id 12 instead of a real customer id.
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
        setContentView(R.layout.activity_customer_history);
        // initialize must run after setContentView, because its findViewById lookups need the
        // inflated layout.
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
        // The cast assumes a Customer was stored under this key; any other Serializable type here
        // would throw ClassCastException.
        if (getIntent().hasExtra("data_customer")) {
            customer = (Customer) getIntent().getSerializableExtra("data_customer");
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_product.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
        // re-measuring itself when the rows change.
        rv_product.setHasFixedSize(true);
        historyAdapter = new CustomerHistoryAdapter(this, taskList);
        rv_product.setAdapter(historyAdapter);

        historyAdapter.setOnItemClickListener(new CustomerHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final Task task, int pos) {
                // "-" marks a task without an English attachment
                if (task.getAttachment_en().equals("-")){
                    // With no English version, the Indonesian attachment opens directly and no
                    // language dialog is shown.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The attachment URL is URL-encoded and appended as a query parameter to a web
                    // document viewer page, which the intent opens as HTML.
                    i.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + Uri.encode(task.getAttachment())), "text/html");
                    startActivity(i);
                }else {
                    // Both versions exist, so a dialog lets the user choose: positive opens
                    // getAttachment, negative opens getAttachment_en, and neutral has no callback
                    // and only closes the dialog.
                    new MaterialDialog.Builder(CustomerHistoryActivity.this)
                            .title(getString(R.string.choose_attachment))
                            .positiveText(getString(R.string.indonesia))
                            .neutralText(getString(R.string.mdtp_cancel))
                            .negativeText(getString(R.string.english))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + Uri.encode(task.getAttachment())), "text/html");
                                    startActivity(i);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + Uri.encode(task.getAttachment_en())), "text/html");
                                    startActivity(i);
                                }
                            })
                            .show();
                }

            }
        });

        // Pull-to-refresh reruns the same request; generateHistory stops the swipe spinner at once
        // and uses progressBar as the loading indicator instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generateHistory();
            }
        });
        // The initial load, started as soon as the screen's views are wired.
        generateHistory();
    }

    /**
     * The up arrow enabled here is handled in onOptionsItemSelected, which finishes the activity.
     */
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
     * Builds a body holding only "customer_id", passes its string through Fin.encodeData and posts
     * the result to task/get_task_history. The reply's "success" flag and "data" array decide
     * which panel is shown. Each call, including each refresh, issues a new request.
     */
    private void generateHistory() {
        // The swipe spinner is stopped immediately. progressBar stays visible for the whole
        // request and is hidden again in both onResponse and onError.
        swipeRefresh.setRefreshing(false);
        JSONObject mainObject = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);

        try {

            PreferencesHelper prefHelper = new PreferencesHelper(getApplicationContext());

            // The body carries customer.getCustomer_id() when a customer was passed in; otherwise
            // it carries the constant 12.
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
        // The server receives this encoded string as the raw request body, not the plain JSON
        // logged above.
        final String data = Fin.encodeData(baseBody);

        AndroidNetworking.post(Fin.ENDPOINT_API + "task/get_task_history")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        progressBar.setVisibility(View.GONE);
                        try {
                            // A false "success" flag is treated as "nothing found" rather than as
                            // a failure, so the not-found panel is shown.
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                // Gson maps each element of "data" into a Task using the
                                // TypeToken's generic list type. A missing "data" key throws
                                // JSONException and lands in the catch below.
                                List<Task> listResponse = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<List<Task>>() {
                                }.getType());
                                // The list is cleared and refilled in place, not replaced, so the
                                // adapter that was handed this list sees the new rows.
                                taskList.clear();
                                taskList.addAll(listResponse);
                                historyAdapter.notifyDataSetChanged();

                                historyAdapter.refresh();
                                Log.d("jumlah data", String.valueOf(historyAdapter.getItemCount()));
                                Log.d("jumlah list", String.valueOf(taskList.size()));

                                // Content was made visible above. An empty array swaps it for the
                                // not-found panel, so only one panel stays visible.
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
                            // A reply missing "success" or "data" is shown with the same
                            // no-internet panel as a network failure.
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failure: the spinner is hidden and the no-internet panel
                        // is shown. The previous rows stay in taskList but are hidden along with
                        // the content panel.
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
        // Only the home (up) item finishes the activity. Every item returns true, whether handled
        // or not, so the framework never passes a selection further.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }
}
