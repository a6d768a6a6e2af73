/*
 * Fetches one employee's timeline records from the server and shows each record as a colored
 * marker on a Google map, either for the default day or for a date picked in a dialog. onCreate
 * reads the logged-in user from preferences and the employee record from the intent, sets up the
 * toolbar and views, registers for map readiness, and then posts the first request. A successful
 * response fills mTimelineRecordsData. Markers are drawn as soon as both that list and mMap exist,
 * so whichever of the response and onMapReady arrives second does the drawing. The date filter
 * lives in mDate, mStrDate and mClickDate, and the next request reads mDate.
 */
package com.zalmedor.kitasatu.ui.modules.employeelist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.EmployeeRecordsData;
import com.zalmedor.kitasatu.data.model.TimelineRecordsData;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogDate;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.OnMapAndViewReadyListener;
import com.zalmedor.kitasatu.util.Tools;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeTimelineMapViewActivity extends BaseActivity implements OnMapAndViewReadyListener.OnGlobalLayoutAndMapReadyListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

    private static final String TAG = EmployeeTimelineMapViewActivity.class.getSimpleName();

    private DataUser mDataUser;
    private PreferencesHelper mPreferencesHelper;
    private ProgressDialog mProgressDialog;
    /**
     * Starts empty and is replaced by a new list on each successful response, so onMapReady can
     * test it without a null check before any data has arrived.
     */
    private List<TimelineRecordsData> mTimelineRecordsData = new ArrayList<>();
    private EmployeeRecordsData mData;
    private ActionBar actionBar;

    private LinearLayout lytNoInternet;
    private LinearLayout lytNoData;
    private Button btnRetry;
    private TextView tvFilter;
    private ImageView imgClearFilter;
    private ImageView imgFilter;
    private ImageView imgFilterDetail;
    private FrameLayout lytMap;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;


    /**
     * Extra key shared by navigate, which writes the record, and initData, which reads it back
     * with getSerializableExtra.
     */
    public static String KEY_DATA = "com.zalmedor.io.data.KEY_DATA";

    private GoogleMap mMap = null;
    private UiSettings mUiSettings;
    private Marker mSelectedMarker;
    LatLngBounds.Builder boundsBuilder;

    final int initialValue = 1;
    final String[] permissions = new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_WIFI_STATE",
            "android.permission.VIBRATE", "android.permission.RECEIVE_BOOT_COMPLETED",
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.WAKE_LOCK", "android.permission.CAMERA",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.RECORD_AUDIO"};

    private JSONObject jsonObjectFilter;
    /**
     * Set to 1 while a picked date is active and to 0 after checkFilter(0).
     */
    private Integer mFilter = 0;
    /**
     * Sent as the "date" field of every request; an empty value is what checkFilter(0) restores.
     */
    private String mDate = "";
    private String mStrDate = "";
    /**
     * Set to 1 when a date is picked so that the later dialog dismissal triggers one refresh, then
     * reset to 0.
     */
    private Integer mClickDate = 0;

    /**
     * The extra is read back with getSerializableExtra, so the record must survive serialization
     * through the intent.
     */
    public static void navigate(Activity activity, EmployeeRecordsData data, int requestCode) {
        Intent intent = new Intent(activity, EmployeeTimelineMapViewActivity.class);
        intent.putExtra(KEY_DATA, data);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The order matters: initData must set mData before the request is built, and initComponent
     * must create mProgressDialog and find the filter views before checkFilter and the request use
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_employee_timeline_map_view);
        initData();
        initToolbar();
        initComponent(savedInstanceState);


        getTimelineRecordsData();
    }

    @Override
    public void onBackPressed() {
        /* finish activity */
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_employee_timeline_map_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Refreshing reuses the current mDate, so an active date filter stays in effect.
            case R.id.action_refresh:
                refreshData();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /* START INITIAL COMPONENT */
    private void initData() {
        // mDataUser is parsed from the JSON string stored in preferences by Gson.
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
        mData = (EmployeeRecordsData) getIntent().getSerializableExtra(KEY_DATA);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.employee_timeline_map_view));

        Tools.systemBarLolipop(this);
    }

    private void initComponent(Bundle savedInstanceState) {

        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        lytNoData = (LinearLayout) findViewById(R.id.lyt_no_data);
        lytNoInternet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        btnRetry = (Button) findViewById(R.id.btn_retry);

        tvFilter = (TextView) findViewById(R.id.tv_filter);
        imgClearFilter = (ImageView) findViewById(R.id.img_clear_filter);
        imgFilter = (ImageView) findViewById(R.id.img_filter);
        imgFilterDetail = (ImageView) findViewById(R.id.img_filter_detail);

        lytMap = (FrameLayout) findViewById(R.id.lyt_map);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // The listener calls back into onMapReady once the map and its layout are both ready, and
        // stores mMap there.
        new OnMapAndViewReadyListener(mapFragment, this);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        // checkFilter(0) must run before refreshData, because the reset of mDate is what makes the
        // new request drop the date.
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

        // Starts with the unfiltered state, with the label set to the today text and the clear
        // button hidden.
        checkFilter(0);
    }

    /* END INITIAL COMPONENT */


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // If the response already arrived, the markers are drawn here; otherwise setMarkersToMap
        // returns early until showTimelineRecordsData calls it again.
        mMap = googleMap;

        mUiSettings = mMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(true);

        if (mTimelineRecordsData != null && !mTimelineRecordsData.isEmpty()) {
            setMarkersToMap();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clicking empty map clears the selection, so the next click on any marker counts as a
        // first click.
        mSelectedMarker = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A second click on the already selected marker clears the selection and returns true,
        // which consumes the event so the map skips its default centering and info window; a first
        // click stores the marker and returns false to keep that default behavior.
        if (marker.equals(mSelectedMarker)) {
            mSelectedMarker = null;
            return true;
        }

        mSelectedMarker = marker;
        return false;
    }


    /**
     * GONE rather than INVISIBLE, so a hidden layout takes no space and the other panels can fill
     * the screen.
     */
    public void setLytVisible(LinearLayout lyt, boolean visible) {
        if (visible) {
            lyt.setVisibility(View.VISIBLE);
        } else {
            lyt.setVisibility(View.GONE);

        }
    }


    /* START METHOD FOR CALL API */
    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * The code is turned into display text by the application instance, and the progress dialog is
     * dismissed here, so every error path ends with the dialog closed.
     */
    public void showError(String code) {
        String message = ZalmedorApplication.getInstance().getMessage(code);
        AlerterHelper.showError(this, message);
        stopProgressDialog();
    }


    /**
     * Type 1 is used for a network failure and shows the no-internet panel; type 2 is used for an
     * unreadable response and shows the no-data panel. Any other value only hides the map.
     */
    private void failureData(Integer errorType) {
        if (errorType.equals(1)) {
            showError("IO_APK_1");
            setLytVisible(lytNoData, false);
            setLytVisible(lytNoInternet, true);
        } else if (errorType.equals(2)) {
            showError("IO_APK_2");
            setLytVisible(lytNoData, true);
            setLytVisible(lytNoInternet, false);
        }

        lytMap.setVisibility(View.GONE);
    }

    public void refreshData() {
        getTimelineRecordsData();
    }


    /**
     * The request carries the employee's company id, employee id, pin and the current mDate. The
     * JSON string is passed through Fin.encodeData before being posted as the body.
     */
    public void getTimelineRecordsData() {

        JSONObject jsonObjectOriginal = new JSONObject();
        try {
            jsonObjectOriginal.put("company_id", mData.getCompanyId());
            jsonObjectOriginal.put("emp_id", mData.getEmpId());
            jsonObjectOriginal.put("emp_pin", mData.getEmpPin());
            jsonObjectOriginal.put("date", mDate);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }


        Log.d(TAG, "data original prepared");

        String data = Fin.encodeData(jsonObjectOriginal.toString());
        Log.d(TAG, "data encoded prepared");

        // The dialog stays open until showTimelineRecordsData or showError dismisses it.
        showProgressDialog();

        AndroidNetworking.post(Fin.ENDPOINT_API + "employee/timeline_map_view")
                .addStringBody(data)
                .setTag("timelineMapView")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => " + response.toString());

                        try {
                            Boolean success = response.getBoolean("success");
                            // A false success flag leaves the panels and the map as they were and
                            // only shows the server's error_code message.
                            if (success) {
                                showTimelineRecordsData(response);
                            } else {
                                String errorCode = response.getString("error_code");
                                showError(errorCode);
                            }
                        } catch (JSONException e) {
                            // A response missing success or error_code is handled as a data error.
                            failureData(2);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure shows the no-internet panel and hides the map.
                        failureData(1);
                        Log.d(TAG, "response error => " + anError.getResponse());
                    }
                });
    }

    /* END PROSES DATA */

    public void showTimelineRecordsData(JSONObject response) {
        // All panels and the map are hidden first, so exactly one of the map or the no-data panel
        // becomes visible below. If "data" is missing, the exception is only logged and everything
        // stays hidden.
        stopProgressDialog();
        setLytVisible(lytNoData, false);
        setLytVisible(lytNoInternet, false);
        lytMap.setVisibility(View.GONE);

        try {
            JSONArray data = response.getJSONArray("data");
            if (data.length() > 0) {
                lytMap.setVisibility(View.VISIBLE);

                Gson gson = new Gson();
                Type listTypePosition = new TypeToken<List<TimelineRecordsData>>() {
                }.getType();
                // Gson needs the TypeToken to keep the element type of the list. A plain
                // List.class would yield untyped maps instead of TimelineRecordsData.
                mTimelineRecordsData = gson.fromJson(data.toString(), listTypePosition);

                Log.d(TAG, "listTypePosition => " + listTypePosition);
                Log.d(TAG, "mTimelineRecordsData => " + mTimelineRecordsData);

                setMarkersToMap();
            } else {
                setLytVisible(lytNoData, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every marker from scratch: it clears the map, reattaches both click listeners, adds
     * one marker per record, and fits the camera to them all.
     */
    public void setMarkersToMap() {

        if (mMap == null) {
            // The map may not be ready yet; onMapReady calls this again once it is.
            return;
        }

        Log.d(TAG, "mMap.clear");
        mMap.clear();

        mMap.setOnMarkerClickListener(this);
        mMap.setOnMapClickListener(this);

        boundsBuilder = new LatLngBounds.Builder();

        for (int i = 0; i < mTimelineRecordsData.size(); i++) {

            // The record time is converted by Tools with the pattern yyyy-MM-dd HH:mm:ss, reparsed
            // by Joda, and reduced to HH:mm for the marker title.
            String strDate = DateTime.parse(Tools.convertDateTimeToLocalDateTime(mTimelineRecordsData.get(i).getAppDateTime(), "yyyy-MM-dd HH:mm:ss").toString()).toString("HH:mm");
            String strLocation = mTimelineRecordsData.get(i).getDeviceLocationName();

            Integer logType = mTimelineRecordsData.get(i).getLogType();
            Integer logSource = mTimelineRecordsData.get(i).getLogSource();

            String strOtherLocation = getString(R.string.other_location);
            int color = getResources().getColor(R.color.green_400);

            // Only log sources 1 and 4 keep the device location name. Every other source shows the
            // other_location text, so a record with log source 2 reads "<log type> <at_timeline>
            // <other_location>".
            if (!logSource.equals(1) && !logSource.equals(4)) {
                strLocation = strOtherLocation;
            }
            String strLog;
            // Log types 0 to 5 each get their own label and color. For example, log type 3 gives
            // the log_type_3 text in yellow_800, and any value outside 0 to 5 falls back to the
            // scan text in red_800.
            if (logType == 0) {
                strLog = getString(R.string.log_type_0);
                color = getResources().getColor(R.color.green_400);
            } else if (logType == 1) {
                strLog = getString(R.string.log_type_1);
                color = getResources().getColor(R.color.green_800);
            } else if (logType == 2) {
                strLog = getString(R.string.log_type_2);
                color = getResources().getColor(R.color.yellow_400);
            } else if (logType == 3) {
                strLog = getString(R.string.log_type_3);
                color = getResources().getColor(R.color.yellow_800);
            } else if (logType == 4) {
                strLog = getString(R.string.log_type_4);
                color = getResources().getColor(R.color.blue_400);
            } else if (logType == 5) {
                strLog = getString(R.string.log_type_5);
                color = getResources().getColor(R.color.blue_800);
            } else {
                strLog = getString(R.string.scan);
                color = getResources().getColor(R.color.red_800);
            }

            String strStatus = strLog + " " + getString(R.string.at_timeline) + " " + strLocation;

            LatLng latLng = new LatLng(mTimelineRecordsData.get(i).getAppLatitude(), mTimelineRecordsData.get(i).getAppLongitude());
            mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(Tools.vectorToBitmap(this, R.drawable.ic_location, color))
                    .title(strDate)
                    .snippet(strStatus)
            );

            // Each point widens the bounds. build() needs at least one point, and both callers
            // reach this loop only with a non-empty list.
            boundsBuilder.include(latLng);
        }

        LatLngBounds bounds = boundsBuilder.build();
        // The 50 is padding in pixels between the outermost markers and the map edge.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }

    /**
     * Popping the whole back stack first keeps at most one date dialog open. Request code 0 is set
     * here and is the only code the result callback acts on.
     */
    private void showDialogDate() {

        fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentDialogDate fragmentDialogDate = new FragmentDialogDate();
        fragmentDialogDate.setTitle(getString(R.string.choose_date));
        fragmentDialogDate.setRequestCode(0);
        fragmentDialogDate.setLastMonthMinus(-3);

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialogDate).addToBackStack(null).commit();

        // Implement Callback Result
        fragmentDialogDate.setOnCallbackResult(new FragmentDialogDate.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Date date) {
                if (requestCode == 0) {
                    mFilter = 1;
                    // mDate keeps the yyyy-MM-dd form for the request, while mStrDate holds the dd
                    // MMM yyyy form that checkFilter(1) puts on the label, so both must be set
                    // before that call.
                    mDate = Tools.getFormattedDate(date, "yyyy-MM-dd");
                    mStrDate = Tools.getFormattedDate(date, "dd MMM yyyy");

                    checkFilter(1);
                    // No request is sent here; the refresh waits until the dialog is dismissed.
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
     * Returns false when no fragment manager or fragments exist yet. When there is more than one
     * fragment, it detaches the one at index 1 and pops the entry added by showDialogDate.
     */
    private boolean dismissFragment() {
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.size() == 0) {
            return false;
        }

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        if (fragments.size() > 1) {
            transaction.detach(fragments.get(1)).commit();
            fragmentManager.popBackStack();
        }

        // Refreshes only after a date was actually picked, and resets the flag so that a later
        // dismissal without a pick sends no request.
        if (mClickDate.equals(1)) {
            refreshData();
            mClickDate = 0;
        }
        return true;
    }

    private void filterDetail() {
        showDialogDate();
    }

    /**
     * Filter 1 shows the picked date, reveals the clear button and tints the filter icon with the
     * primary color. Any other value resets mDate to empty, shows the today text and hides the
     * clear button.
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
}
