/*
 * Lists the form letters fetched for the signed-in user, filters them on the device as the user
 * types in the search box, and opens a detail screen for the tapped letter. Each load builds
 * parameters from the stored user, posts them encoded to tools/get_form_letter, and refills the
 * list that the adapter shares. The server can set "logout" to 1. logout then clears preferences,
 * keeping only the re-login value, and restarts the app at SplashActivity. Returning from the
 * detail screen triggers a reload through onActivityResult.
 */
package com.zalmedor.kitasatu.ui.account.buletin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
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
import com.zalmedor.kitasatu.data.model.Buletin;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.adapter.BuletinAdapter;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuletinActivity extends AppCompatActivity {

    private ActionBar actionBar;
    /**
     * The adapter holds this same instance. Loads clear and refill it in place, and the adapter
     * filters over it.
     */
    private List<Buletin> buletinList = new ArrayList<>();
    private RecyclerView rv_buletin;
    private BuletinAdapter buletinAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * After each load exactly one of these is visible: content, not-found, or no-internet.
     */
    private LinearLayout lyt_not_found, lyt_no_internet, lyt_content;
    private SwipeRefreshLayout swipeRefresh;
    PreferencesHelper preferencesHelper;
    /**
     * Parsed from preferences in initialize. generateBuletin reads its user id, employee id and
     * imei without a null check, so a stored user must exist.
     */
    DataUser dataUser;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buletin);
        initialize();
        initToolbar();
    }

    private void initialize() {

        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        preferencesHelper = new PreferencesHelper(getApplicationContext());

        dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lyt_no_internet = findViewById(R.id.lyt_no_internet);
        lyt_content = findViewById(R.id.lyt_content);

        rv_buletin = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_buletin.setLayoutManager(layoutManager);
        rv_buletin.setHasFixedSize(true);

        buletinAdapter = new BuletinAdapter(this, buletinList);
        rv_buletin.setAdapter(buletinAdapter);

        buletinAdapter.setOnItemClickListener(new BuletinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Buletin obj, int position) {


                Intent intent = new Intent(getApplicationContext(), BuletinDetailActivity.class);
                intent.putExtra("data", obj);
                // Request code 200 comes back through onActivityResult, which reloads the list
                // when the detail screen closes.
                startActivityForResult(intent, 200);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reruns the same load. It does not reset the search text, so an
                // active filter may need to be reapplied by the adapter.
                generateBuletin();
            }
        });

        generateBuletin();

    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setTitle(getString(R.string.form_letter));

        Tools.systemBarLolipop(this);
    }

    private void generateBuletin(){

        // The swipe spinner is stopped at once, and progressBar shows the pending request instead.
        swipeRefresh.setRefreshing(false);

        final JSONObject params = new JSONObject();

        progressBar.setVisibility(View.VISIBLE);

        try {

            // staff_id and user_id are both filled from getUserId, so the two keys always carry
            // the same value.
            params.put("staff_id", dataUser.getUserId());
            params.put("user_id", dataUser.getUserId());
            params.put("emp_id", dataUser.getDataEmp().getEmpId());
            params.put("imei", dataUser.getKitasatuImei());
            // The server filter is always empty. Searching happens on the device through the
            // adapter's Filter in onCreateOptionsMenu.
            params.put("filter", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get buletin", params.toString());

        // The JSON text is encoded by Fin.encodeData and sent as the raw string body.
        String encryptedData = Fin.encodeData(params.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_form_letter")
                .addStringBody(encryptedData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("result product", response.toString());

                        progressBar.setVisibility(View.GONE);

                        try {

                            Boolean success = response.getBoolean("success");

                            // getInt throws if "logout" is missing or not a number. The response
                            // then goes to the catch block and shows no-internet, even when
                            // "success" is true.
                            if (response.getInt("logout") == 1){
                                logout();
                            }

                            if (success) {

                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                Gson gson = new Gson();
                                JSONArray jsonArray = response.getJSONArray("data");
                                // A TypeToken keeps the List<Buletin> element type, which erasure
                                // would otherwise lose, so Gson builds Buletin objects.
                                Type founderSetType = new TypeToken<List<Buletin>>(){}.getType();
                                List<Buletin> buletinList1 = gson.fromJson(jsonArray.toString(), founderSetType);

                                // The list is cleared first so that a reload replaces rows instead
                                // of appending duplicates.
                                buletinList.clear();
                                buletinList.addAll(buletinList1);
                                buletinAdapter.notifyDataSetChanged();
                                buletinAdapter.refresh();

                                Log.d("jumlah data", "" + buletinAdapter.getItemCount());
                                Log.d("jumlah list", "" + buletinList.size());

                                // An empty data array, for example "data": [], switches the
                                // content layout that was just shown over to not-found.
                                if (buletinList1.size()==0){
                                    lyt_content.setVisibility(View.GONE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.VISIBLE);
                                }

                            } else {

                                // When success is false, the old rows stay in the list and only
                                // the layout changes.
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException e) {

                            // Unreadable response keys are shown with the same layout as a network
                            // error.
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);

                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(ANError error) {

                        error.printStackTrace();

                        // On a request error the spinner is hidden and the no-internet layout
                        // replaces the content.
                        progressBar.setVisibility(View.GONE);

                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_buletin, menu);
        // Filter the list as the search text changes
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search action's view is cast to the support SearchView, so the menu resource must
        // declare that class for this item.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView carry out its default submit handling. Filtering
                // already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change in the search text, including clearing it, is passed to the
                // adapter's Filter, which updates the shown rows without a server request.
                buletinAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==100){
            generateBuletin();
        }else if (requestCode==200){
            generateBuletin();
        }
    }

    private void logout() {

        // The re-login value is read before clear, because clear would erase it, and it is then
        // written back as the only value kept.
        String re_login = preferencesHelper.getReLogin();

        preferencesHelper.clear();

        preferencesHelper.setReLogin(re_login);

        finish();

        // makeRestartActivityTask starts SplashActivity as the root of a fresh task and clears the
        // back stack, so the user cannot navigate back into this screen.
        startActivity(Intent.makeRestartActivityTask(new Intent(getApplicationContext(), SplashActivity.class).getComponent()));

    }

}
