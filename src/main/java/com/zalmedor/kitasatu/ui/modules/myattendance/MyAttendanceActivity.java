/*
 * Shows the signed-in employee's attendance records as a paged list, loaded from a remote service
 * one page at a time. The first page is loaded on create and whenever a refresh is needed, and
 * later pages are loaded when the list is scrolled. Each request packs the user's identity, the
 * current filter JSON and the page number into an encoded text body. The fields currentPage,
 * TOTAL_PAGES, isLoading and isLastPage are shared between the scroll listener, the two load
 * callbacks, failureData and refreshData. A filter screen returns a JSON object that replaces the
 * active filter and triggers a reload.
 */
package com.zalmedor.kitasatu.ui.modules.myattendance;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.AttendanceRecords;
import com.zalmedor.kitasatu.data.model.AttendanceRecordsData;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.LocationData;
import com.zalmedor.kitasatu.data.model.PositionData;
import com.zalmedor.kitasatu.data.model.User;
import com.zalmedor.kitasatu.data.remote.FinService;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.PaginationScrollListener;
import com.zalmedor.kitasatu.util.PicassoTrustAll;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAttendanceActivity extends BaseActivity{

    /**
     * Request codes that onActivityResult uses to tell a returning detail screen from a returning
     * filter screen.
     */
    private static final int DETAIL_REQUEST = 0x1;
    private static final int FILTER_REQUEST = 0x2;
    private static final int PAGE_START = 1;
    private static final String TAG = MyAttendanceActivity.class.getSimpleName();
    private ActionBar actionBar;
    private Bundle mBundle;
    private Button btnRetry;
    private DataUser mDataUser;
    private FinService finService;
    private ImageView imgClearFilter, imgFilter, imgFilterDetail;
    private JSONObject jsonObjectFilter;
    private LinearLayout lytNoData, lytNoInternet;
    private LocationData mLocationCoosen;
    private PositionData mPositionChoosen;
    private PreferencesHelper mPreferencesHelper;
    private ProgressBar progressBar;
    private ProgressDialog mProgressDialog;
    private RecyclerView recyclerView;
    private TextView tvFilter;
    private User mUser;

    private MyAttendanceListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private List<Date> mDates;
    private String mEndDate, mStartDate;

    /**
     * Pagination state read by the scroll listener through its overrides. It is set by the load
     * callbacks and reset by refreshData.
     */
    private boolean isLoading = false;
    /**
     * Posts the delayed next-page load. refreshData clears its queue so that a pending load cannot
     * run after a reset.
     */
    private final Handler mHandler = new Handler();
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;
    private int TOTAL_DATA = 0;
    /**
     * Page size assumed by loadFirstPage. A first response with at most this many records is
     * treated as the only page.
     */
    private int itemPerPage = 25;

    /**
     * Default filter values that checkFilter(0) writes into the reset filter JSON. In this class
     * only mFilter is reassigned after declaration, so the others stay 0.
     */
    private Integer mFilter = 0, mFilterPosition = 0, mFilterLocation = 0, mFilterDate = 0,
            mFilterLogType = 0, mFilterLogVerify = 0, mFilterLogSource = 0, mFilterRadiusStatus = 0,
            mFilterLogApproved = 0;

    private List<Integer> mLogType = new ArrayList<>();
    private List<Integer> mLogVerify = new ArrayList<>();
    private List<Integer> mLogSource = new ArrayList<>();
    private List<Integer> mRadiusStatus = new ArrayList<>();
    private List<Integer> mLogApproved = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_my_attendance);

        initData();
        initToolbar();
        initComponent(savedInstanceState);
        loadFirstPage();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DETAIL_REQUEST && resultCode == Activity.RESULT_OK) {
            AlerterHelper.showSuccess(MyAttendanceActivity.this, getString(R.string.data_saved));
            refreshData();
        }

        if (requestCode == FILTER_REQUEST && resultCode == Activity.RESULT_OK) {
            // The filter screen returns its choices as a JSON string under "filter". If parsing
            // fails, jsonObjectFilter keeps its previous value and the refresh below still runs
            // with that value.
            String filter = data.getStringExtra("filter");
            try {
                jsonObjectFilter = new JSONObject(filter);
                Log.d(TAG, "FILTER_REQUEST => " + jsonObjectFilter.toString());
                checkFilter(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refreshData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_my_attendance, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_refresh:
                refreshData();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.d(TAG, "onNewIntent");
        mBundle = getIntent().getExtras();
        if (mBundle != null && mBundle.size()>0) {
            String clickFrom = mBundle.getString("clickFrom");
            Log.d(TAG, "onNewIntent clickFrom => " + clickFrom);
            refreshData();
        }
    }

    private void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // The user profile is stored in preferences as JSON and parsed with Gson.
        // callAttendanceRecordApi dereferences its company and employee parts, so they must be
        // present.
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);

        mBundle = getIntent().getExtras();
        if (mBundle != null && mBundle.size()>0) {
            String clickFrom = mBundle.getString("clickFrom");
            Log.d(TAG, "initData clickFrom => " + clickFrom);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.menu_my_attendance));
        Tools.systemBarLolipop(this);
    }

    private void initComponent(Bundle savedInstanceState) {
        finService = FinService.Creator.newFinService();
        mProgressDialog = new DialogFactory().createProgressDialog(this, getString(R.string.loading));

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        lytNoData = (LinearLayout) findViewById(R.id.lyt_no_data);
        lytNoInternet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        btnRetry = (Button) findViewById(R.id.btn_retry);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        imgClearFilter = (ImageView) findViewById(R.id.img_clear_filter);
        imgFilter = (ImageView) findViewById(R.id.img_filter);
        imgFilterDetail = (ImageView) findViewById(R.id.img_filter_detail);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        mAdapter = new MyAttendanceListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // When the listener asks for more rows, isLoading is set and the page number advanced
        // right away. The fetch itself runs after a 1000 ms delay, and the overrides below feed
        // the listener the shared page state.
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void onLoadMore() {
                isLoading = true;
                currentPage += 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyAttendanceActivity.this.loadNextPage();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

        mAdapter.setOnItemClickListener(new MyAttendanceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AttendanceRecordsData m, int pos) {
                showDialogImageFull(m);
            }
        });

        // Records whose log source is 1 open the device detail screen. Any other source opens the
        // app detail screen.
        mAdapter.setOnItemClickListenerDetail(new MyAttendanceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, AttendanceRecordsData m, int pos) {
                if (m.getLogSource() == 1) {
                    AttendanceDetailDeviceActivity.navigate(MyAttendanceActivity.this, m);
                } else {
                    AttendanceDetailAppActivity.navigate(MyAttendanceActivity.this, m, 1, 0);
                }
            }
        });

        // Clearing the filter rebuilds the default filter JSON and resets the header, then reloads
        // from page one.
        imgClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFilter(0);
                refreshData();
            }
        });

        imgFilterDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDetail();
            }
        });

        // Starts with the default "all data" filter so that jsonObjectFilter is non-null before
        // the first request.
        checkFilter(0);
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    public void setProgressBar(boolean status) {
        progressBar.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * Both empty-state layouts also hide the progress bar, so showing either one ends the loading
     * indicator.
     */
    public void setLytNoData(boolean status) {
        setProgressBar(false);
        lytNoData.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void setLytNoInternet(boolean status) {
        setProgressBar(false);
        lytNoInternet.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns an error code into a user message through the application instance, then dismisses the
     * progress dialog.
     */
    public void showError(String errorCode) {
        AlerterHelper.showError(this, ZalmedorApplication.getInstance().getMessage(errorCode));
        stopProgressDialog();
    }

    /**
     * Opens a cancelable, title-less dialog with a transparent background that shows the record's
     * photo, employee name and local timestamp.
     */
    private void showDialogImageFull(AttendanceRecordsData m) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        String emp_photo = m.getEmpPhoto();
        String emp_name = m.getEmpName();

        // The server timestamp is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and converted to
        // local time. It is then reformatted as day, short month name, year, hours and minutes.
        DateTime appDateTime = Tools.convertDateTimeToLocalDateTime(m.getAppDateTime(), "yyyy-MM-dd HH:mm:ss");
        String appDate = DateTime.parse(appDateTime.toString()).toString("dd MMM yyyy HH:mm");

        ImageButton imgButtonClose = (ImageButton) dialog.findViewById(R.id.img_btn_close);
        ImageView imgEmpPhoto = (ImageView) dialog.findViewById(R.id.img_emp_photo);
        TextView tvEmpName = (TextView) dialog.findViewById(R.id.tv_emp_name);
        TextView tvDate = (TextView) dialog.findViewById(R.id.tv_date);

        imgButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The photo is loaded only for a real value. Null, empty, "-" and "no-image.png" all leave
        // the layout's default image.
        if (emp_photo != null && !emp_photo.isEmpty() && !emp_photo.equals("-") && !emp_photo.equals("no-image.png")) {
            PicassoTrustAll.getInstance(this).load(emp_photo).into(imgEmpPhoto);
        }

        tvEmpName.setText(emp_name);
        tvDate.setText(appDate);

        dialog.show();
    }

    private List<AttendanceRecordsData> fetchData(Response<AttendanceRecords> response) {
        return response.body().getData();
    }

    /**
     * Loads whatever page currentPage points to, which is PAGE_START after onCreate or
     * refreshData, and decides whether more pages exist.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        showProgressDialog();
        setProgressBar(true);

        callAttendanceRecordApi().enqueue(new Callback<AttendanceRecords>() {
            @Override
            public void onResponse(Call<AttendanceRecords> call, Response<AttendanceRecords> response) {
                stopProgressDialog();
                setProgressBar(false);
                // Only HTTP 200 with a body counts as success. Any other status, and any network
                // failure, goes to the first-page failure branch.
                if (response.code() == 200 && response.body() != null) {
                    TOTAL_PAGES = response.body().getTotalPage();
                    TOTAL_DATA = response.body().getTotalData();

                    // A total of zero shows the empty layout. The adapter still receives whatever
                    // list the body holds.
                    if (TOTAL_DATA == 0) {
                        setLytNoData(true);
                    }

                    List<AttendanceRecordsData> results = fetchData(response);

                    mAdapter.addAll(results);
                    // Example: with 60 records over 3 pages, page 1 is at most 3 and 60 exceeds
                    // 25, so the footer stays and more pages can load. With 20 records over 1
                    // page, the footer is added and then removed and isLastPage is set. With 0
                    // pages, 1 is greater than 0 and the list is marked last.
                    if (currentPage <= TOTAL_PAGES) {
                        mAdapter.addLoadingFooter();
                        if (TOTAL_DATA <= itemPerPage) {
                            isLastPage = true;
                            mAdapter.removeLoadingFooter();
                        }
                    } else {
                        isLastPage = true;
                    }
                } else {
                    failureData(1);
                }
            }

            @Override
            public void onFailure(Call<AttendanceRecords> call, Throwable t) {
                t.printStackTrace();
                failureData(1);
            }
        });
    }

    /**
     * Fetches the page that onLoadMore already advanced currentPage to, and appends it below the
     * existing rows.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);
        callAttendanceRecordApi().enqueue(new Callback<AttendanceRecords>() {
            @Override
            public void onResponse(Call<AttendanceRecords> call, Response<AttendanceRecords> response) {
                if (response.code() == 200 && response.body() != null) {
                    // The total is re-read from each response, so a change on the server alters
                    // where paging stops.
                    TOTAL_PAGES = response.body().getTotalPage();

                    // The footer is removed before the rows are appended so it stays at the end of
                    // the list. isLoading is cleared so the listener can ask again.
                    mAdapter.removeLoadingFooter();
                    isLoading = false;

                    List<AttendanceRecordsData> results = fetchData(response);

                    mAdapter.addAll(results);
                    // Example: on page 2 of 3 the footer is re-added. On page 3 of 3 no footer is
                    // added and isLastPage stops further loads.
                    if (currentPage != TOTAL_PAGES) mAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    failureData(2);
                }
            }

            @Override
            public void onFailure(Call<AttendanceRecords> call, Throwable t) {
                t.printStackTrace();
                failureData(2);
            }
        });
    }

    /**
     * Mode 1 is a failed first page, which shows the no-internet layout with its retry button. Any
     * other value is a failed later page: the page counter goes back one so the next scroll
     * retries the same page, and isLoading is cleared so that scroll is allowed.
     */
    private void failureData(Integer i) {
        // showError also dismisses the progress dialog, so this runs on both branches.
        showError("IO_APK_0");
        if (i.equals(1)) {
            stopProgressDialog();
            setLytNoInternet(true);
            setProgressBar(false);
        } else {
            isLoading = false;
            currentPage -= 1;
        }
    }

    /**
     * Returns the list to its initial state and loads page one again.
     */
    private void refreshData() {
        // Drops any delayed loadNextPage first. Otherwise a pending load could fire after the
        // reset and fetch with a stale page.
        mHandler.removeCallbacksAndMessages(null);
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        // Must be reset before loadFirstPage, because callAttendanceRecordApi reads currentPage
        // when it builds the request.
        currentPage = PAGE_START;

        setLytNoData(false);
        setLytNoInternet(false);

        mAdapter.refreshEvents();

        loadFirstPage();
    }

    /**
     * Builds a fresh call for every load from the user's company, employee ID, PIN, the current
     * filter object and currentPage. A JSONException only skips the remaining fields.
     */
    private Call<AttendanceRecords> callAttendanceRecordApi() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("company_id", mDataUser.getDataCompany().getCompanyId());
            obj.put("emp_id", mDataUser.getDataEmp().getEmpId());
            obj.put("emp_pin", mDataUser.getDataEmp().getEmpPin());
            obj.put("filter", jsonObjectFilter);
            obj.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "data original => page " + currentPage);

        // The JSON text is passed through Fin.encodeData and sent as a plain-text body, not as a
        // JSON body.
        String enco = Fin.encodeData(obj.toString());
        Log.d(TAG, "data encoded => length " + enco.length());

        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), enco);

        return finService.getMyAttendanceList(requestBody);
    }

    /**
     * Opens the filter screen for a result. Its reply arrives in onActivityResult under
     * FILTER_REQUEST.
     */
    private void filterDetail() {
        AttendanceFilterActivity.navigate(this, FILTER_REQUEST);
    }

    /**
     * Status 1 applies the filter returned by the filter screen to the header. Any other status
     * restores the default unfiltered JSON and header.
     */
    private void checkFilter(Integer status) {

        if (status.equals(1)) {
            Log.d(TAG, "jsonObjectFilter FILTER_REQUEST => " + jsonObjectFilter.toString());
            try {
                // A "filter" value of 1 marks the data as filtered: the clear button is shown and
                // the icon is tinted with the primary colour. Any other value shows the "all data"
                // state. If the key is missing, the exception leaves the header and mFilter
                // unchanged.
                mFilter = jsonObjectFilter.getInt("filter");
                if (mFilter.equals(1)) {
                    tvFilter.setText(getString(R.string.filtered_data));
                    imgClearFilter.setVisibility(View.VISIBLE);
                    imgFilter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                    Log.d(TAG, "mFilter => " + mFilter);
                } else {
                    tvFilter.setText(getString(R.string.all_data));
                    imgClearFilter.setVisibility(View.GONE);
                    imgFilter.setColorFilter(ContextCompat.getColor(this, R.color.background_holo_light));
                    Log.d(TAG, "mFilter => " + mFilter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mFilter = 0;
            tvFilter.setText(getString(R.string.all_data));
            imgClearFilter.setVisibility(View.GONE);
            imgFilter.setColorFilter(ContextCompat.getColor(this, R.color.background_holo_light));

            // The default object lists every filter key with the zero values above. Requests
            // therefore always carry the full set of keys, even when nothing is filtered.
            jsonObjectFilter = new JSONObject();
            try {
                jsonObjectFilter.put("filter", mFilter);
                jsonObjectFilter.put("filter_position", mFilterPosition);
                jsonObjectFilter.put("filter_location", mFilterLocation);
                jsonObjectFilter.put("filter_date", mFilterDate);
                jsonObjectFilter.put("filter_log_type", mFilterLogType);
                jsonObjectFilter.put("filter_log_verify", mFilterLogVerify);
                jsonObjectFilter.put("filter_log_source", mFilterLogSource);
                jsonObjectFilter.put("filter_radius_status", mFilterRadiusStatus);
                jsonObjectFilter.put("filter_log_approved", mFilterLogApproved);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "checkFilter => " + jsonObjectFilter.toString());
    }
}
