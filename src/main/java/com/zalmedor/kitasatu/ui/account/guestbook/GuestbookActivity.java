/*
 * Shows the guestbook entries fetched from the server, lets the user tick entries and pick a
 * customer by email, then passes both to a product screen. onCreate reads an optional messages_id
 * extra, and initialize wires the list, adapter callbacks and pull-to-refresh before firing the
 * first fetch. generateGuestbook posts an encoded request and switches among the content,
 * not-found and no-internet layouts. Ticked entries gather in selectedGuestbooks and the chosen
 * customer JSON in dataCustomer; clickNext sends both on. onActivityResult updates dataCustomer
 * from screens started with request code 100 and closes this screen when the product screen (code
 * 200) returns result 100.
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
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.Guestbook;
import com.zalmedor.kitasatu.ui.adapter.GuestbookAdapter;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestbookActivity extends AppCompatActivity {
    private RecyclerView rv_message;
    private LinearLayout lyt_not_found, lyt_no_internet, lyt_content;
    private ActionBar actionBar;
    private GuestbookAdapter guestbookAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private ProgressDialog mProgressDialog;
    /**
     * guestbookList is the same instance handed to the adapter, so it is refilled in place rather
     * than reassigned. selectedGuestbooks holds the ticked entries, at most one per guestbook id.
     */
    private List<Guestbook> guestbookList = new ArrayList<>(), selectedGuestbooks = new ArrayList<>();
    /**
     * JSON text of the chosen customer; an empty string means none is chosen, and the reset menu
     * action puts it back to empty.
     */
    private String dataCustomer = "";
    /**
     * Stays 0 when the launching intent has no extra; it is forwarded to the email check, the
     * add-customer screen and the product screen.
     */
    private int messages_id = 0;
    PreferencesHelper preferencesHelper;
    DataUser dataUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guestbook);
        if (getIntent().hasExtra("messages_id")) {
            messages_id = getIntent().getIntExtra("messages_id", 0);
        }
        // initialize already starts the first network fetch, so the toolbar is set up while that
        // request is in flight.
        initialize();
        initToolbar();
    }

    private void initialize() {
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        // The stored user JSON is parsed once here; generateGuestbook dereferences dataUser and
        // its employee data, so a user must already be saved in preferences.
        dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);
        progressBar = findViewById(R.id.progressBar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lyt_no_internet = findViewById(R.id.lyt_no_internet);
        lyt_content = findViewById(R.id.lyt_content);
        rv_message = findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_message.setLayoutManager(llm);
        rv_message.setHasFixedSize(true);
        // The adapter shares guestbookList, which is why generateGuestbook must mutate that list
        // and then notify the adapter.
        guestbookAdapter = new GuestbookAdapter(this, guestbookList);
        rv_message.setAdapter(guestbookAdapter);
        // Tapping a row opens the detail screen with request code 100; if it returns result 100,
        // onActivityResult takes its "data" extra as the customer.
        guestbookAdapter.setOnItemClickListener(new GuestbookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Guestbook obj, int pos) {
                Intent mIntent = new Intent(getApplicationContext(), GuestbookDetailActivity.class);
                mIntent.putExtra("data", obj);
                startActivityForResult(mIntent, 100);
            }
        });
        // The checkbox callback reads obj.isSelected() to decide between adding or replacing the
        // entry in selectedGuestbooks and dropping it, matching by guestbook id rather than object
        // identity.
        guestbookAdapter.setOnCheckClickListener(new GuestbookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Guestbook obj, int pos) {
                if (obj.isSelected() == true) {
                    // The linear scan records the index of a matching id. Example: with selected
                    // ids [4, 7], ticking 7 replaces index 1 with the newer object, while ticking
                    // 9 appends, giving [4, 7, 9].
                    int position = -1;
                    for (int i = 0; i < selectedGuestbooks.size(); i++) {
                        if (selectedGuestbooks.get(i).getGuestbook_id() == obj.getGuestbook_id()) {
                            position = i;
                        }
                    }
                    if (position == -1) {
                        selectedGuestbooks.add(obj);
                    } else {
                        selectedGuestbooks.set(position, obj);
                    }
                } else {
                    //remove
                    for (int i = 0; i < selectedGuestbooks.size(); i++) {
                        if (selectedGuestbooks.get(i).getGuestbook_id() == obj.getGuestbook_id()) {
                            selectedGuestbooks.remove(i);
                        }
                    }
                }
            }
        });

        // Pull-to-refresh reruns the full fetch, and generateGuestbook hides the swipe spinner
        // straight away in favour of the progress bar.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        generateGuestbook();
                    }
                }
        );
        generateGuestbook();
    }

    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.guestbook));
        Tools.systemBarLolipop(this);
    }

    /**
     * Builds the request from the stored user, encodes it with Fin.encodeData, posts it to
     * guestbook/get_guestbook, and in the callback replaces the list and picks which of the three
     * layouts is visible.
     */
    private void generateGuestbook() {
        swipeRefresh.setRefreshing(false);
        final JSONObject object = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            // If a put fails, the exception is only logged and the request still goes out with
            // whatever keys were set.
            object.put("user_id", dataUser.getUserId());
            object.put("emp_id", dataUser.getDataEmp().getEmpId());
            object.put("imei", dataUser.getKitasatuImei());
            object.put("filter", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("get guestbook", object.toString());
        String dataEnc = Fin.encodeData(object.toString());
        // The encoded text is sent as the raw string body; the response is parsed as a JSON object
        // on the callback.
        AndroidNetworking.post(Fin.ENDPOINT_API + "guestbook/get_guestbook")
                .addStringBody(dataEnc)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        progressBar.setVisibility(View.GONE);
                        try {
                            // getBoolean and getInt throw JSONException when the key is missing,
                            // which lands in the catch and shows the no-internet layout. When
                            // logout is 1, the session is cleared and the activity finishes, but
                            // the rest of this handler still runs.
                            Boolean success = response.getBoolean("success");
                            if (response.getInt("logout") == 1) {
                                logout();
                            }
                            if (success) {
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);
                                Type listType = new TypeToken<List<Guestbook>>() {
                                }.getType();
                                List<Guestbook> att = new Gson().fromJson(response.getJSONArray("data").toString(), listType);
                                // Clearing and refilling in place keeps the adapter pointing at
                                // current data; notifyDataSetChanged then redraws the rows.
                                guestbookList.clear();
                                guestbookList.addAll(att);
                                guestbookAdapter.notifyDataSetChanged();
                                guestbookAdapter.refresh();
                                Log.d("jumlah data", "" + guestbookAdapter.getItemCount());
                                Log.d("jumlah list", "" + guestbookList.size());
                                // A successful reply with an empty data array shows the not-found
                                // layout, the same as a reply with success false.
                                if (guestbookList.size() == 0) {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_guestbook, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item, handled or not, reports true as consumed.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_customer:
                addCustomer();
                break;
            // Reset only forgets the chosen customer; the ticked guestbook entries in
            // selectedGuestbooks stay as they are.
            case R.id.action_reset:
                new MaterialDialog.Builder(this)
                        .content("Are you sure to reset data guestbook?")
                        .negativeText(getString(R.string.dialog_action_cancel))
                        .positiveText(getString(R.string.yes))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dataCustomer = "";
                            }
                        })
                        .show();
                break;
        }
        return true;
    }


    /**
     * Prompts for an email and, if it is well formed, asks the server through cekEmail whether a
     * customer already uses it.
     */
    private void addCustomer() {
        // The field is built with the application context, and its text colour is set to black
        // explicitly.
        final EditText editText = new EditText(getApplicationContext());
        editText.setTextColor(Color.parseColor("#000000"));
        new MaterialDialog.Builder(this)
                .title(getString(R.string.check_email))
                .customView(editText, true)
                .positiveText(getString(R.string.check_email))
                .negativeText(getString(R.string.mdtp_cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            String email = editText.getText().toString().trim();
                            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
                            // staff_id is read from the raw stored user JSON under "user_id"
                            // instead of from dataUser. A missing key throws, and the catch below
                            // only logs it, so the dialog closes with no message.
                            JSONObject objectUid = new JSONObject(preferencesHelper.getDataUser());
                            JSONObject object = new JSONObject();
                            object.put("staff_id", objectUid.getString("user_id"));
                            object.put("email", email);
                            object.put("messages_id", messages_id);
                            // The request object is built first, but it is sent only when the
                            // trimmed text matches the platform email pattern; otherwise a toast
                            // asks for a valid address.
                            if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                cekEmail(object);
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
     * Posts the encoded email check and branches on the reply. A non-empty "data" array means an
     * existing customer to confirm. A non-empty "data_welcome" array means the email is blocked,
     * with a warning that depends on "data_welcome_staff". Otherwise the add-customer screen
     * opens.
     */
    private void cekEmail(final JSONObject requestData) {
        mProgressDialog.show();
        String dataEnc = Fin.encodeData(requestData.toString());
        Log.d("data check", dataEnc);
        AndroidNetworking.post(Fin.ENDPOINT_API + "customer/check_email_customer")
                .addStringBody(dataEnc)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject object) {
                        Log.d("result cek email", object.toString());
                        // The progress dialog is dismissed before parsing, so it closes on every
                        // reply, including ones that fail to parse.
                        mProgressDialog.dismiss();
                        try {
                            Boolean success = object.getBoolean("success");
                            if (success == true) {
                                // The branches are tried in order, so a reply with both "data" and
                                // "data_welcome" filled is treated as an existing customer.
                                if (object.getJSONArray("data").length() > 0) {
                                    new MaterialDialog.Builder(GuestbookActivity.this)
                                            .content(getString(R.string.email_was_registered_use_this))
                                            .negativeText(getString(R.string.dialog_action_cancel))
                                            .positiveText(getString(R.string.yes))
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    try {
                                                        // Only the first matching customer is kept, stored
                                                        // as its JSON text, and only after the user
                                                        // confirms.
                                                        dataCustomer = object.getJSONArray("data").getJSONObject(0).toString();
                                                    } catch (JSONException e) {
                                                        AlerterHelper.showWarning(GuestbookActivity.this, getString(R.string.data_not_valid));
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .show();
                                } else if (object.getJSONArray("data_welcome").length() > 0) {
                                    if (object.getJSONArray("data_welcome_staff").length() > 0) {
                                        AlerterHelper.showWarning(GuestbookActivity.this, getString(R.string.email_used_welcome));
                                    } else {
                                        AlerterHelper.showWarning(GuestbookActivity.this, getString(R.string.email_used_welcome_other));
                                    }
                                } else {
                                    // Opening the add-customer screen with request code 100 lets
                                    // its result come back through onActivityResult and set
                                    // dataCustomer.
                                    Intent mIntent = new Intent(getApplicationContext(), GuestbookCustomerAddActivity.class);
                                    mIntent.putExtra("messages_id", messages_id);
                                    mIntent.putExtra("email", requestData.getString("email"));
                                    startActivityForResult(mIntent, 100);
                                }
                            } else {
                                // A reply with success false gets the same generic toast as a
                                // parse failure or a network error.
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
     * The re-login value is read before clear() and written back afterwards, so it is the one
     * preference that survives logout.
     */
    private void logout() {
        String reLogin = preferencesHelper.getReLogin();
        preferencesHelper.clear();
        preferencesHelper.setReLogin(reLogin);
        finish();
        Intent mIntent = new Intent(getApplicationContext(), SplashActivity.class);
        // makeRestartActivityTask starts the splash screen as the root of a fresh task, so screens
        // behind this one are not kept.
        startActivity(Intent.makeRestartActivityTask(mIntent.getComponent()));
    }

    /**
     * Requires at least one ticked entry; the customer is optional and is sent even when
     * dataCustomer is empty.
     */
    public void clickNext(View view) {
        if (selectedGuestbooks.size() > 0) {
            Intent mIntent = new Intent(getApplicationContext(), GuestbookProductActivity.class);
            // Concatenating with "" turns a null dataCustomer into the text "null", which can
            // happen when a child screen returns result 100 without a "data" extra.
            mIntent.putExtra("data_cust", "" + dataCustomer);
            mIntent.putExtra("data_cust", "" + dataCustomer);
            mIntent.putExtra("messages_id", messages_id);
            // The selected entries are serialized with Gson into a JSON array string for the
            // product screen.
            mIntent.putExtra("data", new Gson().toJson(selectedGuestbooks));
            startActivityForResult(mIntent, 200);
        } else {
            AlerterHelper.showWarning(this, getString(R.string.please_select_question_first));
            Log.d("data cust", "data_cust : " + dataCustomer);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 covers both the detail screen and the add-customer screen, so either one can
        // replace the chosen customer.
        if (requestCode == 100 && resultCode == 100) {
            assert data != null;
            dataCustomer = data.getStringExtra("data");
        }
        // When the product screen reports result 100, this screen closes as well, returning the
        // user past the guestbook list.
        if (requestCode == 200 && resultCode == 100) {
            finish();
        }
    }
}
