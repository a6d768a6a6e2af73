/*
 * Shows one employee's timeline as a paged list fetched from a remote service, with an optional
 * single-date filter. onCreate reads the stored user and the employee record passed in the intent,
 * builds the toolbar and views, then requests page one; a scroll listener advances currentPage
 * and, after a one-second delay, requests each following page. Both kinds of request are built by
 * one method from the employee record, the filter date and currentPage, then encoded and sent as a
 * plain-text body. refreshData resets the paging state and the list before reloading page one; the
 * retry button, the refresh menu item, clearing the filter and closing the date picker after a
 * date was picked all call it. Tapping a list item either opens a full-size photo dialog or queues
 * an attachment download.
 */
package com.zalmedor.kitasatu.ui.modules.employeelist;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.EmployeeRecordsData;
import com.zalmedor.kitasatu.data.model.TimelineRecords;
import com.zalmedor.kitasatu.data.model.TimelineRecordsData;
import com.zalmedor.kitasatu.data.remote.FinService;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogDate;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.PaginationScrollListener;
import com.zalmedor.kitasatu.util.PicassoTrustAll;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class EmployeeTimelineActivity extends BaseActivity {
    private static final String TAG = EmployeeTimelineActivity.class.getSimpleName();

    /**
     * Intent extra key: navigate stores the EmployeeRecordsData under it, and initData reads it
     * back.
     */
    public static String KEY_DATA = "com.zalmedor.io.data.KEY_DATA";

    /**
     * Request code passed when the map view is opened from the options menu.
     */
    private static final int MAP_VIEW_REQUEST = 1;

    //Pagination
    private static final int PAGE_START = 1;
    /**
     * True from the moment the scroll listener asks for a page until that page's response or
     * failure clears it; the listener reads it through isLoading(), so no second page is requested
     * in between.
     */
    private boolean isLoading = false;
    /**
     * Delays each next-page request by 1000 ms; refreshData removes its pending callbacks so a
     * delayed request from the old list cannot run after a reset.
     */
    private final Handler mHandler = new Handler();
    private boolean isLastPage = false;
    /**
     * Page count reported by the server, overwritten on each successful response.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Page number sent in the next request; it is incremented before a next-page request and
     * decremented again if that request fails, so a retry asks for the same page.
     */
    private int currentPage = PAGE_START;
    /**
     * Total row count from the first-page response; 0 shows the no-data layout.
     */
    private int TOTAL_DATA = 0;
    /**
     * Assumed page size, used only to decide whether the first page is also the last; it is not
     * sent in the request.
     */
    private int itemPerPage = 25;
    //Kamus Pilihan
    private Integer mFilter = 0;
    /**
     * Value sent as "date" in every request, formatted yyyy-MM-dd, or empty when no date filter is
     * set.
     */
    private String mDate = "";
    /**
     * Display form of the chosen date (dd MMM yyyy), shown in the filter label.
     */
    private String mStrDate = "";
    /**
     * Set to 1 when a date is picked so that closing the picker reloads the list; set back to 0
     * after that reload.
     */
    private Integer mClickDate = 0;

    //Initializing
    private ActionBar actionBar;
    private LinearLayoutManager mLayoutManager;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    //Model Data
    private DataUser mDataUser;
    /**
     * Employee record from the intent; supplies company id, employee id and pin for every request
     * and is passed on to the map view.
     */
    private EmployeeRecordsData mData;

    //Adapter
    private EmployeeTimelineAdapter mAdapter;

    //Preferences
    private PreferencesHelper mPreferencesHelper;

    //Service
    private FinService finService;
    private JSONObject jsonObjectFilter;

    private ProgressDialog mProgressDialog;

    //View
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayout lytNoData;
    private LinearLayout lytNoInternet;
    private Button btnRetry;
    private TextView tvFilter;
    private ImageView imgClearFilter;
    private ImageView imgFilter;
    private ImageView imgFilterDetail;

    /**
     * Starts this screen for a result; the caller picks the request code.
     */
    public static void navigate(Activity activity, EmployeeRecordsData data, int requestCode) {
        Intent intent = new Intent(activity, EmployeeTimelineActivity.class);
        intent.putExtra(KEY_DATA, data);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any init step, ahead of everything else in onCreate.
        activityComponent().inject(this);
        setContentView(R.layout.activity_employee_timeline);

        // initData must run before loadFirstPage because the request reads mData, and
        // initComponent must too, since it creates finService, the adapter and the progress
        // dialog.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_employee_timeline, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles the up arrow, the map view item and the refresh item; other ids go to the
        // superclass.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_map_view:
                openMapView();
                return true;
            case R.id.action_refresh:
                refreshData();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // The logged-in user is kept in preferences as a JSON string and parsed back with Gson.
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
        // Requests read this record, so the activity has to be started with the extra, as navigate
        // does.
        mData = (EmployeeRecordsData) getIntent().getSerializableExtra(KEY_DATA);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Up-as-home makes the toolbar arrow arrive as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.employee_timeline));
        Tools.systemBarLolipop(this);
    }

    private void initComponent(Bundle bundle) {
        finService = FinService.Creator.newFinService();

        //ProgressDialog
        DialogFactory mDialogFactory = new DialogFactory();
        // This progress dialog is shown only by loadFirstPage; showError and the first-page paths
        // dismiss it.
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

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

        mAdapter = new EmployeeTimelineAdapter(this);
        recyclerView.setAdapter(mAdapter);

        // The overrides expose this activity's paging state to the listener, which decides when
        // loadNextPage is called.
        recyclerView.addOnScrollListener(new PaginationScrollListener((LinearLayoutManager) mLayoutManager) {
            @Override
            protected void loadNextPage() {
                // Marked as loading at once, so scroll events during the one-second delay cannot
                // request another page.
                isLoading = true;
                currentPage += 1;

                // short delay before requesting the next page
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Qualified call to the activity's method; an unqualified call would hit
                        // this anonymous override of the same name.
                        EmployeeTimelineActivity.this.loadNextPage();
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

        mAdapter.setOnItemClickListener(new EmployeeTimelineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, TimelineRecordsData obj, int position, int actionId) {
                // Action 3 downloads the attachment; any other action opens the photo dialog,
                // where 1 picks the front photo and any other value the rear one.
                if (actionId == 3) {
                    downloadAttachment(obj);
                } else {
                    showDialogImageFull(obj, actionId);
                }
            }
        });

        //Clear Filter
        imgClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the filter first clears mDate, so the reload that follows is
                // unfiltered.
                checkFilter(0);
                refreshData();
            }
        });

        //Filter
        imgFilterDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDetail();
            }
        });

        // Starts with no filter: label shows "today" and mDate is empty.
        checkFilter(0);
    }

    /**
     * Callers check that the body is non-null before calling this.
     */
    private List<TimelineRecordsData> fetchData(Response<TimelineRecords> response) {
        return response.body().getData();
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        showProgressDialog();
        setProgressBar(true);
        Call<TimelineRecords> call = callAttendanceRecordApi();
        call.enqueue(new retrofit2.Callback<TimelineRecords>() {
            @Override
            public void onResponse(Call<TimelineRecords> call, Response<TimelineRecords> response) {
                stopProgressDialog();
                setProgressBar(false);
                if (response.code() == 200 && response.body() != null) {
                    TOTAL_PAGES = response.body().getTotalPage();
                    TOTAL_DATA = response.body().getTotalData();
                    if (TOTAL_DATA == 0) setLytNoData(true);
                    List<TimelineRecordsData> results = fetchData(response);
                    mAdapter.addAll(results);
                    // Traces: 60 rows in 3 pages gives currentPage 1 <= 3, so a loading footer
                    // stays and more pages can load; 20 rows in 1 page adds the footer and removes
                    // it again since 20 <= 25, marking the last page; 0 rows and 0 pages skips to
                    // the else branch and marks the last page.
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
                    // A non-200 code or empty body is handled the same as a network failure, in
                    // first-page mode.
                    failureData(1);
                }
            }

            @Override
            public void onFailure(Call<TimelineRecords> call, Throwable t) {
                t.printStackTrace();
                failureData(1);
            }
        });
    }

    /**
     * currentPage was already advanced by the scroll listener before this runs.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);
        Call<TimelineRecords> call = callAttendanceRecordApi();
        call.enqueue(new retrofit2.Callback<TimelineRecords>() {
            @Override
            public void onResponse(Call<TimelineRecords> call, Response<TimelineRecords> response) {
                if (response.code() == 200 && response.body() != null) {
                    TOTAL_PAGES = response.body().getTotalPage();
                    // The footer is removed before new rows are appended so it does not sit
                    // between old and new rows; it is added back below them unless this was the
                    // last page.
                    mAdapter.removeLoadingFooter();
                    isLoading = false;
                    List<TimelineRecordsData> results = fetchData(response);
                    mAdapter.addAll(results);
                    // For example, with 3 pages, page 2 re-adds the footer while page 3 sets
                    // isLastPage and leaves it off.
                    if (currentPage != TOTAL_PAGES) mAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    failureData(2);
                }
            }

            @Override
            public void onFailure(Call<TimelineRecords> call, Throwable t) {
                t.printStackTrace();
                failureData(2);
            }
        });
    }

    /**
     * Mode 1 is a first-page failure: it hides the spinners and shows the no-internet layout with
     * its retry button. Any other value is a next-page failure: it clears isLoading and rolls back
     * the page increment so scrolling retries the same page.
     */
    private void failureData(Integer integer) {
        showError("io_apk_0");
        if (integer.equals(1)) {
            stopProgressDialog();
            setLytNoInternet(true);
            setProgressBar(false);
        } else {
            isLoading = false;
            currentPage -= 1;
        }
    }

    private void refreshData() {
        // Passing null removes every pending callback and message on this handler, including a
        // queued next-page request.
        mHandler.removeCallbacksAndMessages(null);
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;

        //Hide View
        setLytNoData(false);
        setLytNoInternet(false);

        //Refresh Adapter
        mAdapter.refreshEvents();
        loadFirstPage();
    }

    /**
     * Both page loads use this: the JSON filter holds company_id, emp_id, emp_pin, date and page,
     * is run through Fin.encodeData, and goes out as a text/plain body. A JSONException is only
     * printed, and the request is sent with whatever keys were set.
     */
    private Call<TimelineRecords> callAttendanceRecordApi() {
        JSONObject jsonObjectFilter = new JSONObject();
        try {
            jsonObjectFilter.put("company_id", mData.getCompanyId());
            jsonObjectFilter.put("emp_id", mData.getEmpId());
            jsonObjectFilter.put("emp_pin", mData.getEmpPin());
            jsonObjectFilter.put("date", mDate);
            jsonObjectFilter.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "data original prepared");
        String encodedData = Fin.encodeData(jsonObjectFilter.toString());
        Log.d(TAG, "data encoded prepared");

        MediaType textType = MediaType.parse("text/plain");
        RequestBody body = RequestBody.create(textType, encodedData);
        return finService.getEmployeeTimelineList(body);
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    public void setProgressBar(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Also hides the progress bar, so showing either state layout ends the spinner.
     */
    public void setLytNoData(boolean visible) {
        setProgressBar(false);
        lytNoData.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Also hides the progress bar, as setLytNoData does.
     */
    public void setLytNoInternet(boolean visible) {
        setProgressBar(false);
        lytNoInternet.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the message text by key in the application instance and also dismisses the progress
     * dialog.
     */
    public void showError(String key) {
        AlerterHelper.showError(this, ZalmedorApplication.getInstance().getMessage(key));
        stopProgressDialog();
    }

    /**
     * position carries the item's action id: 1 shows the front photo, any other value the rear
     * photo.
     */
    private void showDialogImageFull(TimelineRecordsData data, Integer position) {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_general);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        // set the custom dialog components - text, image and button
        ImageButton imgBtnClose = dialog.findViewById(R.id.img_btn_close);
        ImageView imgEmpPhoto = dialog.findViewById(R.id.img_emp_photo);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);

        String photoUrl = "";
        String title = "";

        if (position.equals(1)) {
            photoUrl = data.getAppFrontPhotoPath();
            title = getString(R.string.front_photo);
        } else {
            photoUrl = data.getAppRearPhotoPath();
            title = getString(R.string.rear_photo);
        }

        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //Load Image
        if (photoUrl != null) {
            // An empty path, "-" or "no-image.png" counts as no photo; the dialog still opens with
            // its title but no image is loaded.
            if (!photoUrl.isEmpty() && !photoUrl.equals("-") && !photoUrl.equals("no-image.png")) {
                PicassoTrustAll.getInstance(this).load(photoUrl).into(imgEmpPhoto);
            }
        }

        //Set Title
        tvTitle.setText(title);
        dialog.show();
    }

    /**
     * The file is saved to the public Downloads folder under a random UUID with the URL's
     * extension. For example, .../files/report.pdf becomes <uuid>.pdf. A last segment with no dot
     * uses the whole segment as the extension, so "report" becomes <uuid>.report.
     */
    private void downloadAttachment(TimelineRecordsData data) {
        String urlAttachment = data.getAppAttachmentPath();
        if (urlAttachment != null) {
            if (!urlAttachment.isEmpty() && !urlAttachment.equals("-")) {
                Uri uri = Uri.parse(urlAttachment);
                String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

                String generateFileName = UUID.randomUUID().toString();
                String[] linesAtt = urlAttachment.split("/");
                String originalFileName = linesAtt[linesAtt.length - 1];
                String[] lineSplitDot = originalFileName.split("\\.");
                String extension = lineSplitDot[lineSplitDot.length - 1];
                String newFileName = generateFileName + "." + extension;

                Log.d(TAG, "attachment => " + urlAttachment);
                Log.d(TAG, "uri => " + uri);
                Log.d(TAG, "originalFileName => " + originalFileName);
                Log.d(TAG, "generateFileName => " + generateFileName);
                Log.d(TAG, "newFileName => " + newFileName);

                // Any exception from building or queueing the request is only printed, so nothing
                // is shown to the user.
                try {
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, newFileName);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.allowScanningByMediaScanner();

                    DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pops the whole back stack first so only one picker is on screen, then adds the picker over
     * the content view with request code 0, which the result callback checks.
     */
    private void showDialogDate() {
        fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        //Set Title And Request Code
        FragmentDialogDate fragmentDialogDate = new FragmentDialogDate();
        fragmentDialogDate.setTitle(getString(R.string.choose_date));
        fragmentDialogDate.setRequestCode(0);
        fragmentDialogDate.setLastMonthMinus(-3);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialogDate).addToBackStack(null).commit();

        fragmentDialogDate.setOnCallbackResult(new FragmentDialogDate.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Date date) {
                // Picking a date only updates the filter state and label; the reload waits until
                // the picker is dismissed, signalled through mClickDate.
                if (requestCode == 0) {
                    mFilter = 1;
                    mDate = Tools.getFormattedDate(date, "yyyy-MM-dd");
                    mStrDate = Tools.getFormattedDate(date, "dd MMM yyyy");
                    checkFilter(1);
                    mClickDate = 1;
                }
            }
        });

        fragmentDialogDate.setOnCallbackDismiss(new FragmentDialogDate.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }

    /**
     * Detaches the first fragment in the manager's list and pops the back stack. It returns false
     * without doing anything when the picker was never shown or no fragments are attached.
     */
    private boolean dismissFragment() {
        boolean result = false;
        if (fragmentManager == null) return result;
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null || fragmentList.size() == 0) return result;

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.detach(fragmentList.get(0)).commit();
        fragmentManager.popBackStack();

        // Reloads only if a date was picked during this picker session, then clears the flag so a
        // plain close does not reload.
        if (mClickDate.equals(1)) {
            refreshData();
            mClickDate = 0;
        }
        result = true;

        return result;
    }

    private void filterDetail() {
        showDialogDate();
    }

    /**
     * Filter 1 shows mStrDate, which must already be set, and highlights the filter icon. Any
     * other value clears mDate, shows "today" and hides the clear button.
     */
    private void checkFilter(Integer filter) {
        if (filter.equals(1)) {
            mFilter = 1;
            tvFilter.setText(mStrDate);
            imgClearFilter.setVisibility(View.VISIBLE);
            imgFilter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            mFilter = 0;
            mDate = "";
            tvFilter.setText(getString(R.string.today));
            imgClearFilter.setVisibility(View.GONE);
            imgFilter.setColorFilter(ContextCompat.getColor(this, R.color.background_holo_light));
        }
    }

    /**
     * Opens the map view for the same employee record, using MAP_VIEW_REQUEST as the request code.
     */
    private void openMapView() {
        EmployeeTimelineMapViewActivity.navigate(this, mData, MAP_VIEW_REQUEST);
    }

}
