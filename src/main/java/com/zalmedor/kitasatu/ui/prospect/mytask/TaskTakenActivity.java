/*
 * Shows the user's tasks in a pull-to-refresh list loaded from the server, and lets a long press
 * open the offering-email screen for a task. generateTask posts the stored user id and imei,
 * encoded by Fin, to the get_my_task endpoint. Depending on the reply it shows exactly one of the
 * content, not-found or no-internet layouts. A tap opens the task detail and a long press goes
 * through clickSendEmail; both start their screen with request code 100, so onActivityResult
 * reloads the list when either returns. A reply with logout set to 1 clears stored preferences and
 * restarts at the splash screen.
 */
package com.zalmedor.kitasatu.ui.prospect.mytask;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.Task;
import com.zalmedor.kitasatu.ui.adapter.TaskAdapter;
import com.zalmedor.kitasatu.ui.customer.sendmail.SendOfferingEmailActivity;
import com.zalmedor.kitasatu.ui.prospect.detail.TaskDetailActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskTakenActivity extends AppCompatActivity {

    private RecyclerView rv_product;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_content;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    private TaskAdapter taskAdapter;
    /**
     * This is the list instance handed to taskAdapter. generateTask refills it in place with clear
     * and addAll rather than replacing it, then notifies the adapter.
     */
    private List<Task> taskList = new ArrayList<>();
    private ActionBar actionBar;
    PreferencesHelper preferencesHelper;
    /**
     * Created once in initialize and reused. It is shown only while the choose_task_email request
     * is in flight, and each of that request's callbacks dismisses it.
     */
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_taken);
        // Must follow setContentView, because initialize looks up views by id and also starts the
        // first fetch.
        initialize();
        initToolbar();
    }

    private void initialize(){
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        progressBar = findViewById(R.id.progressBar);
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        lyt_content = (LinearLayout) findViewById(R.id.lyt_content);


        rv_product = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager llmProduct = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        rv_product.setLayoutManager(llmProduct);
        rv_product.setHasFixedSize(true);
        taskAdapter = new TaskAdapter(this, taskList);
        rv_product.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener(new TaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Task obj, int position) {
                Intent intent = new Intent(getApplicationContext(), TaskDetailActivity.class);
                // The detail screen receives the Task and a tipe of 1. Request code 100 makes
                // onActivityResult reload the list when it returns, whatever its result code.
                intent.putExtra("data_task",obj);
                intent.putExtra("tipe", 1);
                startActivityForResult(intent, 100);
            }
        });

        taskAdapter.setOnItemLongClickListener(new TaskAdapter.OnItemLongClickListener() {
            @Override
            public void onItemClick(View view, Task obj, int position) {
                // The long-click interface also names its method onItemClick. Here a long press
                // routes the task to clickSendEmail.
                clickSendEmail(obj);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-fetches the whole list. generateTask turns the swipe spinner off at
                // once and uses progressBar to show the load instead.
                generateTask();
            }
        });
        //set data and list adapter
        generateTask();


    }


    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.my_prospect));
        Tools.systemBarLolipop(this);
    }

    /**
     * Fetches the task list and decides which layout is visible. The request body is the encoded
     * text of the JSON built here, not the JSON itself. Outcomes: a success reply with rows shows
     * content; success with no rows, or success false, shows not-found; a reply missing an
     * expected key, or a network error, shows no-internet.
     */
    private void generateTask() {
        swipeRefresh.setRefreshing(false);
        JSONObject post_data = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            // The stored user record is read through Gson into DataUser here, whereas
            // clickSendEmail parses the same stored text as a raw JSONObject.
            DataUser dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);
            post_data.put("user_id", dataUser.getUserId());
            post_data.put("imei", dataUser.getKitasatuImei());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.d("get task", post_data.toString());
        String encodeToken = Fin.encodeData(post_data.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "task/get_my_task")
                .addStringBody(encodeToken)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        progressBar.setVisibility(View.GONE);
                        try {
                            // getBoolean and getInt throw JSONException when a key is missing or
                            // of the wrong type. That sends control to the catch below, which
                            // shows the no-internet layout.
                            Boolean sukses = response.getBoolean("success");
                            Integer logout = response.getInt("logout");
                            if (logout == 1){
                                logout();
                            }
                            if (sukses) {
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                JSONArray jsonarray  = response.getJSONArray("data");
                                // The anonymous TypeToken subclass keeps the generic element type,
                                // so Gson builds Task objects instead of plain maps.
                                Type type = new TypeToken<List<Task>>(){}.getType();
                                List<Task> member2 = new Gson().fromJson(jsonarray.toString(), type);
                                taskList.clear();
                                taskList.addAll(member2);

                                taskAdapter.notifyDataSetChanged();
                                taskAdapter.refresh();
                                Log.d("jumlah data", "" + taskAdapter.getItemCount());
                                Log.d("jumlah list", "" + taskList.size());

                                // An empty data array still ends in the not-found layout,
                                // overriding the content layout set above. For example,
                                // {"success":true,"logout":0,"data":[]} clears the list and shows
                                // lyt_not_found.
                                if (member2.size() == 0 ){
                                    lyt_content.setVisibility(View.GONE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.VISIBLE);
                                }

                            }else{
                                // A reply with success false is treated as "nothing found", not as
                                // a connection problem.
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A malformed reply gets the same layout as a failed connection.
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network or HTTP failures leave taskList unchanged and only switch to the
                        // no-internet layout.
                        error.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Opens the offering-email screen for task. If the task's offer_id already appears among the
     * saved email entries, the screen opens directly. Otherwise, when exactly three entries are
     * saved, only a warning is shown. In every other case the server is first asked to choose the
     * task for email, and the screen opens only if that reply reports success. Every screen opened
     * here uses request code 100, so the list reloads on return.
     */
    public void clickSendEmail(final Task task){

        JSONObject post_data = new JSONObject();
        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            // The stored user record is parsed as plain JSON here, and user_id is read as a
            // string.
            JSONObject jObject1 = new JSONObject(preferencesHelper.getDataUser());
            post_data.put("offer_id", task.getOffer_id());
            post_data.put("user_id", jObject1.getString("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("choose task email", post_data.toString());
        String encodeToken = Fin.encodeData(post_data.toString());

        // i walks the saved array, ada records whether any entry matched, and jkost holds the
        // number of saved entries. The loop does not stop at the first match.
        Integer i = 0;
        Boolean ada = false;
        Integer jkost = 0;
        try{
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            // Each saved entry is expected to hold a "customer" field whose value is a Customer
            // serialized as a JSON string. If the saved text cannot be parsed as an array, the
            // exception is only logged; ada stays false and jkost stays 0, so the server path
            // below is taken.
            JSONArray arrayCustomer = new JSONArray(preferencesHelper.getKeyEmailSave());
            jkost += arrayCustomer.length();
            Log.d("data saved Email", arrayCustomer.toString());
            Log.d("data task", new Gson().toJson(task));

            while (i < arrayCustomer.length()){
                JSONObject objA = arrayCustomer.getJSONObject(i);
                String data = objA.getString("customer");
                Customer ss = new Gson().fromJson(data, Customer.class);
                if (task.getOffer_id().equals(ss.getOffer_id())){
                    ada = true;
                }
                i++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ada == true){
            Intent intent = new Intent(getApplicationContext(), SendOfferingEmailActivity.class);
            intent.putExtra("data_task", task);
            startActivityForResult(intent, 100);
        }else{
            // The count is checked only when no entry matched. With 3 saved entries and no match,
            // the request is skipped and the KS_APK_3 warning from showErrorTask(4, "") is shown;
            // with 2 or 4 entries the request goes ahead.
            if (jkost == 3){
                AlerterHelper.showWarning(this, showErrorTask(4,""));
            }else {
                mProgressDialog.show();
                AndroidNetworking.post(Fin.ENDPOINT_API + "task/choose_task_email")
                        .addStringBody(encodeToken)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("result add", response.toString());
                                mProgressDialog.dismiss();
                                try {
                                    Boolean sukses = response.getBoolean("success");
                                    // On success this opens the same screen, with the same extras,
                                    // as the already-saved path above.
                                    if (sukses) {
                                        Intent intent = new Intent(getApplicationContext(), SendOfferingEmailActivity.class);
                                        intent.putExtra("data_task", task);
                                        startActivityForResult(intent, 100);
                                    }else{
                                        AlerterHelper.showWarning(TaskTakenActivity.this, getString(R.string.KS_SER_5));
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

        }
    }

    /**
     * Maps a numeric code to a localized message. Codes 1 and 2 give the same text, with reason
     * placed between KS_SER_2 and KS_SER_3. For example, code 1 with reason "x" gives KS_SER_2 + "
     * x " + KS_SER_3. Any code not listed returns "-".
     */
    private String showErrorTask(Integer tipe, String reason){

        String msg = "-";
        switch (tipe){
            case -1:
                msg = getString(R.string.KS_SER_1);
                break;
            case 1:
                msg = getString(R.string.KS_SER_2) + " " + reason + " " + getString(R.string.KS_SER_3);
                break;
            case 2:
                msg = getString(R.string.KS_SER_2) +  " " + reason + " " + getString(R.string.KS_SER_3);
                break;
            case 3:
                msg = getString(R.string.KS_SER_4);
                break;
            case 4:
                msg = getString(R.string.KS_APK_3);
                break;
            default:
                break;
        }
        return msg;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity
        }
        // Returns true for every item, so no menu selection reaches the superclass; only the home
        // arrow closes the screen.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both the task detail and the email screen are started with 100, so returning from either
        // reloads the list.
        if (requestCode == 100) {
            generateTask();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The relogin value is read before clear() and written back afterwards, so it is the only
     * preference kept. The restart intent makes the splash screen the root of a fresh task.
     */
    private void logout() {
        String alamat = preferencesHelper.getReLogin();
        preferencesHelper.clear();
        preferencesHelper.setReLogin(alamat);
        finish();
        startActivity(Intent.makeRestartActivityTask(new Intent(getApplicationContext(), SplashActivity.class)
                .getComponent()));
    }

}
