/*
 * Lists file presentations for the signed-in user. On create it restores the user from JSON kept
 * by PreferencesHelper, binds a vertical RecyclerView to buletinList through the adapter, and
 * posts the first request; pull-to-refresh repeats the same request. A response replaces the
 * shared list's contents and shows exactly one of three layouts: content, not-found or
 * no-internet. A logout flag in the response clears stored preferences, keeping only the re-login
 * value, and restarts at SplashActivity. Tapping an item opens FilePresentationDetailActivity with
 * that item.
 */
package com.zalmedor.kitasatu.ui.account.file_presentation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.FilePresentation;
import com.zalmedor.kitasatu.ui.adapter.FilePresentationAdapter;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilePresentationActivity extends AppCompatActivity {

    private ActionBar actionBar;
    // System variable
    private ProgressDialog mProgressDialog;

    private FilePresentationAdapter buletinAdapter;
    /**
     * This same instance is handed to the adapter at construction and is only refilled in place
     * with clear and addAll, never reassigned.
     */
    private List<FilePresentation> buletinList = new ArrayList<>();

    // Layout init
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_content;
    private RecyclerView rv_buletin;

    // Session
    PreferencesHelper preferencesHelper;
    /**
     * Deserialized once in initialize; every request reads user id, employee id and IMEI from it.
     */
    DataUser dataUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize looks up views by id.
        setContentView(R.layout.activity_file_presentation);

        initialize();
        initToolbar();
    }

    private void initialize(){
        mProgressDialog = new DialogFactory().createProgressDialog(this, getString(R.string.loading) );
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);

        progressBar = findViewById(R.id.progressBar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lyt_no_internet = findViewById(R.id.lyt_no_internet);
        lyt_content = findViewById(R.id.lyt_content);
        rv_buletin = findViewById(R.id.recyclerView);
        LinearLayoutManager lmp = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_buletin.setLayoutManager( lmp );
        rv_buletin.setHasFixedSize(true);

        buletinAdapter = new FilePresentationAdapter(FilePresentationActivity.this, buletinList);
        rv_buletin.setAdapter(buletinAdapter);
        buletinAdapter.setOnItemClickListener(new FilePresentationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FilePresentation obj, int position) {
                Intent intent = new Intent(getApplicationContext(), FilePresentationDetailActivity.class);
                // The detail screen reads this back with getSerializableExtra under the same key
                // "data".
                intent.putExtra("data", obj);
                startActivityForResult(intent, 200);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh re-sends the whole request and rebuilds the list from scratch.
                generateFilePresentation();
            }
        });

        // The first load runs last, once the views and adapter it touches in its callbacks all
        // exist.
        generateFilePresentation();
    }


    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The Up arrow this enables is handled in onOptionsItemSelected, which finishes the
        // screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle( getString(R.string.file_presentation) );
        Tools.systemBarLolipop(this);
    }

    private void generateFilePresentation(){
        // The swipe spinner is stopped at once; the progressBar shows progress instead and is
        // hidden in both onResponse and onError.
        swipeRefresh.setRefreshing(false);

        JSONObject param = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            // staff_id and user_id both carry the same user id.
            param.put("staff_id", dataUser.getUserId());
            param.put("user_id", dataUser.getUserId());
            param.put("emp_id", dataUser.getDataEmp().getEmpId());
            param.put("imei", dataUser.getKitasatuImei());
            param.put("filter", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get buletin", param.toString());

        // The JSON is sent as an encoded string body produced by Fin.encodeData, not as a JSON
        // object.
        String encodedParam = Fin.encodeData( param.toString() );
        AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_file_presentation")
                .addStringBody( encodedParam )
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject result) {
                Log.d("result product", result.toString());
                progressBar.setVisibility(View.GONE);
                try {
                    // getBoolean and getInt throw JSONException when the key is missing or has the
                    // wrong type, which drops into the catch below and shows the no-internet
                    // layout.
                    Boolean success = result.getBoolean("success");

                    // A logout value of 1 ends the session whatever the success value is.
                    if (result.getInt("logout") == 1) {
                        logout();
                    }

                    if( success ){
                        lyt_content.setVisibility(View.VISIBLE);
                        lyt_no_internet.setVisibility(View.GONE);
                        lyt_not_found.setVisibility(View.GONE);

                        String row = result.getJSONArray("data").toString();
                        // A TypeToken is needed because a generic List type cannot be passed to
                        // Gson as a plain class.
                        List<FilePresentation> temp = new Gson().fromJson(row,
                                new TypeToken<List<FilePresentation>>(){}.getType());
                        buletinList.clear();
                        buletinList.addAll(temp);
                        buletinAdapter.notifyDataSetChanged();
                        buletinAdapter.refresh();

                        Log.d("jumlah data", "" + buletinAdapter.getItemCount());
                        Log.d("jumlah list", "" + buletinList.size());

                        // An empty data array still counts as success but shows the not-found
                        // layout, e.g. "data": [] hides the content.
                        if( temp.size() == 0 ){
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.GONE);
                            lyt_not_found.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // success false from the server is shown as not found, not as a network
                        // problem.
                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.GONE);
                        lyt_not_found.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A reply that cannot be read as expected is shown with the no-internet
                    // layout.
                    lyt_content.setVisibility(View.GONE);
                    lyt_no_internet.setVisibility(View.VISIBLE);
                    lyt_not_found.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                // Transport or HTTP failures also show the no-internet layout, with content and
                // not-found hidden.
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
        if( item.getItemId() == android.R.id.home ){
            finish();
        }
        // Returns true for every item, so each menu selection is consumed here.
        return true;
    }

    private void logout() {
        // The re-login value is read before clear() and written back afterwards, so it survives
        // logout; reversing the order would lose it.
        String reLogin = preferencesHelper.getReLogin();
        preferencesHelper.clear();
        preferencesHelper.setReLogin(reLogin);

        finish();
        // makeRestartActivityTask starts SplashActivity as the root of a fresh task, clearing the
        // existing back stack.
        startActivity(Intent.makeRestartActivityTask( new Intent(getApplicationContext(), SplashActivity.class ).getComponent() ));
    }

}
