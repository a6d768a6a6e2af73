/*
 * Shows a paged, searchable and filterable list of employees fetched from a remote service. Each
 * page request is a JSON body built from the stored user's company and employee identity, the
 * search text, the current filter object and the page number; it is encoded with Fin.encodeData
 * and posted as plain text. loadFirstPage fills the adapter, then the scroll listener raises
 * currentPage and calls loadNextPage after a one-second delay until isLastPage is set. Search,
 * refresh, clearing the filter and a result from the filter screen all reset the paging fields
 * before reloading page one. initData and checkFilter(0) must run before the first request, so the
 * user data and filter object already exist when the request body is built.
 */
package com.zalmedor.kitasatu.ui.modules.employeelist;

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
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.EmployeeRecords;
import com.zalmedor.kitasatu.data.model.EmployeeRecordsData;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmployeeListActivity extends BaseActivity {
    private static final String TAG = EmployeeListActivity.class.getSimpleName();
    private PreferencesHelper mPreferencesHelper;
    private DataUser mDataUser;
    private User mUser;
    private EmployeeListAdapter mAdapter;
    private ProgressBar progressBar;
    private ProgressDialog mProgressDialog;
    private RecyclerView recyclerView;
    private ActionBar actionBar;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout lytNoData, lytNoInternet;
    private Button btnRetry;
    private FinService finService;
    private String mSearch = "";
    private JSONObject jsonObjectFilter;
    private SearchView search;
    private List<Date> mDates;
    private LocationData mLocationCoosen;
    private PositionData mPositionChoosen;
    private String mStartDate, mEndDate;

    /**
     * Paging state shared by the scroll listener and both load callbacks; currentPage is the page
     * number sent in the next request, and it is moved back when a next-page load fails.
     */
    private static final int PAGE_START = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;
    private int TOTAL_DATA = 0;
    /**
     * Page size the server is assumed to use, checked only after the first page: a total at or
     * below this means no second page is requested.
     */
    private int itemPerPage = 25;
    /**
     * Filter flags written into the default filter object by checkFilter(0); they start at 0 and
     * the shown code does not change them.
     */
    private Integer mFilter = 0;
    private Integer mFilterPosition = 0;
    private Integer mFilterLocation = 0;
    private Integer mFilterDate = 0;
    private Integer mFilterDeviceFingerprint = 0;
    private List<Integer> mDeviceFingerprint = new ArrayList<>();
    private Integer mFilterDevicePassword = 0;
    private List<Integer> mDevicePassword = new ArrayList<>();
    private Integer mFilterDeviceCard = 0;
    private List<Integer> mDeviceCard = new ArrayList<>();
    private Integer mFilterDeviceFace = 0;
    private List<Integer> mDeviceFace = new ArrayList<>();
    /**
     * Carries the delayed next-page call, so a reset can cancel one that is still pending.
     */
    private final Handler mHandler = new Handler();
    private ImageView imgClearFilter, imgFilter, imgFilterDetail;
    private TextView tvFilter;

    /**
     * Request codes for onActivityResult; the detail screen is opened with the literal 1, which
     * matches DETAIL_REQUEST.
     */
    private static final int DETAIL_REQUEST = 1;
    private static final int FILTER_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the init steps, which use the injected base setup; initData
        // must also run before loadFirstPage, because the request body reads mDataUser.
        activityComponent().inject(this);
        setContentView(R.layout.activity_employee_list);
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
        // A saved change on the detail screen reloads the list from page one, so the edited row is
        // fetched again.
        if (requestCode == DETAIL_REQUEST && resultCode == RESULT_OK) {
            AlerterHelper.showSuccess(this, getString(R.string.data_saved));
            refreshData();
        }

        if (requestCode == FILTER_REQUEST && resultCode == RESULT_OK) {
            // The filter screen returns its choice as a JSON string; checkFilter(1) then updates
            // the filter label and icons from its "filter" flag. If parsing fails, the previous
            // filter object is kept, and the list still reloads.
            String stringFilter = data.getStringExtra("filter");

            try {
                jsonObjectFilter = new JSONObject(stringFilter);
                Log.d(TAG, "FILTER_REQUEST => " + jsonObjectFilter.toString());
                checkFilter(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // refreshData also clears the search text, so a new filter applies to the full list.
            refreshData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_staff_attendance, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        search = (SearchView) searchItem.getActionView();
        search.setIconified(false);
        search.setQueryHint(getString(R.string.search_pin_name));

        // Only a submitted query triggers a load; returning true from onQueryTextChange means
        // typing alone does nothing.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // mSearch is set before searchData because callEmployeeRecordsApi reads it when
                // building the page-one request.
                mSearch = query;
                searchData();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });

        // The view is expanded with setIconified(false) and then collapsed, so it appears as the
        // search icon until tapped.
        search.onActionViewCollapsed();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // respond to menu item selection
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

    private void initData() {
        // inisialisasi data dari sharedpreferences
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // The logged-in user is stored as JSON in preferences and rebuilt here; every request
        // takes company_id, emp_id and emp_pin from it.
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(),
                DataUser.class);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.menu_employee_list));
        Tools.systemBarLolipop(this);
    }

    private void initComponent(Bundle savedInstanceState) {
        finService = FinService.Creator.newFinService();
        mProgressDialog = new DialogFactory().createProgressDialog(this,
                getString(R.string.loading));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        lytNoData = (LinearLayout) findViewById(R.id.lyt_no_data);
        lytNoInternet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        btnRetry = (Button) findViewById(R.id.btn_retry);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        imgClearFilter = (ImageView) findViewById(R.id.img_clear_filter);
        imgFilter = (ImageView) findViewById(R.id.img_filter);
        imgFilterDetail = (ImageView) findViewById(R.id.img_filter_detail);

        // set up layout
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // set up fixed size
        recyclerView.setHasFixedSize(true);

        // create adapter
        mAdapter = new EmployeeListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // onLoadMore marks loading and advances currentPage at once, so repeated scroll events see
        // isLoading and do not queue a second call. The request itself waits one second on
        // mHandler, and failureData(2) undoes the increment.
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void onLoadMore() {
                isLoading = true;
                currentPage += 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EmployeeListActivity.this.loadNextPage();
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

        // The adapter reports two kinds of taps: the first opens a full-size photo dialog, the
        // second opens the detail screen for a result.
        mAdapter.setOnItemClickListener(new EmployeeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view,
                                    EmployeeRecordsData requestStaffDayOff, int position) {
                showDialogImageFull(requestStaffDayOff);
            }
        });

        mAdapter.setOnItemClickListenerDetail(new EmployeeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view,
                                    EmployeeRecordsData requestStaffDayOff, int position) {
                EmployeeDetailActivity.navigate(EmployeeListActivity.this, requestStaffDayOff, 1);
            }
        });

        imgClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFilter(0);
                refreshData();
            }
        });

        imgFilterDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDetail();
            }
        });

        // Builds the default all-zero filter object, so jsonObjectFilter is set before
        // loadFirstPage sends it.
        checkFilter(0);
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    public void setProgressBar(boolean state) {
        progressBar.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing or hiding either placeholder also hides the progress bar, so a finished load never
     * leaves the spinner over the message.
     */
    public void setLytNoData(boolean isTrue) {
        setProgressBar(false);
        lytNoData.setVisibility(isTrue ? View.VISIBLE : View.GONE);
    }

    public void setLytNoInternet(boolean isTrue) {
        setProgressBar(false);
        lytNoInternet.setVisibility(isTrue ? View.VISIBLE : View.GONE);
    }

    /**
     * The error code is turned into display text by the application's getMessage, and any open
     * progress dialog is closed.
     */
    public void showError(String errorMsg) {
        AlerterHelper.showError(this, ZalmedorApplication.getInstance().getMessage(errorMsg));
        stopProgressDialog();
    }

    private void showDialogImageFull(EmployeeRecordsData attendanceData) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_general);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        String empPhoto = attendanceData.getEmpPhoto();

        String empName = attendanceData.getEmpName();

        ImageButton imgClose = (ImageButton) dialog.findViewById(R.id.img_btn_close);
        ImageView imgEmpPhoto = (ImageView) dialog.findViewById(R.id.img_emp_photo);
        TextView tvEmpName = (TextView) dialog.findViewById(R.id.tv_emp_name);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The photo is loaded only when the value looks like a real image reference; null, empty,
        // "-" and "no-image.png" leave the layout's own image in place.
        if (empPhoto != null && !empPhoto.isEmpty() && !empPhoto.equals("-") && !empPhoto.equals("no-image.png")) {
            PicassoTrustAll.getInstance(this)
                    .load(empPhoto)
                    .into(imgEmpPhoto);
        }

        tvTitle.setText(empName);

        dialog.show();
    }

    /**
     * Assumes a non-null body; both callers check response.body() before calling this.
     */
    private List<EmployeeRecordsData> fetchData(Response<EmployeeRecords> response) {
        EmployeeRecords employeeDataRecord = response.body();
        return employeeDataRecord.getData();
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        showProgressDialog();
        setProgressBar(true);

        callEmployeeRecordsApi().enqueue(new Callback<EmployeeRecords>() {
            @Override
            public void onResponse(Call<EmployeeRecords> call, Response<EmployeeRecords> response) {
                stopProgressDialog();
                setProgressBar(false);
                // Only HTTP 200 with a body counts as success; any other code is handled like a
                // network failure, showing the no-internet layout.
                if (response.code() == 200 && response.body() != null) {
                    TOTAL_PAGES = response.body().getTotalPage();
                    TOTAL_DATA = response.body().getTotalData();
                    if (TOTAL_DATA == 0) {
                        setLytNoData(true);
                    }
                    List<EmployeeRecordsData> respStaffDayOff = fetchData(response);
                    mAdapter.addAll(respStaffDayOff);
                    // A loading footer is added when more pages may follow. For example, 60 rows
                    // over 3 pages keeps the footer, since 60 > 25. With 20 rows on 1 page the
                    // footer is added and removed at once, and isLastPage is set. With 0 pages, 1
                    // > 0 goes straight to the last-page branch.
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
            public void onFailure(Call<EmployeeRecords> call, Throwable t) {
                t.printStackTrace();
                failureData(1);
            }
        });
    }


    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);
        callEmployeeRecordsApi().enqueue(new Callback<EmployeeRecords>() {
            @Override
            public void onResponse(Call<EmployeeRecords> call, Response<EmployeeRecords> response) {
                if (response.code() == 200 && response.body() != null) {
                    TOTAL_PAGES = response.body().getTotalPage();
                    // The footer is removed before the new rows are added, so it does not stay
                    // between them; isLoading is cleared so the listener can ask for the next
                    // page.
                    mAdapter.removeLoadingFooter();
                    isLoading = false;
                    List<EmployeeRecordsData> respLogData = fetchData(response);
                    mAdapter.addAll(respLogData);
                    // With 3 pages, page 2 gets a new footer, while page 3 equals TOTAL_PAGES and
                    // ends paging. The check uses the total from this response, so a changed page
                    // count on the server is picked up.
                    if (currentPage != TOTAL_PAGES)
                        mAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    failureData(2);
                }
            }

            @Override
            public void onFailure(Call<EmployeeRecords> call, Throwable t) {
                t.printStackTrace();
                failureData(2);
            }
        });
    }

    /**
     * Type 1 is a failed first page: the progress dialog closes and the no-internet layout with
     * its retry button is shown. Type 2 is a failed next page: isLoading clears and currentPage
     * goes back, so the next scroll asks for the same page again.
     */
    private void failureData(Integer type) {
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

    /**
     * Unlike searchData, this also drops the search text and focus, so the reload shows the
     * unsearched list with the current filter.
     */
    private void refreshData() {
        search.clearFocus();
        mSearch = "";
        // Cancels a pending delayed loadNextPage; otherwise it could fire after the reset and add
        // an old page's rows to the new list.
        mHandler.removeCallbacksAndMessages(null);
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;
        setLytNoData(false);
        setLytNoInternet(false);
        // The adapter's refreshEvents is called before page one is requested again, and the paging
        // fields above are back at their start values.
        mAdapter.refreshEvents();
        loadFirstPage();
    }

    /**
     * Same reset as refreshData, but mSearch is kept, because it holds the query just submitted.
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
     * The body is rebuilt on every call from the current fields, so later pages use the same
     * search and filter only as long as those fields are unchanged. The filter is sent as a nested
     * JSON object under "filter".
     */
    private Call<EmployeeRecords> callEmployeeRecordsApi() {
        JSONObject object = new JSONObject();
        try {
            object.put("company_id", mDataUser.getDataEmp().getCompanyId());
            object.put("emp_id", mDataUser.getDataEmp().getEmpId());
            object.put("emp_pin", mDataUser.getDataEmp().getEmpPin());
            object.put("search", mSearch);
            object.put("filter", jsonObjectFilter);
            object.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "data original prepared");
        // The whole JSON string is passed through Fin.encodeData, and the result is sent as the
        // text/plain body of getEmployeeList.
        String encoded = Fin.encodeData(object.toString());
        Log.d(TAG, "data encoded prepared");
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), encoded);
        return finService.getEmployeeList(requestBody);
    }

    private void filterDetail() {
        EmployeeFilterActivity.navigate(this, FILTER_REQUEST);
    }

    /**
     * check 1 reads the filter object set by onActivityResult; check 0 replaces it with the
     * default. In both cases the label, the clear icon and the filter icon tint are updated.
     */
    private void checkFilter(Integer check) {
        if (check.equals(1)) {
            Log.d(TAG, "jsonObjectFilter FILTER_REQUEST => " + jsonObjectFilter.toString());
            try {
                // Reads the "filter" flag: 1 shows the filtered label, the clear button and the
                // primary tint, and any other value shows the all-data state. If the key is
                // missing, getInt throws and the UI is left unchanged.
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
            // A new object replaces any filter chosen on the filter screen, and every filter field
            // is written from the mFilter fields, which are 0 here.
            jsonObjectFilter = new JSONObject();
            try {
                jsonObjectFilter.put("filter", mFilter);
                jsonObjectFilter.put("filter_position", mFilterPosition);
                jsonObjectFilter.put("filter_location", mFilterLocation);
                jsonObjectFilter.put("filter_date", mFilterDate);
                jsonObjectFilter.put("filter_device_fingerprint", mFilterDeviceFingerprint);
                jsonObjectFilter.put("filter_device_password", mFilterDevicePassword);
                jsonObjectFilter.put("filter_device_card", mFilterDeviceCard);
                jsonObjectFilter.put("filter_device_face", mFilterDeviceFace);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "checkFilter => " + jsonObjectFilter.toString());
    }
}
