/*
 * Shows the third level of a playbook tree: the parent Playbook from the launching intent is sent
 * by idx to get_playbook_child_3, and the returned children fill a searchable list. Each load
 * first checks the playbook log queued in PreferencesHelper and posts it in its own request, which
 * logUploadPending keeps to one at a time. The stored log is emptied only after a success reply.
 * Every tapped item opens PlaybookDetailActivity, and coming back reloads the list. A server
 * logout value of 1 clears stored preferences, keeping the relogin value, and restarts at the
 * splash screen.
 */
package com.zalmedor.kitasatu.ui.account.playbook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.Playbook;
import com.zalmedor.kitasatu.ui.adapter.PlaybookAdapter;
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

public class PlaybookChildThirdActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private Playbook dataPlaybook;
    /**
     * Set when a log upload starts and reset by either callback. generatePlaybook checks it so
     * that overlapping refreshes do not post the queued log twice.
     */
    private boolean logUploadPending = false;

    private RecyclerView rv_playbook;

    /**
     * Shared by reference with the adapter and refilled in place on every successful load.
     */
    private List<Playbook> playbookList = new ArrayList<>();
    private PlaybookAdapter playbookAdapter;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_content;
    PreferencesHelper preferencesHelper;
    DataUser dataUser;
    private ProgressDialog mProgressDialog;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playbook_child_third);
        // initialize runs first because it fills dataPlaybook, which the toolbar title reads, and
        // it also triggers the first load.
        initialize();
        initToolbar();
    }

    private void initialize()
    {
        // The tapped item from the second level arrives in the "data" extra. Without it
        // dataPlaybook stays null, yet the toolbar title and every load read from it.
        if (getIntent().hasExtra("data")) {
            dataPlaybook = (Playbook) getIntent().getSerializableExtra("data");
        }
        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        Gson gson = new Gson();
        // The user parsed from stored JSON supplies the user id and imei for both requests on this
        // screen.
        dataUser = gson.fromJson(
                preferencesHelper.getDataUser(), DataUser.class);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        lyt_content     = (LinearLayout) findViewById(R.id.lyt_content);
        rv_playbook = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutGrid = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_playbook.setLayoutManager(layoutGrid);
        rv_playbook.setHasFixedSize(true);
        playbookAdapter = new PlaybookAdapter(this,playbookList);
        rv_playbook.setAdapter(playbookAdapter);
        playbookAdapter.setOnItemClickListener(new PlaybookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Playbook obj, int position) {
                // This level has no branching: any item, whatever its the_last value, opens the
                // detail screen with request code 100, and onActivityResult turns that into a
                // reload.
                Intent intent = new Intent(getApplicationContext(),PlaybookDetailActivity.class);
                intent.putExtra("data",obj);
                startActivityForResult(intent,100);
            }
        });
        // Swiping down reruns generatePlaybook, which also retries a queued log upload if one is
        // not already pending.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generatePlaybook();
            }
        });
        generatePlaybook();
    }

    /**
     * Sends the whole queued log as one "data" array. The queue is reset to "[]" only when the
     * reply carries success true.
     */
    private void setPlaybookLog()
    {
        logUploadPending = true;
        JSONObject parameters = new JSONObject();

        try
        {
            // Both id keys carry the same user id.
            parameters.put("staff_id"   , dataUser.getUserId());
            parameters.put("user_id"    , dataUser.getUserId());
            // If the stored text is not a JSON array, the exception is printed and the upload
            // still goes out, missing data and imei.
            parameters.put("data"       , new JSONArray(preferencesHelper.getKeyPlaybookLog()));
            parameters.put("imei"       , dataUser.getKitasatuImei());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("set_playbook_log", parameters.toString());

        // The body is the output of Fin.encodeData applied to the JSON text, sent as a plain
        // string.
        String actual = Fin.encodeData(parameters.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "playbook/set_playbook_log")
                .addStringBody(actual)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset first so that a reply that fails to parse still allows a later
                        // retry.
                        logUploadPending = false;
                        Log.d("result product" , response.toString());
                        try {
                            Boolean success = response.getBoolean("success");
                            if (success)
                            {
                                // success false leaves every entry queued for the next load.
                                preferencesHelper.setKeyPlaybookLog("[]");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure the queue is kept, and clearing the flag re-enables the
                        // upload on the next refresh.
                        logUploadPending = false;
                        error.printStackTrace();
                    }
                });
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The toolbar shows the name of the parent playbook whose children are listed.
        actionBar.setTitle(dataPlaybook.getName());
        Tools.systemBarLolipop(this);
    }

    /**
     * Requests the children of dataPlaybook and leaves exactly one of the three layouts visible.
     * Content shows when items arrive, not-found shows on an empty list or success false, and
     * no-internet shows on a network error or an unreadable reply.
     */
    private void generatePlaybook()
    {
        // The swipe indicator stops immediately; the ProgressBar covers the wait instead.
        swipeRefresh.setRefreshing(false);
        JSONObject parameters = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try
        {
            parameters.put("staff_id"   , dataUser.getUserId());
            parameters.put("user_id"    , dataUser.getUserId());
            // parent selects which children come back. filter is sent empty, and local search is
            // done by the adapter.
            parameters.put("parent"        , dataPlaybook.getIdx());
            parameters.put("imei"       , dataUser.getKitasatuImei());
            parameters.put("filter"     , "");

            // The log upload runs in parallel with this request. A parse failure here skips only
            // the upload check, and all five keys are already set by then.
            JSONArray logData = new JSONArray(preferencesHelper.getKeyPlaybookLog());

            // Requires a non-empty log and no pending upload, so repeated refreshes start at most
            // one upload from this screen.
            if (logData.length() > 0 && !logUploadPending)
            {
                setPlaybookLog();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get playbook" , parameters.toString());

        String actual = Fin.encodeData(parameters.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "playbook/get_playbook_child_3")
                .addStringBody(actual)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product" , response.toString());
                        progressBar.setVisibility(View.GONE);
                        try {
                            Boolean success = response.getBoolean("success");
                            // A missing success or logout key throws, and the catch below then
                            // shows the no-internet layout.
                            int is_deactivated = response.getInt("logout");
                            if (is_deactivated == 1) {
                                // logout() ends the session and relaunches at the splash screen.
                                logout();
                            }
                            if (success)
                            {
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                JSONArray resultsArray = response.getJSONArray("data");
                                Type listType = new TypeToken<List<Playbook>>() {}.getType();
                                List<Playbook> listData = new Gson().fromJson(resultsArray.toString(), listType);
                                // The shared list is cleared and refilled so the adapter built on
                                // it shows the new children.
                                playbookList.clear();
                                playbookList.addAll(listData);
                                playbookAdapter.notifyDataSetChanged();
                                playbookAdapter.refresh();

                                Log.d("jumlah data" , playbookAdapter.getItemCount()+"");
                                Log.d("jumlah list" , playbookList.size()+"");
                                // An empty data array replaces the content layout just shown with
                                // not-found.
                                if (listData.size() == 0)
                                {
                                    lyt_content.setVisibility(View.GONE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.VISIBLE);
                                }

                            }
                            else
                            {
                                // success false is shown as not-found rather than as a connection
                                // problem.
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            // Any JSON error in the reply is shown as a connection problem.
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the detail screen with request code 100 always reloads, whatever the
        // result code.
        if (requestCode == 100) {
            generatePlaybook();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_activity_playbook, menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // false hands submit back to SearchView, since text changes already filter.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Filtering runs locally on each keystroke through the adapter's Filter.
                playbookAdapter.getFilter().filter(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, and only home acts, closing this level.
        return true;
    }
    /**
     * Each code from -1 to 4 falls through to case 4 and returns the KS_APK_3 string; for example,
     * code 2 passes through cases 2, 3 and 4. Any other code returns "-".
     */
    private String showErrorTask(Integer code, String moduleName) {
        String strContent = "-";
        // each known code falls through to the next one
        switch (code) {
            case -1:
                String STR_SER_1 = getString(R.string.KS_SER_1);
            case 1:
                String STR_APK_1 = getString(R.string.KS_SER_2) + " " + moduleName + " " + getString(R.string.KS_SER_3);
            case 2:
                String STR_APK_2 = getString(R.string.KS_SER_2) + " " + moduleName + " " + getString(R.string.KS_SER_3);
            case 3:
                String STR_SER_4 = getString(R.string.KS_SER_4);
            case 4:
                String STR_APK_3 = getString(R.string.KS_APK_3);
                strContent = STR_APK_3;
                break;
            default:
                break;
        }
        return strContent;
    }

    private void logout() {
        // relogin is saved before clear() and restored after it, so it survives the reset.
        String relogin = preferencesHelper.getReLogin();
        preferencesHelper.clear();
        preferencesHelper.setReLogin(relogin);
        finish();
        // makeRestartActivityTask clears the existing task and makes SplashActivity its root, so
        // this screen cannot be reached with back.
        startActivity(Intent.makeRestartActivityTask(new Intent(getApplicationContext(), SplashActivity.class).getComponent()));
    }
}
