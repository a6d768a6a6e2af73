/*
 * Shows the second level of a playbook tree. It takes the parent Playbook passed in the launching
 * intent, posts its idx to the get_playbook_child_2 endpoint, and fills a searchable RecyclerView
 * with the returned children. Any playbook log entries queued in PreferencesHelper are uploaded in
 * a separate request guarded by logUploadPending, and they are cleared from storage only when the
 * server reports success. Tapping a child opens the third level when its the_last value is "0" and
 * the detail screen otherwise, and returning from either reloads the list. A server logout value
 * of 1 clears stored preferences, keeping the relogin value, and restarts the app at the splash
 * screen.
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

public class PlaybookChildSecondActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private Playbook dataPlaybook;
    /**
     * True while a set_playbook_log request is in flight, so a refresh started before it answers
     * does not post the same queued log again. Both the response and error callbacks reset it.
     */
    private boolean logUploadPending = false;

    private RecyclerView rv_playbook;

    /**
     * The adapter is built with this same list instance, so reloads clear and refill it in place
     * instead of assigning a new list.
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
        setContentView(R.layout.activity_playbook_child_second);
        // initialize has to run before initToolbar because it reads dataPlaybook from the intent,
        // and the toolbar title needs that value; it also starts the first load.
        initialize();
        initToolbar();
    }

    private void initialize()
    {
        // dataPlaybook stays null without a "data" extra, and both initToolbar and
        // generatePlaybook read from it, so the launching intent needs to carry the parent
        // Playbook.
        if (getIntent().hasExtra("data")) {
            dataPlaybook = (Playbook) getIntent().getSerializableExtra("data");
        }
        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        Gson gson = new Gson();
        // The signed-in user is restored from the JSON string kept in preferences, and its user id
        // and imei go into every request this screen makes.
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
                // the_last is compared as a string: exactly "0" opens the third level, and any
                // other value opens the detail screen. Both use request code 100 so that
                // onActivityResult reloads this list afterwards.
                if (obj.getThe_last().equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), PlaybookChildThirdActivity.class);
                    intent.putExtra("data", obj);
                    startActivityForResult(intent, 100);
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), PlaybookDetailActivity.class);
                    intent.putExtra("data", obj);
                    startActivityForResult(intent, 100);
                }
            }
        });
        // Pull-to-refresh reruns the full load, which also retries any queued log upload.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generatePlaybook();
            }
        });
        generatePlaybook();
    }

    /**
     * Posts every entry queued under the playbook log key as one "data" array. On a success reply
     * the stored log is reset to the empty array "[]"; otherwise it stays queued for a later load
     * to retry.
     */
    private void setPlaybookLog()
    {
        logUploadPending = true;
        JSONObject parameters = new JSONObject();

        try
        {
            // staff_id and user_id both carry the same user id.
            parameters.put("staff_id"   , dataUser.getUserId());
            parameters.put("user_id"    , dataUser.getUserId());
            // The stored log has to be JSON array text. If parsing throws, the exception is only
            // printed and the request is still sent, without the data and imei keys.
            parameters.put("data"       , new JSONArray(preferencesHelper.getKeyPlaybookLog()));
            parameters.put("imei"       , dataUser.getKitasatuImei());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("set_playbook_log", parameters.toString());

        // The JSON text goes through Fin.encodeData, and the result is sent as a raw string body,
        // not as a JSON body.
        String actual = Fin.encodeData(parameters.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "playbook/set_playbook_log")
                .addStringBody(actual)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The flag is reset before parsing, so even an unreadable reply lets the
                        // next load try again.
                        logUploadPending = false;
                        Log.d("result product" , response.toString());
                        try {
                            Boolean success = response.getBoolean("success");
                            if (success)
                            {
                                preferencesHelper.setKeyPlaybookLog("[]");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A failed request leaves the stored log untouched, and resetting the flag
                        // lets the next generatePlaybook call resend it.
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
        // The title is the name of the parent playbook, the item whose children this screen lists.
        actionBar.setTitle(dataPlaybook.getName());
        Tools.systemBarLolipop(this);
    }

    /**
     * Loads the children of dataPlaybook and decides which of the three layouts is visible.
     * Content shows on success with items. Not-found shows on success with an empty list or on
     * success false. No-internet shows on a network error or an unreadable reply.
     */
    private void generatePlaybook()
    {
        // The swipe spinner is dismissed at once, and the ProgressBar shows progress until a
        // callback hides it.
        swipeRefresh.setRefreshing(false);
        JSONObject parameters = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try
        {
            parameters.put("staff_id"   , dataUser.getUserId());
            parameters.put("user_id"    , dataUser.getUserId());
            // parent is the idx of the playbook from the intent, and it selects which children the
            // server returns. filter is sent empty; searching happens locally through the
            // adapter's filter.
            parameters.put("parent"        , dataPlaybook.getIdx());
            parameters.put("imei"       , dataUser.getKitasatuImei());
            parameters.put("filter"     , "");

            // A queued log upload is started alongside the list request, not awaited. If the
            // stored log does not parse, only this check is skipped, and the list request still
            // goes out with the keys already added.
            JSONArray logData = new JSONArray(preferencesHelper.getKeyPlaybookLog());

            // The upload is skipped when the log is empty or an upload is already pending, so at
            // most one upload from this screen is in flight at a time.
            if (logData.length() > 0 && !logUploadPending)
            {
                setPlaybookLog();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get playbook" , parameters.toString());

        String actual = Fin.encodeData(parameters.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "playbook/get_playbook_child_2")
                .addStringBody(actual)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product" , response.toString());
                        progressBar.setVisibility(View.GONE);
                        try {
                            // getBoolean and getInt throw when a key is missing, so a reply
                            // lacking either success or logout lands in the catch and shows the
                            // no-internet layout.
                            Boolean success = response.getBoolean("success");
                            int is_deactivated = response.getInt("logout");
                            if (is_deactivated == 1) {
                                // A logout value of 1 calls logout(), which clears the session and
                                // restarts the app at the splash screen.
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
                                // Gson maps each element of data to a Playbook, and the shared
                                // list is refilled so the adapter sees the new items.
                                playbookList.clear();
                                playbookList.addAll(listData);
                                playbookAdapter.notifyDataSetChanged();
                                playbookAdapter.refresh();

                                Log.d("jumlah data" , playbookAdapter.getItemCount()+"");
                                Log.d("jumlah list" , playbookList.size()+"");
                                // A successful but empty data array overrides the content layout
                                // that was set just above and shows not-found instead.
                                if (listData.size() == 0)
                                {
                                    lyt_content.setVisibility(View.GONE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.VISIBLE);
                                }

                            }
                            else
                            {
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            // A reply without the expected keys or types is shown the same way as
                            // a connection failure.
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
        // Any return from a child started with request code 100 reloads the list, whatever the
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
                // Returning false leaves submit to SearchView's default handling, since filtering
                // already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Each text change filters the adapter's items locally, and no request is sent to
                // the server.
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
        // Returns true for every item. Only home does anything, and it closes this screen to go
        // back one level.
        return true;
    }
    /**
     * Codes -1 through 4 each fall through to case 4, so each of them returns the KS_APK_3 string;
     * for example, code -1 runs every case body and ends at case 4. Any other code returns "-".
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
        // The relogin value is read before clear() and written back afterwards, so it survives the
        // reset.
        String relogin = preferencesHelper.getReLogin();
        preferencesHelper.clear();
        preferencesHelper.setReLogin(relogin);
        finish();
        // makeRestartActivityTask builds an intent that clears the current task and starts
        // SplashActivity as its new root, so back navigation cannot return here.
        startActivity(Intent.makeRestartActivityTask(new Intent(getApplicationContext(), SplashActivity.class).getComponent()));
    }
}
