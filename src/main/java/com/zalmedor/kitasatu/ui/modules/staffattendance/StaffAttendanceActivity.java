/*
 * Shows a paged, searchable and filterable list of staff attendance records fetched from a remote
 * service. onCreate reads the stored user JSON, sets up the toolbar and list, builds the default
 * filter JSON, then loads page one. Scrolling near the end raises currentPage and loads the next
 * page after a one-second delay. Every request is built by callAttendanceRecordApi from the user's
 * IDs plus the shared mSearch, jsonObjectFilter and currentPage fields, so these must be set
 * before any load. refreshData and searchData reset the paging state and clear the adapter before
 * reloading, and results from the filter and detail screens come back through onActivityResult.
 */
package com.zalmedor.kitasatu.ui.modules.staffattendance;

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
import android.support.v7.widget.SearchView;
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
import com.zalmedor.kitasatu.ui.modules.myattendance.AttendanceDetailAppActivity;
import com.zalmedor.kitasatu.ui.modules.myattendance.AttendanceDetailDeviceActivity;
import com.zalmedor.kitasatu.ui.modules.myattendance.AttendanceFilterActivity;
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

public class StaffAttendanceActivity extends BaseActivity {

    private static final String TAG = StaffAttendanceActivity.class.getSimpleName();
    /**
     * Request codes checked in onActivityResult; FILTER_REQUEST is passed to
     * AttendanceFilterActivity.navigate so the filter screen's result can be told apart.
     */
    private static final int DETAIL_REQUEST = 1;
    private static final int FILTER_REQUEST = 2;

    private FinService finService;
    /**
     * Latest request. loadFirstPage cancels it before starting a new one, and each callback
     * returns early when its call is cancelled, so an older first-page response cannot land in a
     * list that has been reset.
     */
    private Call<AttendanceRecords> mCall;

    private PreferencesHelper mPreferencesHelper;
    private User mUser;
    private ProgressDialog mProgressDialog;
    private StaffAttendanceListAdapter mAdapter;

    /**
     * Sent as "search" in every request; set only on search submit and cleared by refreshData.
     */
    private String mSearch = "";
    private DataUser mDataUser;
    private List<Date> mDates;

    private ActionBar actionBar;
    private SearchView search;
    private Button btnRetry;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ImageView imgClearFilter, imgFilter, imgFilterDetail;
    private LinearLayout lytNoData, lytNoInternet;
    private ProgressBar progressBar;
    private TextView tvFilter;

    /**
     * Paging state shared by the scroll listener and both load callbacks. TOTAL_PAGES and
     * TOTAL_DATA come from the server, and itemPerPage is only compared with TOTAL_DATA to tell
     * whether the first page already holds every record.
     */
    private static final int PAGE_START = 1;
    private boolean isLoading = false;
    private final Handler mHandler = new Handler();
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;
    private int TOTAL_DATA = 0;
    private int itemPerPage = 25;

    private String mStartDate, mEndDate;

    private PositionData mPositionChoosen;
    private LocationData mLocationCoosen;

    private Bundle mBundle;
    private JSONObject jsonObjectFilter;
    /**
     * These Integer values are copied into the default filter JSON by checkFilter(0).
     */
    private Integer mFilter = 0;
    private Integer mFilterPosition = 0;
    private Integer mFilterLocation = 0;
    private Integer mFilterDate = 0;
    private Integer mFilterLogType = 0;
    private List<Integer> mLogType = new ArrayList<>();
    private Integer mFilterLogVerify = 0;
    private List<Integer> mLogVerify = new ArrayList<>();
    private Integer mFilterLogSource = 0;
    private List<Integer> mLogSource = new ArrayList<>();
    private Integer mFilterRadiusStatus = 0;
    private List<Integer> mRadiusStatus = new ArrayList<>();
    private Integer mFilterLogApproved = 0;
    private List<Integer> mLogApproved = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_staff_attendance);
        // Order matters: initData fills mDataUser, and initComponent calls checkFilter(0) so
        // jsonObjectFilter is non-null; callAttendanceRecordApi, reached through loadFirstPage,
        // reads both.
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
        // A detail screen reporting success shows a confirmation and reloads the list from page
        // one.
        if (requestCode == DETAIL_REQUEST && resultCode == Activity.RESULT_OK) {
            AlerterHelper.showSuccess(this, getString(R.string.data_saved));
            refreshData();
        }

        if (requestCode == FILTER_REQUEST && resultCode == Activity.RESULT_OK) {
            // The filter screen returns its choices as a JSON string under "filter". If parsing
            // fails, the assignment never happens and the previous filter object stays in place,
            // but the list is still refreshed below.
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
        getMenuInflater().inflate(R.menu.menu_activity_staff_attendance, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        search = (SearchView) searchItem.getActionView();
        // Expanded here but collapsed again just before returning, so the search field starts
        // closed.
        search.setIconified(false);
        search.setQueryHint(getString(R.string.search_pin_name));

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting stores the query and reloads through searchData, which keeps mSearch,
                // unlike refreshData, which clears it.
                mSearch = query;
                searchData();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; a search runs only on submit.
                return true;
            }
        });

        search.onActionViewCollapsed();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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

        // Extras on a new intent replace mBundle. Any non-empty extras trigger a reload; the
        // clickFrom value is only logged.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            if (mBundle.size() > 0) {
                String clickFrom = mBundle.getString("clickFrom");
                Log.d(TAG, "onNewIntent clickFrom => " + clickFrom);

                refreshData();
            }
        }
    }

    private void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        Gson gson = new Gson();
        // The logged-in user's data is kept as JSON in preferences and parsed here; its employee
        // part supplies the IDs for every request.
        mDataUser = gson.fromJson(mPreferencesHelper.getDataUser(), DataUser.class);

        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            if (mBundle.size() > 0) {
                String clickFrom = mBundle.getString("clickFrom");
                Log.d(TAG, "initData clickFrom => " + clickFrom);
            }
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.menu_staff_attendance));

        Tools.systemBarLolipop(this);
    }

    private void initComponent(Bundle savedInstanceState) {
        finService = FinService.Creator.newFinService();

        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        lytNoData = findViewById(R.id.lyt_no_data);
        lytNoInternet = findViewById(R.id.lyt_no_internet);
        btnRetry = findViewById(R.id.btn_retry);
        tvFilter = findViewById(R.id.tv_filter);
        imgClearFilter = findViewById(R.id.img_clear_filter);
        imgFilter = findViewById(R.id.img_filter);
        imgFilterDetail = findViewById(R.id.img_filter_detail);

        mLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        mAdapter = new StaffAttendanceListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // onLoadMore sets isLoading and raises currentPage at once, then posts loadNextPage one
        // second later. refreshData and searchData remove pending callbacks from mHandler, so a
        // delayed load cannot run after a reset. The three getters hand the current paging fields
        // to the listener.
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void onLoadMore() {
                isLoading = true;
                currentPage += 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StaffAttendanceActivity.this.loadNextPage();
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
            public void onClick(View v) {
                refreshData();
            }
        });

        // tapping an item shows the employee photo full size
        mAdapter.setOnItemClickListener(new StaffAttendanceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AttendanceRecordsData eventData, int position) {
                showDialogImageFull(eventData);
            }
        });

        // The detail view depends on where the record came from: logSource 1 opens the device
        // detail screen, and any other value opens the app detail screen.
        mAdapter.setOnItemClickListenerDetail(new StaffAttendanceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AttendanceRecordsData eventData, int position) {
                if (eventData.getLogSource() == 1) {
                    AttendanceDetailDeviceActivity.navigate(StaffAttendanceActivity.this, eventData);
                } else {
                    AttendanceDetailAppActivity.navigate(StaffAttendanceActivity.this, eventData,
                            1, 1);
                }
            }
        });

        imgClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing rebuilds the default filter JSON before the reload, so the next request
                // is sent unfiltered.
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

        checkFilter(0);
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    public void setProgressBar(boolean statusProgress) {
        progressBar.setVisibility(statusProgress ? View.VISIBLE : View.GONE);
    }

    public void setLytNoData(boolean statusLytNoData) {
        // Both layout toggles hide the progress bar first, so an empty or offline state never
        // shows with a spinner.
        setProgressBar(false);
        lytNoData.setVisibility(statusLytNoData ? View.VISIBLE : View.GONE);
    }

    public void setLytNoInternet(boolean statusLytNoInternet) {
        setProgressBar(false);
        lytNoInternet.setVisibility(statusLytNoInternet ? View.VISIBLE : View.GONE);
    }

    public void showError(String errorString) {
        // The key is mapped to a message by the application object, shown as an alert, and the
        // blocking progress dialog is dismissed.
        String errorCode = ZalmedorApplication.getInstance().getMessage(errorString);
        AlerterHelper.showError(this, errorCode);
        stopProgressDialog();
    }

    private void showDialogImageFull(AttendanceRecordsData data) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        String mPhoto = data.getEmpPhoto();
        String mEmpName = data.getEmpName();
        // The record's app time is converted to local time, parsed back into a DateTime, and
        // formatted as day, short month, year, hours and minutes.
        DateTime mDateTime = DateTime.parse(Tools.convertDateTimeToLocalDateTime(data.getAppDateTime()
                , "yyyy-MM-dd HH:mm:ss").toString());
        String mDate = mDateTime.toString("dd MMM yyyy HH:mm");

        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.img_btn_close);
        ImageView imgPhoto = (ImageView) dialog.findViewById(R.id.img_emp_photo);
        TextView tvEmpName = (TextView) dialog.findViewById(R.id.tv_emp_name);
        TextView tvDate = (TextView) dialog.findViewById(R.id.tv_date);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // A photo is loaded only when the value is non-null and non-empty and is neither "-" nor
        // "no-image.png"; otherwise the dialog keeps the image view as laid out.
        if (mPhoto != null && !mPhoto.isEmpty() && !mPhoto.equals("-")
                && !mPhoto.equals("no-image.png")) {

            PicassoTrustAll.getInstance(this)
                    .load(mPhoto)
                    .into(imgPhoto);
        }

        tvEmpName.setText(mEmpName);
        tvDate.setText(mDate);

        dialog.show();
    }

    /**
     * Assumes a non-null body; both callers check response.body() before calling.
     */
    private List<AttendanceRecordsData> fetchData(Response<AttendanceRecords> response) {
        return response.body().getData();
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        showProgressDialog();
        setProgressBar(true);

        // Any earlier request is cancelled so only this first-page response is applied.
        if (mCall != null) mCall.cancel();
        Call<AttendanceRecords> call = mCall = callAttendanceRecordApi();
        call.enqueue(new Callback<AttendanceRecords>() {
            @Override
            public void onResponse(Call<AttendanceRecords> call, Response<AttendanceRecords> response) {
                if (call.isCanceled()) return;
                stopProgressDialog();
                setProgressBar(false);

                // Got data. Send it to adapter
                if (response.code() != 200 || response.body() == null) {
                    // Type 1 marks a first-page failure, which shows the no-connection layout
                    // instead of rolling back a page.
                    failureData(1);
                } else {
                    TOTAL_PAGES = response.body().getTotalPage();
                    TOTAL_DATA = response.body().getTotalData();

                    // An empty result shows the no-data layout; addAll still runs, with whatever
                    // list the body holds.
                    if (TOTAL_DATA == 0) {
                        setLytNoData(true);
                    }

                    List<AttendanceRecordsData> resultsData = fetchData(response);
                    mAdapter.addAll(resultsData);

                    // Example: 60 records over 3 pages with currentPage 1 adds the footer and
                    // keeps it, since 60 > 25. With 20 records on 1 page, 1 <= 1 adds the footer,
                    // then 20 <= 25 removes it and marks the last page. With 0 pages, 1 > 0 marks
                    // the last page at once.
                    if (currentPage <= TOTAL_PAGES) {
                        mAdapter.addLoadingFooter();

                        if (TOTAL_DATA <= itemPerPage) {
                            isLastPage = true;
                            mAdapter.removeLoadingFooter();
                        }
                    } else {
                        isLastPage = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<AttendanceRecords> call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
                failureData(1);
            }
        });
    }

    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        // Unlike the first load, this does not cancel mCall; it only replaces the reference, so a
        // later refresh cancels this call.
        Call<AttendanceRecords> call = mCall = callAttendanceRecordApi();
        call.enqueue(new Callback<AttendanceRecords>() {
            @Override
            public void onResponse(Call<AttendanceRecords> call, Response<AttendanceRecords> response) {
                if (call.isCanceled()) return;
                // Got data. Send it to adapter
                if (response.code() != 200 || response.body() == null) {
                    failureData(2);
                } else {
                    TOTAL_PAGES = response.body().getTotalPage();
                    // The footer is removed before the new rows are appended, and isLoading is
                    // cleared so further scrolling can ask for another page.
                    mAdapter.removeLoadingFooter();
                    isLoading = false;

                    List<AttendanceRecordsData> resultsData = fetchData(response);
                    mAdapter.addAll(resultsData);

                    // Example: with 3 pages, page 2 re-adds the footer and page 3 sets isLastPage,
                    // which stops further loads.
                    if (currentPage != TOTAL_PAGES) mAdapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<AttendanceRecords> call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
                failureData(2);
            }
        });
    }

    /**
     * Type 1 is a first-page failure and shows the no-connection layout with its retry button. Any
     * other type is a next-page failure: it clears isLoading and rolls currentPage back, so if
     * page 3 fails, currentPage returns to 2 and the next scroll asks for page 3 again.
     */
    private void failureData(Integer type) {
        // The fixed key is resolved to a message inside showError, which also dismisses the
        // progress dialog.
        showError("IO_APK_0");
        if (type.equals(1)) {
            stopProgressDialog();
            setLytNoInternet(true);
            setProgressBar(false);
        } else {
            isLoading = false;
            currentPage -= 1;
        }
    }

    private void refreshData() {
        // Pending delayed page loads are dropped first, so none can run against the reset state;
        // the search text is cleared too, so a refresh lists records without a search term.
        mHandler.removeCallbacksAndMessages(null);
        search.clearFocus();
        mSearch = "";
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;
        setLytNoData(false);
        setLytNoInternet(false);

        // The adapter is emptied before page one is requested, so old rows are not mixed with the
        // new results.
        mAdapter.refreshEvents();
        loadFirstPage();
    }

    /**
     * Same reset as refreshData, but mSearch is kept, so the first page is fetched for the
     * submitted query.
     */
    private void searchData() {
        mHandler.removeCallbacksAndMessages(null);
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;
        setLytNoData(false);
        setLytNoInternet(false);

        mAdapter.refreshEvents();
        loadFirstPage();
    }

    /**
     * The request JSON holds company_id, emp_id and emp_pin from the stored user, plus the search
     * text, the nested filter object and the page number. A JSONException is only logged, so the
     * object built so far is still sent. The string is passed through Fin.encodeData and posted as
     * a text/plain body.
     */
    private Call<AttendanceRecords> callAttendanceRecordApi() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", mDataUser.getDataEmp().getCompanyId());
            jsonObject.put("emp_id", mDataUser.getDataEmp().getEmpId());
            jsonObject.put("emp_pin", mDataUser.getDataEmp().getEmpPin());
            jsonObject.put("search", mSearch);
            jsonObject.put("filter", jsonObjectFilter);
            jsonObject.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "data original prepared");

        String dataString = Fin.encodeData(jsonObject.toString());
        Log.d(TAG, "data encoded prepared");

        RequestBody postData = RequestBody.create(MediaType.parse("text/plain"), dataString);
        return finService.getStaffAttendanceList(postData);
    }

    private void filterDetail() {
        // Opens the filter screen; its choices come back in onActivityResult under FILTER_REQUEST.
        AttendanceFilterActivity.navigate(this, FILTER_REQUEST);
    }

    /**
     * State 1 applies the filter returned by the filter screen: a "filter" value of 1 shows the
     * filtered label, the clear icon and the primary tint, and any other value shows the all-data
     * look. If the key is missing, the exception is logged and the labels and mFilter stay as they
     * were. Any other state resets the display and rebuilds the default filter object.
     */
    private void checkFilter(Integer state) {
        if (state.equals(1)) {
            Log.d(TAG, "jsonObjectFilter FILTER_REQUEST => " + jsonObjectFilter.toString());

            try {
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

            // A new object replaces the old one rather than editing it, so no keys from an earlier
            // filter remain in the next request.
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
