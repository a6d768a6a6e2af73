/*
 * Loads the detail items of one playbook from the server, shows them in a three-column grid and
 * opens a full-screen image viewer when an item is tapped. Each image the user opens or swipes to
 * adds a view log entry. The in-memory playbookLogList is rewritten to preferences after every
 * addition, so entries outlive the activity. Every fetch first uploads any stored entries through
 * setPlaybookLog. onCreate runs initialize, which restores the logs, wires the views and starts
 * the first fetch, and then runs initToolbar.
 */
package com.zalmedor.kitasatu.ui.account.playbook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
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
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.Playbook;
import com.zalmedor.kitasatu.data.model.PlaybookDetail;
import com.zalmedor.kitasatu.data.model.PlaybookLog;
import com.zalmedor.kitasatu.data.view.ImageOverlayView;
import com.zalmedor.kitasatu.ui.adapter.PlaybookDetailAdapter;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaybookDetailActivity extends AppCompatActivity {

    /**
     * Kept so initToolbar can set the title from the playbook passed in the launching intent.
     */
    private ActionBar actionBar;
    /**
     * Backing list shared by the grid adapter and the image viewer, so a viewer position is also
     * an index into this list.
     */
    private List<PlaybookDetail> playbookDetailList = new ArrayList<>();
    /**
     * Pending view logs not yet confirmed by the server. It starts from the stored copy and is
     * re-saved as JSON after each change.
     */
    private List<PlaybookLog> playbookLogList = new ArrayList<>();

    private ProgressDialog mProgressDialog;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout lyt_content;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;

    private PlaybookDetailAdapter playbookDetailAdapter;
    private RecyclerView rv_playbook;

    DataUser dataUser;
    PreferencesHelper preferencesHelper;
    /**
     * Recreated on each item click and read by the image change listener, so it must be assigned
     * before the viewer opens.
     */
    private ImageOverlayView overlayView;

    /**
     * Both generatePlaybook and initToolbar read this, so the launching intent needs to carry a
     * Playbook under the "data" extra.
     */
    private Playbook dataPlaybook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playbook_detail);
        // initialize must run before initToolbar because it reads dataPlaybook from the intent,
        // and initToolbar uses it for the title.
        initialize();
        initToolbar();
    }

    private void initialize() {
        if (getIntent().hasExtra("data"))
            dataPlaybook = (Playbook) getIntent().getSerializableExtra("data");
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        preferencesHelper = new PreferencesHelper(getApplicationContext());
        dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);
        // Restores logs left from earlier sessions so they are uploaded with the next fetch. Gson
        // returns null for a null or empty string, which the check below turns into an empty list.
        List<PlaybookLog> storedLogs = new Gson().fromJson(preferencesHelper.getKeyPlaybookLog(),
                new TypeToken<List<PlaybookLog>>() {
                }.getType());
        if (storedLogs != null)
            playbookLogList.addAll(storedLogs);

        progressBar = findViewById(R.id.progressBar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        lyt_content = findViewById(R.id.lyt_content);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lyt_no_internet = findViewById(R.id.lyt_no_internet);
        rv_playbook = findViewById(R.id.recyclerView);
        // Three items per row, so seven detail items fill two full rows and one row holding a
        // single item.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        rv_playbook.setLayoutManager(layoutManager);
        rv_playbook.setHasFixedSize(true);

        //set data and list adapter
        playbookDetailAdapter = new PlaybookDetailAdapter(this, playbookDetailList);
        rv_playbook.setAdapter(playbookDetailAdapter);

        // on item list clicked
        playbookDetailAdapter.setOnItemClickListener(new PlaybookDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PlaybookDetail obj, int position) {
                try {
                    overlayView = new ImageOverlayView(PlaybookDetailActivity.this);

                    PlaybookLog playbookLog = new PlaybookLog();
                    playbookLog.setIdx(obj.getIdx());
                    playbookLog.setIndex_nr(obj.getIndex_nr());
                    // Company and employee ids are turned into strings by concatenating an empty
                    // string.
                    playbookLog.setCompany_id(dataUser.getDataCompany().getCompanyId() + "");
                    playbookLog.setEmp_id(dataUser.getDataEmp().getEmpId() + "");

                    Calendar cal = Calendar.getInstance();
                    // Locale.US keeps the digits of the timestamp ASCII whatever the device locale
                    // is.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    playbookLog.setCreated_at(sdf.format(cal.getTime()) + "");

                    playbookLogList.add(playbookLog);
                    // The whole list is serialized again, so the stored value always mirrors
                    // playbookLogList.
                    preferencesHelper.setKeyPlaybookLog(new Gson().toJson(playbookLogList));

                    GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(getResources())
                            .setFailureImage(R.drawable.ic_no_image)
                            .setProgressBarImage(R.drawable.ic_hourglass_loading, ScalingUtils.ScaleType.CENTER)
                            .setPlaceholderImage(R.drawable.logo);
                    Log.d("data log", new Gson().toJson(playbookLog));
                    // The viewer gets the same list the grid shows, so position maps directly to
                    // the tapped item.
                    new ImageViewer.Builder<>(PlaybookDetailActivity.this, playbookDetailList)
                            .setFormatter(getCustomFormatter())
                            .setImageChangeListener(getImageChangeListener())
                            .setStartPosition(position)
                            .hideStatusBar(false)
                            .setOverlayView(overlayView)
                            .setCustomDraweeHierarchyBuilder(hierarchyBuilder)
                            .show();
                } catch (Exception exception) {
                    AlerterHelper.showError(PlaybookDetailActivity.this, exception.getMessage());
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh both uploads pending logs and reloads the items.
                generatePlaybook();
            }
        });

        //init task to server
        generatePlaybook();
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Throws if the activity was started without the "data" extra, because dataPlaybook is
        // then null.
        actionBar.setTitle(dataPlaybook.getName());
        // Tools.systemBarLolipop is a project helper called with this activity once the toolbar is
        // set up.
        Tools.systemBarLolipop(this);

    }

    private ImageViewer.Formatter<PlaybookDetail> getCustomFormatter() {
        return new ImageViewer.Formatter<PlaybookDetail>() {
            @Override
            public String format(PlaybookDetail playbookDetail) {
                // The viewer loads each image from the string returned here, so the photo field
                // must hold a loadable URI.
                return playbookDetail.getPhoto();
            }
        };
    }

    private ImageViewer.OnImageChangeListener getImageChangeListener() {
        return new ImageViewer.OnImageChangeListener() {
            @Override
            public void onImageChange(int position) {
                PlaybookDetail playbookDetail = playbookDetailList.get(position);
                overlayView.setShareText(playbookDetail.getPhoto());
                overlayView.setDescription(playbookDetail.getDetail());

                PlaybookLog playbookLog = new PlaybookLog();
                playbookLog.setIdx(playbookDetailList.get(position).getIdx());
                playbookLog.setIndex_nr(playbookDetailList.get(position).getIndex_nr());
                playbookLog.setCompany_id(dataUser.getDataCompany().getCompanyId() + "");
                playbookLog.setEmp_id(dataUser.getDataEmp().getEmpId() + "");

                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                playbookLog.setCreated_at(sdf.format(cal.getTime()) + "");
                playbookLogList.add(playbookLog);
                preferencesHelper.setKeyPlaybookLog(new Gson().toJson(playbookLogList));
            }
        };
    }

    private void generatePlaybook() {
        // The swipe spinner is stopped at once. The separate progress bar shows the loading state
        // until the response or the error arrives.
        swipeRefresh.setRefreshing(false);

        JSONObject param = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            // staff_id and user_id both carry the user id. parent selects which playbook's items
            // the server returns.
            param.put("staff_id", dataUser.getUserId());
            param.put("user_id", dataUser.getUserId());
            param.put("parent", dataPlaybook.getIdx());
            param.put("imei", dataUser.getKitasatuImei());
            param.put("filter", "");

            // Pending logs are posted before the detail request. The two calls run independently,
            // and neither waits for the other.
            if (new JSONArray(preferencesHelper.getKeyPlaybookLog()).length() > 0)
                setPlaybookLog();


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get playbook", param.toString());
        // The JSON parameters are passed through Fin.encodeData, and the request body is its
        // result rather than raw JSON.
        String dataparam = Fin.encodeData(param.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "playbook/get_playbook_detail")
                .addStringBody(dataparam)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        progressBar.setVisibility(View.GONE);
                        try {
                            Boolean status = response.getBoolean("success");
                            int logout = response.getInt("logout");

                            // A logout flag of 1 ends the session through logout, and the rest of
                            // the response is still handled afterwards.
                            if (logout == 1)
                                logout();
                            if (status) {
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                // get data from json array response
                                List<PlaybookDetail> items = new Gson().fromJson(
                                        response.getJSONArray("data").toString(), new TypeToken<List<PlaybookDetail>>() {
                                        }.getType());

                                // save data to adapter and notify data changed
                                playbookDetailList.clear();
                                // The list is cleared and refilled in place because the adapter
                                // and the viewer hold this same list object.
                                playbookDetailList.addAll(items);
                                playbookDetailAdapter.notifyDataSetChanged();
                                playbookDetailAdapter.refresh();
                                Log.d("jumlah data", playbookDetailAdapter.getItemCount() + "");
                                Log.d("jumlah list", playbookDetailList.size() + "");

                                // pengecekan data not found
                                if (items.size() == 0) {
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

    private void setPlaybookLog() {
        JSONObject param = new JSONObject();
        // Snapshot of the logs being sent. Entries added while the request is in flight are not in
        // it, so they survive the removal on success.
        final List<PlaybookLog> sentLogs = new ArrayList<>(playbookLogList);

        try {
            param.put("staff_id", dataUser.getUserId());
            param.put("user_id", dataUser.getUserId());
            // The body is built from the stored JSON rather than from playbookLogList. Both hold
            // the same entries because every change is saved straight away.
            param.put("data", new JSONArray(preferencesHelper.getKeyPlaybookLog()));
            param.put("imei", dataUser.getKitasatuImei());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("set_playbook_log", param.toString());
        String dataparam = Fin.encodeData(param.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "playbook/set_playbook_log")
                .addStringBody(dataparam)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        try {
                            Boolean status = response.getBoolean("success");
                            if (status) {
                                // Sent logs are removed from stored and in-memory logs only when
                                // the server reports success. On a network error or a false status
                                // they stay stored and are sent again on the next refresh.
                                playbookLogList.removeAll(sentLogs);
                                preferencesHelper.setKeyPlaybookLog(new Gson().toJson(playbookLogList));
                            }

                        } catch (JSONException e) {
                            // A reply without a boolean success key is ignored, so the logs stay
                            // stored.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 reloads the items whatever the result code is.
        if (requestCode == 100) {
            generatePlaybook();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return true;
    }

    /**
     * Maps an error code to a message. Codes 1 to 4 give the KS_APK_3 string and any other code
     * gives "-". Case -1 has no break, so it runs into case 1 and gives the same result.
     */
    private String showErrorTask(Integer errorCode, String cecName) {
        String response = "-";
        switch (errorCode) {
            case -1:
                String title = getString(R.string.KS_SER_1);
            case 1:
                String content = getString(R.string.KS_SER_2) + " " + cecName + " " + getString(R.string.KS_SER_3);
                String caption = getString(R.string.KS_SER_4);
                response = getString(R.string.KS_APK_3);
                break;
            case 2:
                caption = getString(R.string.KS_SER_4);
                response = getString(R.string.KS_APK_3);
                break;
            case 3:
                caption = getString(R.string.KS_SER_4);
                response = getString(R.string.KS_APK_3);
                break;
            case 4:
                response = getString(R.string.KS_APK_3);
                break;
        }
        return response;
    }

    /**
     * Clears all preferences, including stored view logs and user data, but keeps the re-login
     * value across the clear. Then it restarts the app at SplashActivity as a new task, removing
     * this screen from the back stack.
     */
    private void logout() {
        String reLogin = preferencesHelper.getReLogin();
        preferencesHelper.clear();
        preferencesHelper.setReLogin(reLogin);
        finish();
        startActivity(Intent.makeRestartActivityTask(new Intent(getApplicationContext(), SplashActivity.class).getComponent()));
    }
}
