/*
 * Shows the email drafts kept on the device as a JSON array in preferences, and lets the user
 * reopen or delete them. getEmailDraft rebuilds the shared emailDraftList from that stored array,
 * then refreshes the adapter and switches between the content and empty layouts. It runs on start,
 * on swipe refresh, after a successful deletion and whenever a launched screen returns. Tapping a
 * draft opens SendOfferingEmailActivity with the draft's customer and type. Deleting first asks
 * for confirmation, then posts the offer and user ids to the server, and only on a success reply
 * drops every stored draft with that offer id.
 */
package com.zalmedor.kitasatu.ui.customer.maildraft;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import android.view.Window;
import android.view.WindowManager;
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
import com.zalmedor.kitasatu.data.model.EmailDraft;
import com.zalmedor.kitasatu.ui.adapter.EmailDraftAdapter;
import com.zalmedor.kitasatu.ui.customer.sendmail.SendOfferingEmailActivity;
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

public class EmailDraftActivity extends AppCompatActivity {
    private ProgressDialog mProgressDialog;
    private ProgressBar progressBar;
    private ActionBar actionBar;
    private EmailDraftAdapter emailDraftAdapter;
    private RecyclerView rv_email_draft;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout lyt_not_found, lyt_no_internet, lyt_content;
    /**
     * The adapter holds this same list instance, so reloads must clear and refill it in place;
     * assigning a new list would leave the adapter showing stale rows.
     */
    private List<EmailDraft> emailDraftList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_draft);

        // initialize must run first, because getEmailDraft uses the swipe layout, adapter and
        // layouts that it looks up.
        initialize();
        initToolbar();
        getEmailDraft();
    }

    private void initialize() {
        progressBar = findViewById(R.id.progressBar);
        mProgressDialog = new DialogFactory().createProgressDialog(this, getString(R.string.loading));
        swipeRefresh = findViewById(R.id.swipeRefresh);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lyt_no_internet = findViewById(R.id.lyt_no_internet);
        lyt_content = findViewById(R.id.lyt_content);
        rv_email_draft = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_email_draft.setLayoutManager(mLayoutManager);
        rv_email_draft.setHasFixedSize(true);
        emailDraftAdapter = new EmailDraftAdapter(this, emailDraftList);
        rv_email_draft.setAdapter(emailDraftAdapter);

        emailDraftAdapter.setOnItemClickListener(new EmailDraftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, EmailDraft obj, int pos) {
                // The draft stores its customer as a JSON string, so it is parsed back into a
                // Customer before being passed as the "data" extra. Request code 100 is never
                // checked, because onActivityResult reloads on every result.
                Intent inten = new Intent(getApplicationContext(), SendOfferingEmailActivity.class);
                Customer customer = new Gson().fromJson(obj.getCustomer(), Customer.class);
                inten.putExtra("data", customer);
                inten.putExtra("tipe", obj.getTipe());
                startActivityForResult(inten, 100);
            }
        });

        emailDraftAdapter.setOnItemDeleteClickListener(new EmailDraftAdapter.OnItemLongClickListener() {
            @Override
            public void onItemClick(View view, EmailDraft obj, int pos) {

                // The server delete happens only from the positive button; cancelling leaves both
                // the server and the local drafts untouched.
                new MaterialDialog.Builder(EmailDraftActivity.this)
                        .content(R.string.delete_mail_draft_confirmation)
                        .positiveText(getString(R.string.action_delete))
                        .negativeText(getString(R.string.md_cancel_label))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                deleteMail(obj);
                            }
                        }).show();


            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getEmailDraft();
            }
        });
        // setStatusBarColor takes effect only when the window draws its own system bar
        // backgrounds, so that flag is added first. Below Lollipop the call does not exist, so the
        // block is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = EmailDraftActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#2E6800"));
        }

    }

    /**
     * Sends a delete for the draft's offer and, on a success reply, removes it from the local
     * store and reloads the list. The progress dialog is dismissed at the start of both callbacks,
     * so it closes whatever the outcome.
     */
    private void deleteMail(EmailDraft obj) {
        mProgressDialog.show();
        JSONObject joTask = new JSONObject();
        // If the stored user data is not valid JSON, the exception is only logged, and the request
        // still goes out with whatever keys were put before the failure.
        try {
            PreferencesHelper mPreferencesHelper = new PreferencesHelper(this.getApplicationContext());
            JSONObject json_user = new JSONObject(mPreferencesHelper.getDataUser());
            joTask.put("offer_id", obj.getOffer_id());
            joTask.put("user_id", json_user.getString("user_id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = Fin.encodeData(joTask.toString());
        Log.d("delete email", params);
        AndroidNetworking.post(Fin.ENDPOINT_API + "task/delete_task_email")
                .addStringBody(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result add", response.toString());
                        mProgressDialog.dismiss();
                        try {

                            // A reply without a "success" boolean throws here and lands in the
                            // outer catch, which shows "Data not Valid".
                            if (Boolean.valueOf(response.getBoolean("success"))) {

                                AlerterHelper.showSuccess(EmailDraftActivity.this, "Success delete");
                                try {
                                    PreferencesHelper mPreferencesHelper = new PreferencesHelper(getApplicationContext());
                                    JSONArray jsonArray = new JSONArray(mPreferencesHelper.getKeyEmailSave());
                                    // Stepping k back after a removal re-checks the element that
                                    // shifted into slot k, so consecutive matches are all removed.
                                    // Example: with offer ids [7, 7, 9], deleting 7 removes the
                                    // first entry at k=0; k drops to -1 and comes back to 0, the
                                    // second 7 is removed the same way, and 9 is kept. An entry
                                    // without offer_id throws, and the inner catch then skips
                                    // saving, so local storage stays unchanged.
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        JSONObject obj_offer = jsonArray.getJSONObject(k);
                                        if (obj_offer.getString("offer_id").equals(obj.getOffer_id())) {
                                            jsonArray.remove(k);
                                            k--;

                                        }
                                    }
                                    mPreferencesHelper.setKeyEmailSave(jsonArray.toString());
                                    getEmailDraft();
                                } catch (
                                        JSONException e) {
                                    e.printStackTrace();
                                }
                                getEmailDraft();
                            } else {
                                AlerterHelper.showWarning(EmailDraftActivity.this, "Failed delete");
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.email_draft));
        Tools.systemBarLolipop(this);
    }


    /**
     * Reloads purely from preferences, with no network call, so the refresh is synchronous and the
     * swipe spinner is stopped at once. If the stored text is not a JSON array, the exception is
     * only logged and the previous list, layouts and progress bar stay as they were.
     */
    private void getEmailDraft() {
        try {
            swipeRefresh.setRefreshing(false);
            List<EmailDraft> mails;
            PreferencesHelper mPreferencesHelper = new PreferencesHelper(this.getApplicationContext());

            JSONArray jsonArray = new JSONArray(mPreferencesHelper.getKeyEmailSave());
            mails = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<EmailDraft>>() {
            }.getType());
            emailDraftList.clear();
            emailDraftList.addAll(mails);
            emailDraftAdapter.notifyDataSetChanged();
            // An empty array switches to the not-found layout; the no-internet layout is hidden in
            // both branches.
            if (mails.size() > 0) {
                lyt_content.setVisibility(View.VISIBLE);
                lyt_not_found.setVisibility(View.GONE);
                lyt_no_internet.setVisibility(View.GONE);
            } else {
                lyt_content.setVisibility(View.GONE);
                lyt_not_found.setVisibility(View.VISIBLE);
                lyt_no_internet.setVisibility(View.GONE);
            }
            Log.d("hasil draft", "" + jsonArray.toString());
            progressBar.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns true for every item, so no item falls through to the superclass. Only home does
     * anything: it closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Reloads before anything else, whatever the request or result code, so drafts changed or sent
     * in the launched screen are reflected on return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getEmailDraft();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
