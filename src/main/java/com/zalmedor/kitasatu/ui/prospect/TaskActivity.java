/*
 * Shows the open prospects fetched from the server and reloads them on first start, on
 * swipe-to-refresh, on return from any screen opened with request 100, and on a new intent
 * carrying extras. Each reload goes through generateTask, which posts the stored user's data. The
 * asynchronous reply either refills taskList in place or switches to the not-found or no-internet
 * layout. The adapter keeps the same taskList instance throughout. A reply asking for logout
 * clears the preferences except the re-login value and restarts the app at SplashActivity.
 */
package com.zalmedor.kitasatu.ui.prospect;

import android.content.Intent;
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
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.Task;
import com.zalmedor.kitasatu.ui.adapter.TaskAdapter;
import com.zalmedor.kitasatu.ui.prospect.detail.TaskDetailActivity;
import com.zalmedor.kitasatu.ui.prospect.mytask.TaskTakenActivity;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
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

/**
 * Lists the new prospects nobody has taken yet, loaded from task/get_task. A tap opens the task
 * detail (tipe 0) where the prospect can be taken; the button opens my taken prospects. Started by
 * Home's first button and by the new-prospect push (extra "clickFrom").
 */
public class TaskActivity extends AppCompatActivity {

    private static final String TAG = "TaskActivity";
    private RecyclerView rv_task;
    /**
     * These three layouts are switched so that exactly one of them is visible after each reply or
     * error.
     */
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_content;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    private TaskAdapter taskAdapter;
    /**
     * The adapter is built on this exact list instance; refreshes clear and refill it.
     */
    private List<Task> taskList = new ArrayList<>();
    private ActionBar actionBar;
    /**
     * Built in initialize from the application context and read by generateTask and logout.
     */
    PreferencesHelper preferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        // initialize already starts the first load before the toolbar is set up; the reply arrives
        // later, so the order does not affect it.
        initialize();
        initToolbar();
    }

    private void initialize() {
        progressBar = findViewById(R.id.progressBar);
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        lyt_content = (LinearLayout) findViewById(R.id.lyt_content);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        rv_task = (RecyclerView) findViewById(R.id.recyclerView);
        rv_task.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // setHasFixedSize tells the RecyclerView that item changes do not change its own size.
        rv_task.setHasFixedSize(true);
        taskAdapter = new TaskAdapter(this, taskList);
        rv_task.setAdapter(taskAdapter);
        // tipe 0 = a new prospect that can be taken; request 100 reloads the list on return.
        taskAdapter.setOnItemClickListener(new TaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Task obj, int position) {
                Intent intent = new Intent(getApplicationContext(), TaskDetailActivity.class);
                intent.putExtra("data_task", obj);
                intent.putExtra("tipe", 0);
                startActivityForResult(intent, 100);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same request code as the detail screen, so returning from my taken
                // prospects also reloads.
                startActivityForResult(new Intent(getApplicationContext(), TaskTakenActivity.class), 100);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generateTask();
            }
        });
        generateTask();
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes the
        // screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.new_prospect));
        Tools.systemBarLolipop(this);
    }

    /**
     * Posts the stored user's user_id and imei; the reply decides which of the content, not-found
     * and no-internet layouts is shown ("logout":1 ends the session).
     */
    private void generateTask() {
        // Hides the swipe spinner at once; progressBar shows the load instead until the reply or
        // error.
        swipeRefresh.setRefreshing(false);
        JSONObject post_data = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            // A JSONException while filling post_data is only logged, and the request is still
            // sent with whatever fields were set.
            DataUser dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);
            post_data.put("user_id", dataUser.getUserId());
            post_data.put("imei", dataUser.getKitasatuImei());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get task", post_data.toString());
        // The JSON text goes through Fin.encodeData, and the result is sent as a plain string body
        // rather than as JSON.
        String encodeToken = Fin.encodeData(post_data.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "task/get_task")
                .addStringBody(encodeToken)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result task", response.toString());
                        progressBar.setVisibility(View.GONE);
                        try {
                            // Both keys are required: if either is missing, getBoolean or getInt
                            // throws and the catch shows the no-internet layout, even when the
                            // server succeeded.
                            Boolean sukses = response.getBoolean("success");
                            Integer logout = response.getInt("logout");
                            // logout finishes the activity but the handler carries on, so the
                            // layouts below are still updated on the closing screen.
                            if (logout == 1) {
                                logout();
                            }
                            if (sukses) {
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                JSONArray jsonarray = response.getJSONArray("data");
                                Type type = new TypeToken<List<Task>>(){}.getType();
                                // The TypeToken keeps the generic List<Task> type at runtime, so
                                // Gson maps each element of "data" to a Task.
                                List<Task> result = new Gson().fromJson(jsonarray.toString(), type);
                                taskList.clear();
                                taskList.addAll(result);
                                taskAdapter.notifyDataSetChanged();
                                taskAdapter.refresh();

                                // An empty data array still counts as success but shows the
                                // not-found layout instead of an empty list.
                                if (result.size() == 0) {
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
                    public void onError(ANError error) {
                        // Any request failure, whether there is no connection or an error status,
                        // shows the no-internet layout.
                        error.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * A new-prospect push while this screen is on top (SINGLE_TOP) reloads the list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so its extras are the ones read below.
        setIntent(intent);
        Bundle mBundle = getIntent().getExtras();
        // Only an intent with extras reloads; the clickFrom value is only logged.
        if (mBundle != null && mBundle.size() > 0) {
            Log.d(TAG, "onNewIntent clickFrom => " + mBundle.getString("clickFrom"));
            generateTask();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, though only the up arrow has an effect.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the detail (taken or not) or from my prospects reloads the list.
        if (requestCode == 100) {
            generateTask();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the re-login value across clear(), then restarts at SplashActivity as a new task.
     */
    private void logout() {
        String alamat = preferencesHelper.getReLogin();
        preferencesHelper.clear();
        preferencesHelper.setReLogin(alamat);
        finish();
        // makeRestartActivityTask also clears the task, so Back cannot return to screens opened
        // before logout.
        startActivity(Intent.makeRestartActivityTask(new Intent(getApplicationContext(), SplashActivity.class)
                .getComponent()));
    }

}
