/*
 * Shows the top level of the playbook list. It builds a JSON request from the user stored in
 * preferences, posts it to playbook/get_playbook, and fills a RecyclerView adapter from the reply.
 * initialize wires the views, adapter, click and swipe listeners and then starts the first load,
 * so that load is sent before initToolbar sets the title. Each load may also upload the playbook
 * log kept in preferences, and logUploadPending stops a second upload while one is in flight.
 * Tapping a row opens PlaybookChildFirstActivity with request code 100, and returning from it
 * reloads the list; a reply with logout=1 clears the session and restarts at the splash screen.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaybookActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private ProgressDialog mProgressDialog;
    /**
     * Passed to the adapter when it is built; each successful load clears and refills this same
     * instance rather than assigning a new list.
     */
    private List<Playbook> playbookList = new ArrayList<>();
    private PlaybookAdapter playbookAdapter;
    private LinearLayout lyt_not_found,lyt_no_internet,lyt_content;
    private ProgressBar progressBar;
    private RecyclerView rv_playbook;
    private SwipeRefreshLayout swipeRefresh;

    PreferencesHelper preferencesHelper;
    DataUser dataUser;
    /**
     * True from the moment setPlaybookLog sends its request until that request answers or fails;
     * generatePlaybook checks it so repeated refreshes do not stack several uploads of the stored
     * log.
     */
    private boolean logUploadPending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playbook);

        initialize();
        initToolbar();
    }

    private void initialize() {
        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(this,getString(R.string.loading));
        preferencesHelper = new PreferencesHelper(getApplicationContext());

        Gson gson = new Gson();
        // The signed-in user is rebuilt from JSON text kept in preferences; if that text is null,
        // Gson returns null and the first generatePlaybook call throws NullPointerException when
        // it reads the user id.
        dataUser = gson.fromJson(preferencesHelper.getDataUser(),DataUser.class);

        progressBar= (ProgressBar)findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        lyt_not_found = (LinearLayout)findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout)findViewById(R.id.lyt_no_internet);
        lyt_content= (LinearLayout)findViewById(R.id.lyt_content);

        rv_playbook = (RecyclerView)findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_playbook.setLayoutManager(linearLayoutManager);
        rv_playbook.setHasFixedSize(true);

        playbookAdapter = new PlaybookAdapter(this,playbookList);
        rv_playbook.setAdapter(playbookAdapter);

        // The tapped Playbook goes to PlaybookChildFirstActivity as the "data" extra, which that
        // screen casts back from getSerializableExtra; request code 100 is the value
        // onActivityResult matches to reload.
        playbookAdapter.setOnItemClickListener(new PlaybookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Playbook obj, int pos) {
                Intent intent = new Intent(getApplicationContext(),PlaybookChildFirstActivity.class);
                intent.putExtra("data",obj);
                startActivityForResult(intent,100);
            }
        });

        // generatePlaybook turns the swipe spinner off at once, so during a pull-to-refresh load
        // only progressBar shows activity.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generatePlaybook();
            }
        });
        generatePlaybook();
    }


    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.playbook));
        Tools.systemBarLolipop(this);
    }


    /**
     * Sends one list request per call and does not cancel earlier ones, so several quick swipes
     * can leave several requests in flight; each reply clears and refills the list and sets which
     * layout is visible.
     */
    private void generatePlaybook() {
        swipeRefresh.setRefreshing(false);
        final JSONObject jsonObject = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            // staff_id and user_id carry the same value, emp_id comes from the nested employee
            // record, and filter is always empty; search text only reaches the adapter filter set
            // up in onCreateOptionsMenu.
            jsonObject.put("staff_id", dataUser.getUserId());
            jsonObject.put("user_id", dataUser.getUserId());
            jsonObject.put("emp_id", dataUser.getDataEmp().getEmpId());
            jsonObject.put("imei", dataUser.getKitasatuImei());
            jsonObject.put("filter", "");

            // By this point every request key is already in jsonObject, so if the stored log text
            // cannot be parsed as an array, the JSONException only skips the upload and the list
            // request below is still sent in full.
            JSONArray jsonArray = new JSONArray(preferencesHelper.getKeyPlaybookLog());
            if(jsonArray.length()>0 && !logUploadPending){
                setPlaybookLog();
            }
        } catch (JSONException pE) {
            pE.printStackTrace();
        }

        Log.d("get playbook", jsonObject.toString());
        String theData = jsonObject.toString();
        // The JSON text is passed through Fin.encodeData and posted as the raw string body rather
        // than as form fields.
        String lDataEncrypt = Fin.encodeData(theData);
        String endPoint = Fin.ENDPOINT_API+"playbook/get_playbook";
        AndroidNetworking.post(endPoint)
                .addStringBody(lDataEncrypt)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());

                        progressBar.setVisibility(View.GONE);
                        try {
                            // Both keys must be present: a reply such as
                            // {"success":true,"data":[]} without logout makes getInt throw, and
                            // the catch below shows the no-internet layout.
                            Boolean success = response.getBoolean("success");
                            // logout() finishes this activity and restarts at the splash screen;
                            // this handler still carries on to the success check afterwards.
                            if(response.getInt("logout")==1){
                                logout();
                            }
                            if(success){
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                Gson gson = new Gson();
                                // data must be a JSON array of Playbook objects; the TypeToken
                                // gives Gson the full List<Playbook> type, which erasure would
                                // otherwise hide.
                                List<Playbook> playbooks = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<List<Playbook>>(){}.getType());

                                playbookList.clear();
                                playbookList.addAll(playbooks);
                                playbookAdapter.notifyDataSetChanged();
                                playbookAdapter.refresh();
                                Log.d("jumlah data",String.valueOf(playbookAdapter.getItemCount()));
                                Log.d("jumlah list",String.valueOf(playbookList.size()));
                                // An empty array first shows the content layout above and is then
                                // switched here, so data [] leaves only lyt_not_found visible.
                                if(playbooks.size()==0){
                                    lyt_content.setVisibility(View.GONE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.VISIBLE);
                                }
                            }else{
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            // Any missing or mistyped key in the reply lands here and is shown the
                            // same way as a network failure.
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();

                        // A transport or HTTP failure hides the spinner and shows the no-internet
                        // layout; the current list items are left in the adapter.
                        progressBar.setVisibility(View.GONE);
                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Posts the whole stored log to playbook/set_playbook_log. It is only called after
     * generatePlaybook has parsed the same stored text as an array, so the re-parse for the "data"
     * key normally succeeds.
     */
    private void setPlaybookLog() {
        logUploadPending = true;
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("staff_id", dataUser.getUserId());
            jsonObject.put("user_id", dataUser.getUserId());
            jsonObject.put("data", new JSONArray(preferencesHelper.getKeyPlaybookLog()));
            jsonObject.put("imei", dataUser.getKitasatuImei());
        } catch (JSONException pE) {
            pE.printStackTrace();
        }

        Log.d("set_playbook_log", jsonObject.toString());
        String theData = jsonObject.toString();
        String lDataEncrypt = Fin.encodeData(theData);
        String endPoint = Fin.ENDPOINT_API+"playbook/set_playbook_log";
        AndroidNetworking.post(endPoint)
                .addStringBody(lDataEncrypt)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The flag is cleared on every answer so a later load can retry; only
                        // success=true resets the stored log to an empty array, so a rejected
                        // upload keeps its entries for the next attempt.
                        logUploadPending = false;
                        Log.d("result product", response.toString());

                        try {
                            Boolean success = response.getBoolean("success");
                            if(success){
                                preferencesHelper.setKeyPlaybookLog("[]");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed upload leaves the stored log untouched, and the next
                        // generatePlaybook call sends it again.
                        logUploadPending = false;
                        anError.printStackTrace();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every return from the child screen started with code 100 reloads, whatever the
        // resultCode, including a plain back press.
        if(requestCode == 100){
            generatePlaybook();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_playbook, menu);

        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Each keystroke is handed to the adapter's filter; submitting does nothing extra, and
        // returning false leaves the default SearchView handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                playbookAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes this screen; every other item is also reported as handled because the method
        // returns true in all cases.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return true;
    }


    /**
     * With the fall-through, codes -1 through 4 all end at case 4 and return the KS_APK_3 text,
     * and any other code returns "-". Reassigning msg changes only the local parameter, and a null
     * code throws NullPointerException when the switch unboxes it.
     */
    private String showErrorTask(Integer success, String msg) {
        String error = "-";

        // each known code falls through to the next one
        switch (success) {
            case -1:
                getString(R.string.KS_SER_1);
            case 1:
                msg = getString(R.string.KS_SER_2) + " " + msg + " " + getString(R.string.KS_SER_3);
            case 2:
                msg = getString(R.string.KS_SER_2) + " " + msg + " " + getString(R.string.KS_SER_3);
            case 3:
                error = getString(R.string.KS_SER_4);
            case 4:
                error = getString(R.string.KS_APK_3);
                break;
        }

        return error;
    }

    /**
     * Only the re-login value survives clearing all preferences. makeRestartActivityTask clears
     * the task, so the back stack no longer holds the playbook screens once SplashActivity starts.
     */
    private void logout() {
        String reLogin = preferencesHelper.getReLogin();
        preferencesHelper.clear();
        preferencesHelper.setReLogin(reLogin);
        finish();
        Intent splash = new Intent(getApplicationContext(), SplashActivity.class);
        startActivity(Intent.makeRestartActivityTask(splash.getComponent()));
    }

}
