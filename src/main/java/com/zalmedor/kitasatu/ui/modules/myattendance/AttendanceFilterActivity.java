/*
 * Lets the user build an attendance filter and hands it back to the calling activity as a JSON
 * string under the "filter" extra of a RESULT_OK Intent. On creation it reads the stored user,
 * then posts the company id to the filter_data/attendance endpoint and fills the position and
 * location lists from the reply. Those lists feed the picker dialogs. Picker callbacks and
 * toggle-button handlers write per-category 0/1 flags and value lists into shared fields. The
 * clear and apply buttons both call checkFilter, which turns those fields into jsonObjectFilter,
 * then finish the screen with it.
 */
package com.zalmedor.kitasatu.ui.modules.myattendance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.balysv.materialripple.MaterialRippleLayout;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.LocationData;
import com.zalmedor.kitasatu.data.model.PositionData;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogDateRange;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogLocation;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogPosition;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceFilterActivity extends BaseActivity {

    /**
     * Log tag for every Log.d call here, taken from the simple class name.
     */
    private static final String TAG = AttendanceFilterActivity.class.getSimpleName();
    /**
     * Created in initData and used only there, to read the stored user JSON.
     */
    private PreferencesHelper mPreferencesHelper;
    /**
     * Built in initComponent before getFilterData runs, because getFilterData shows it at once. It
     * is dismissed either by the success handler or by showError.
     */
    ProgressDialog loadingDialog;

    /**
     * Assigned by each show-dialog method before it is used. dismissFragment returns false while
     * it is still null, i.e. before any dialog has been opened.
     */
    private FragmentManager fragmentManager;
    /**
     * Reused for every fragment change; each method starts a fresh transaction before writing to
     * it, so no stale transaction is committed twice.
     */
    private FragmentTransaction transaction;

    /**
     * Deserialized from preferences in initData; getFilterData reads its company id, so initData
     * must run first.
     */
    private DataUser mDataUser;
    private MaterialRippleLayout btnClearFilter, btnApplyFilter;
    private TextView tvPosition, tvLocation, tvDate;
    private ActionBar actionBar;

    /**
     * Starts empty, so onFieldClicked warns instead of opening the picker until the server reply
     * replaces this list with the Gson result.
     */
    private List<PositionData> mPositionData = new ArrayList<>();
    /**
     * Set only by the position dialog callback; checkFilter reads it only when mFilterPosition is
     * 1, so it is never read before a choice exists.
     */
    private PositionData mPositionChoosen;
    private List<LocationData> mLocationData = new ArrayList<>();
    /**
     * Same pairing as mPositionChoosen, with mFilterLocation as the guard.
     */
    private LocationData mLocationCoosen;
    /**
     * Full list from the date dialog; mStartDate and mEndDate are its first and last entries
     * formatted as yyyy-MM-dd.
     */
    private List<Date> mDates;
    private String mStartDate;
    private String mEndDate;

    /**
     * Each mFilterX is a 0/1 flag telling whether that category is active. mFilter is the overall
     * flag, recomputed only in checkFilter.
     */
    private Integer mFilter = 0;
    private Integer mFilterPosition = 0;
    private Integer mFilterLocation = 0;
    private Integer mFilterDate = 0;
    private Integer mFilterLogType = 0;
    /**
     * Codes chosen with the matching toggle buttons; checkBtn keeps each code at most once, so the
     * list size is the number of buttons switched on.
     */
    private List<Integer> mLogType = new ArrayList<>();
    private Integer mFilterLogVerify = 0;
    private List<Integer> mLogVerify = new ArrayList<>();
    private Integer mFilterLogSource = 0;
    private List<Integer> mLogSource = new ArrayList<>();
    private Integer mFilterRadiusStatus= 0;
    private List<Integer> mRadiusStatus = new ArrayList<>();
    private Integer mFilterLogApproved = 0;
    private List<Integer> mLogApproved = new ArrayList<>();

    /**
     * Rebuilt from scratch on every checkFilter call, then sent as a string by clearFilter or
     * applyFilter.
     */
    private JSONObject jsonObjectFilter;

    /**
     * Opens this screen for a result; the caller's onActivityResult gets requestCode back, with
     * the filter JSON in the "filter" extra when the user clears or applies.
     */
    public static void navigate(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AttendanceFilterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the layout and init steps so injected members are ready when they
        // run.
        activityComponent().inject(this);
        setContentView(R.layout.activity_attendance_filter);
        // Order matters: initData loads mDataUser, which getFilterData (reached through
        // initComponent) needs for the company id.
        initData();
        initToolbar();
        initComponent(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like back, which finishes without setResult, so the caller
        // receives RESULT_CANCELED and no filter extra.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // Turns the stored JSON string back into a DataUser with Gson.
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
    }

    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Shows the up arrow whose clicks arrive as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.filter_attendance));
        // Applies the app's system bar styling for this activity.
        Tools.systemBarLolipop(this);
    }

    public void initComponent(Bundle savedInstanceState) {

        DialogFactory dialogFactory = new DialogFactory();
        loadingDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        tvPosition = findViewById(R.id.tv_position);
        tvLocation = findViewById(R.id.tv_location);
        tvDate = findViewById(R.id.tv_date);
        btnClearFilter = findViewById(R.id.btn_clear_filter);
        btnApplyFilter = findViewById(R.id.btn_apply_filter);

        btnClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilter();
            }
        });

        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });

        // Placed last so the views and loadingDialog exist before the request shows the dialog and
        // its callbacks touch the screen.
        getFilterData();
    }

    public void showProgressDialog() {
        loadingDialog.show();
    }
    public void stopProgressDialog() {
        loadingDialog.dismiss();
    }
    /**
     * Error codes are turned into text through ZalmedorApplication.getMessage. This path also
     * closes the progress dialog, so every failure branch of the request leaves the screen usable.
     */
    public void showError(String errorCode) {
        AlerterHelper.showError(this, ZalmedorApplication.getInstance().getMessage(errorCode));
        stopProgressDialog();
    }

    /**
     * Sends {"company_id": ...}, encoded through Fin.encodeData, as a raw string body. The reply
     * has four outcomes: success true goes to showSuccessfulGetFilterData; success false shows the
     * server's error_code; a reply missing those keys shows IO_APK_2; a transport failure shows
     * IO_APK_1. Each outcome dismisses the progress dialog.
     */
    private void getFilterData() {
        JSONObject jsonDataBody = new JSONObject();
        try {
            jsonDataBody.put("company_id", mDataUser.getDataCompany().getCompanyId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "data original getFilterData => " + jsonDataBody.toString());
        String dataEncoded = Fin.encodeData(jsonDataBody.toString());
        Log.d(TAG, "data encoded getFilterData => " + dataEncoded);
        showProgressDialog();
        AndroidNetworking.post(Fin.ENDPOINT_API + "filter_data/attendance")
                .addStringBody(dataEncoded)
                .setTag("filter_data")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => " + response.toString());
                        try {
                            // getBoolean throws JSONException when "success" is missing or not a
                            // boolean, and that lands in the IO_APK_2 branch below.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                showSuccessfulGetFilterData(response);
                            } else {
                                // The server's own code is passed to showError, which maps it to a
                                // message.
                                String errorCode = response.getString("error_code");
                                showError(errorCode);
                            }
                        } catch (JSONException e) {
                            showError("IO_APK_2");
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failure; the raw error body is only logged.
                        showError("IO_APK_1");
                        Log.d(TAG, "response error => " + anError.getResponse());
                    }
                });
    }

    /**
     * Dismisses the dialog first, then expects data.position and data.location as arrays. Both
     * arrays are fetched before either list is assigned, so if either is missing the JSONException
     * leaves both lists as they were and shows IO_APK_2.
     */
    public void showSuccessfulGetFilterData(JSONObject response) {
        stopProgressDialog();
        try {
            JSONObject jsonData = response.getJSONObject("data");
            JSONArray arrPosition = jsonData.getJSONArray("position");
            JSONArray arrLocation = jsonData.getJSONArray("location");
            Log.d(TAG, "showSuccessfulGetFilterData => " + jsonData);
            Log.d(TAG, "arrPosition => " + arrPosition);
            Log.d(TAG, "arrLocation => " + arrLocation);

            Gson gsonPositionData = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<PositionData> type that
            // erasure would lose, so Gson builds PositionData elements rather than maps.
            Type listTypePosition = new TypeToken<List<PositionData>>() {}.getType();
            // Replaces the list object outright; showDialogPosition passes whichever list is
            // current when it opens.
            mPositionData = gsonPositionData.fromJson(arrPosition.toString(), listTypePosition);
            Log.d(TAG, "listTypePosition => " + listTypePosition);
            Log.d(TAG, "mPositionData => " + mPositionData);

            Gson gsonLocationData = new Gson();
            Type listTypeLocation = new TypeToken<List<LocationData>>() {}.getType();
            mLocationData = gsonLocationData.fromJson(arrLocation.toString(), listTypeLocation);
            Log.d(TAG, "listTypeLocation => " + listTypePosition);
            Log.d(TAG, "mLocationData => " + mLocationData);

        } catch (JSONException e) {
            showError("IO_APK_2");
        }
    }

    /**
     * Dispatches field taps by view id. Position and location need a non-empty list from the
     * server reply, else a warning is shown. The date picker needs no server data, so it always
     * opens.
     */
    public void onFieldClicked(View view) {
        switch (view.getId()) {
            case R.id.lyt_position:
                if (mPositionData.size() > 0) {
                    showDialogPosition();
                } else {
                    AlerterHelper.showWarning(this, getString(R.string.choose_empty_data));
                }
                break;
            case R.id.lyt_location:
                if (mLocationData.size() > 0) {
                    showDialogLocation();
                } else {
                    AlerterHelper.showWarning(this, getString(R.string.choose_empty_data));
                }
                break;
            case R.id.lyt_date:
                showDialogDateRange();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the position picker over android.R.id.content with a back-stack entry, so the back key
     * also removes it. Request code 100 is set here and checked in the result callback; a match
     * sets the flag, stores the choice and shows its name.
     */
    private void showDialogPosition() {
        fragmentManager = getSupportFragmentManager();
        FragmentDialogPosition fragmentDialog = new FragmentDialogPosition();
        fragmentDialog.setRequestCode(100);
        fragmentDialog.setData(mPositionData);

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialog)
                .addToBackStack(null).commit();

        // Callbacks are attached right after commit; commit only schedules the transaction, so
        // they are in place before the picker is shown.
        fragmentDialog.setOnCallbackResult(new FragmentDialogPosition.CallbackResult() {
            @Override
            public void sendResult(int requestCode, PositionData dataPosition) {
                if (requestCode == 100) {
                    mFilterPosition = 1;
                    mPositionChoosen = dataPosition;
                    tvPosition.setText(mPositionChoosen.getPositionName());
                }
            }
        });
        fragmentDialog.setOnCallbackDismiss(new FragmentDialogPosition.CallbackDismiss() {
            @Override
            public void dismiss() {
                // Both the dismiss callback and a back press pop the same back-stack entry added
                // above.
                dismissFragment();
            }
        });
    }

    /**
     * Same flow as showDialogPosition, for locations, with request code 100 checked in the
     * callback.
     */
    private void showDialogLocation() {
        fragmentManager = getSupportFragmentManager();
        FragmentDialogLocation fragmentDialog = new FragmentDialogLocation();
        fragmentDialog.setRequestCode(100);
        fragmentDialog.setData(mLocationData);

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialog)
                .addToBackStack(null).commit();

        fragmentDialog.setOnCallbackResult(new FragmentDialogLocation.CallbackResult() {
            @Override
            public void sendResult(int requestCode, LocationData dataLocation) {
                if (requestCode == 100) {
                    mFilterLocation = 1;
                    mLocationCoosen = dataLocation;
                    tvLocation.setText(mLocationCoosen.getLocationName());
                }
            }
        });
        fragmentDialog.setOnCallbackDismiss(new FragmentDialogLocation.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }

    /**
     * Opens the date-range picker with request code 0, which the result callback checks before
     * using the dates.
     */
    private void showDialogDateRange() {
        fragmentManager = getSupportFragmentManager();

        FragmentDialogDateRange fragmentDialogDateRange = new FragmentDialogDateRange();
        fragmentDialogDateRange.setTitle(getString(R.string.choose_date_range));
        fragmentDialogDateRange.setRequestCode(0);
        fragmentDialogDateRange.setLastYearMinus(-1);

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialogDateRange)
                .addToBackStack(null).commit();

        fragmentDialogDateRange.setOnCallbackResult(new FragmentDialogDateRange.CallbackResult() {
            @Override
            public void sendResult(int requestCode, List<Date> dates) {

                // A result with another request code is ignored, leaving the previous date choice
                // in place.
                if (requestCode == 0) {
                    mFilterDate = 1;
                    mDates = dates;
                    // Precondition: the list holds at least one date, because get(0) throws on an
                    // empty list. For a three-date list d1, d2, d3 the range is d1 to d3; for one
                    // date, start and end are equal.
                    Date dtStart = dates.get(0);
                    Date dtEnd = dates.get(dates.size() - 1);
                    // The yyyy-MM-dd strings go into the filter JSON; the dd MMM yyyy strings
                    // below are only for display.
                    mStartDate = Tools.getFormattedDate(dtStart, "yyyy-MM-dd");
                    mEndDate = Tools.getFormattedDate(dtEnd, "yyyy-MM-dd");
                    String dateDescription = Tools.getFormattedDate(dtStart, "dd MMM yyyy") +
                            " - " + Tools.getFormattedDate(dtEnd, "dd MMM yyyy");
                    tvDate.setText(dateDescription);
                }
            }
        });
        fragmentDialogDateRange.setOnCallbackDismiss(new FragmentDialogDateRange.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }

    /**
     * Detaches the first fragment in getFragments(), then pops the top back-stack entry added by a
     * show method. It returns false when no dialog has been opened yet or the manager holds no
     * fragments, and true after the detach and pop.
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
        transaction.detach(fragments.get(0)).commit();
        fragmentManager.popBackStack();
        return true;
    }

    /**
     * The button's selected state is read before it is flipped: a selected button turns grey and
     * its code is removed, an unselected one turns white and its code is added. Button ids
     * btn_log_type_0 to btn_log_type_5 map to codes 0 to 5. Example: tap 2 then 0 gives [2, 0] and
     * flag 1; tap 2 again gives [0]; tap 0 gives [] and flag 0.
     */
    public void btToggleClickLogType(View view) {
        if (view instanceof Button) {
            Button btnReportDateSelected = (Button) view;

            if (btnReportDateSelected.isSelected()) {
                btnReportDateSelected.setTextColor(getResources().getColor(R.color.grey_60));
                Log.d(TAG, "isNotSelected");
                // un check data log type
                if (btnReportDateSelected.getId() == R.id.btn_log_type_0) {
                    Log.d(TAG, "clicked btn_log_type_0");
                    uncheckBtn(mLogType, 0);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_type_1) {
                    Log.d(TAG, "clicked btn_log_type_1");
                    uncheckBtn(mLogType, 1);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_type_2) {
                    Log.d(TAG, "clicked btn_log_type_2");
                    uncheckBtn(mLogType, 2);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_type_3) {
                    Log.d(TAG, "clicked btn_log_type_3");
                    uncheckBtn(mLogType, 3);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_type_4) {
                    Log.d(TAG, "clicked btn_log_type_4");
                    uncheckBtn(mLogType, 4);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_type_5) {
                    Log.d(TAG, "clicked btn_log_type_5");
                    uncheckBtn(mLogType, 5);
                }
            } else {
                btnReportDateSelected.setTextColor(Color.WHITE);
                Log.d(TAG, "isSelected");
                // check data log type
                if (btnReportDateSelected.getId() == R.id.btn_log_type_0) {
                    Log.d(TAG, "clicked btn_log_type_0");
                    checkBtn(mLogType, 0);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_type_1) {
                    Log.d(TAG, "clicked btn_log_type_1");
                    checkBtn(mLogType, 1);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_type_2) {
                    Log.d(TAG, "clicked btn_log_type_2");
                    checkBtn(mLogType, 2);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_type_3) {
                    Log.d(TAG, "clicked btn_log_type_3");
                    checkBtn(mLogType, 3);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_type_4) {
                    Log.d(TAG, "clicked btn_log_type_4");
                    checkBtn(mLogType, 4);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_type_5) {
                    Log.d(TAG, "clicked btn_log_type_5");
                    checkBtn(mLogType, 5);
                }
            }
            // Must come after the branch above, which relies on the old selected state to decide
            // between add and remove.
            btnReportDateSelected.setSelected(!btnReportDateSelected.isSelected());

            // The flag follows the list, so it is 1 exactly while at least one code is chosen.
            if (mLogType.size() > 0) {
                mFilterLogType = 1;
            } else {
                mFilterLogType = 0;
            }

            Log.d(TAG, "mFilterLogType => " + mFilterLogType);
            Log.d(TAG, "mLogType => " + mLogType.toString());
        }
    }

    /**
     * Same toggle pattern as btToggleClickLogType; the ids map to codes 1 to 5, with no 0.
     */
    public void btToggleClickLogVerify(View view) {
        if (view instanceof Button) {
            Button btnReportDateSelected = (Button) view;

            if (btnReportDateSelected.isSelected()) {
                btnReportDateSelected.setTextColor(getResources().getColor(R.color.grey_60));
                Log.d(TAG, "isNotSelected");
                // un check data log verify
                if (btnReportDateSelected.getId() == R.id.btn_log_verify_1) {
                    Log.d(TAG, "clicked btn_log_verify_1");
                    uncheckBtn(mLogVerify, 1);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_verify_2) {
                    Log.d(TAG, "clicked btn_log_verify_2");
                    uncheckBtn(mLogVerify, 2);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_verify_3) {
                    Log.d(TAG, "clicked btn_log_verify_3");
                    uncheckBtn(mLogVerify, 3);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_verify_4) {
                    Log.d(TAG, "clicked btn_log_verify_4");
                    uncheckBtn(mLogVerify, 4);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_verify_5) {
                    Log.d(TAG, "clicked btn_log_verify_5");
                    uncheckBtn(mLogVerify, 5);
                }
            } else {
                btnReportDateSelected.setTextColor(Color.WHITE);
                Log.d(TAG, "isSelected");
                // check data log verify
                if (btnReportDateSelected.getId() == R.id.btn_log_verify_1) {
                    Log.d(TAG, "clicked btn_log_verify_1");
                    checkBtn(mLogVerify, 1);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_verify_2) {
                    Log.d(TAG, "clicked btn_log_verify_2");
                    checkBtn(mLogVerify, 2);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_verify_3) {
                    Log.d(TAG, "clicked btn_log_verify_3");
                    checkBtn(mLogVerify, 3);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_verify_4) {
                    Log.d(TAG, "clicked btn_log_verify_4");
                    checkBtn(mLogVerify, 4);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_verify_5) {
                    Log.d(TAG, "clicked btn_log_verify_5");
                    checkBtn(mLogVerify, 5);
                }
            }
            btnReportDateSelected.setSelected(!btnReportDateSelected.isSelected());

            if (mLogVerify.size() > 0) {
                mFilterLogVerify = 1;
            } else {
                mFilterLogVerify = 0;
            }

            Log.d(TAG, "mFilterLogVerify => " + mFilterLogVerify);
            Log.d(TAG, "mLogVerify => " + mLogVerify.toString());
        }
    }

    /**
     * Same toggle pattern; the ids btn_log_source_1 to btn_log_source_4 map to codes 1 to 4.
     */
    public void btToggleClickLogSource(View view) {
        if (view instanceof Button) {
            Button btnReportDateSelected = (Button) view;

            if (btnReportDateSelected.isSelected()) {
                btnReportDateSelected.setTextColor(getResources().getColor(R.color.grey_60));
                Log.d(TAG, "isNotSelected");
                // un check data log source
                if (btnReportDateSelected.getId() == R.id.btn_log_source_1) {
                    Log.d(TAG, "clicked btn_log_source_1");
                    uncheckBtn(mLogSource, 1);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_source_2) {
                    Log.d(TAG, "clicked btn_log_source_2");
                    uncheckBtn(mLogSource, 2);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_source_3) {
                    Log.d(TAG, "clicked btn_log_source_3");
                    uncheckBtn(mLogSource, 3);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_source_4) {
                    Log.d(TAG, "clicked btn_log_source_4");
                    uncheckBtn(mLogSource, 4);
                }
            } else {
                btnReportDateSelected.setTextColor(Color.WHITE);
                Log.d(TAG, "isSelected");
                // check data log source
                if (btnReportDateSelected.getId() == R.id.btn_log_source_1) {
                    Log.d(TAG, "clicked btn_log_source_1");
                    checkBtn(mLogSource, 1);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_source_2) {
                    Log.d(TAG, "clicked btn_log_source_2");
                    checkBtn(mLogSource, 2);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_source_3) {
                    Log.d(TAG, "clicked btn_log_source_3");
                    checkBtn(mLogSource, 3);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_source_4) {
                    Log.d(TAG, "clicked btn_log_source_4");
                    checkBtn(mLogSource, 4);
                }
            }
            btnReportDateSelected.setSelected(!btnReportDateSelected.isSelected());

            if (mLogSource.size() > 0) {
                mFilterLogSource = 1;
            } else {
                mFilterLogSource = 0;
            }

            Log.d(TAG, "mFilterLogSource => " + mFilterLogSource);
            Log.d(TAG, "mLogSource => " + mLogSource.toString());
        }
    }

    /**
     * Same toggle pattern with only two buttons, mapping to codes 0 and 1.
     */
    public void btToggleClickRadiusStatus(View view) {
        if (view instanceof Button) {
            Button btnReportDateSelected = (Button) view;

            if (btnReportDateSelected.isSelected()) {
                btnReportDateSelected.setTextColor(getResources().getColor(R.color.grey_60));
                Log.d(TAG, "isNotSelected");
                // un check data radius status
                if (btnReportDateSelected.getId() == R.id.btn_radius_status_0) {
                    Log.d(TAG, "clicked btn_radius_status_0");
                    uncheckBtn(mRadiusStatus, 0);
                } else if (btnReportDateSelected.getId() == R.id.btn_radius_status_1) {
                    Log.d(TAG, "clicked btn_radius_status_1");
                    uncheckBtn(mRadiusStatus, 1);
                }
            } else {
                btnReportDateSelected.setTextColor(Color.WHITE);
                Log.d(TAG, "isSelected");
                // check data radius status
                if (btnReportDateSelected.getId() == R.id.btn_radius_status_0) {
                    Log.d(TAG, "clicked btn_radius_status_0");
                    checkBtn(mRadiusStatus, 0);
                } else if (btnReportDateSelected.getId() == R.id.btn_radius_status_1) {
                    Log.d(TAG, "clicked btn_radius_status_1");
                    checkBtn(mRadiusStatus, 1);
                }
            }
            btnReportDateSelected.setSelected(!btnReportDateSelected.isSelected());

            if (mRadiusStatus.size() > 0) {
                mFilterRadiusStatus = 1;
            } else {
                mFilterRadiusStatus = 0;
            }

            Log.d(TAG, "mFilterRadiusStatus => " + mFilterRadiusStatus);
            Log.d(TAG, "mRadiusStatus => " + mRadiusStatus.toString());
        }
    }

    /**
     * Same toggle pattern; the ids map to codes 0, 1 and 2 in mLogApproved.
     */
    public void btToggleClickLogApproved(View view) {
        if (view instanceof Button) {
            Button btnReportDateSelected = (Button) view;

            if (btnReportDateSelected.isSelected()) {
                btnReportDateSelected.setTextColor(getResources().getColor(R.color.grey_60));
                Log.d(TAG, "isNotSelected");
                // un check data log approved
                if (btnReportDateSelected.getId() == R.id.btn_log_approved_0) {
                    Log.d(TAG, "clicked btn_log_approved_0");
                    uncheckBtn(mLogApproved, 0);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_approved_1) {
                    Log.d(TAG, "clicked btn_log_approved_1");
                    uncheckBtn(mLogApproved, 1);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_approved_2) {
                    Log.d(TAG, "clicked btn_log_approved_2");
                    uncheckBtn(mLogApproved, 2);
                }
            } else {
                btnReportDateSelected.setTextColor(Color.WHITE);
                Log.d(TAG, "isSelected");
                // check data log approved
                if (btnReportDateSelected.getId() == R.id.btn_log_approved_0) {
                    Log.d(TAG, "clicked btn_log_approved_0");
                    checkBtn(mLogApproved, 0);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_approved_1) {
                    Log.d(TAG, "clicked btn_log_approved_1");
                    checkBtn(mLogApproved, 1);
                } else if (btnReportDateSelected.getId() == R.id.btn_log_approved_2) {
                    Log.d(TAG, "clicked btn_log_approved_2");
                    checkBtn(mLogApproved, 2);
                }
            }
            btnReportDateSelected.setSelected(!btnReportDateSelected.isSelected());

            if (mLogApproved.size() > 0) {
                mFilterLogApproved = 1;
            } else {
                mFilterLogApproved = 0;
            }

            Log.d(TAG, "mFilterLogApproved => " + mFilterLogApproved);
            Log.d(TAG, "mLogApproved => " + mLogApproved.toString());
        }
    }

    /**
     * Adds the code only when absent, using Integer.equals through contains, so repeated taps
     * never create duplicates.
     */
    public void checkBtn(List<Integer> arrData, Integer valueCheck) {
        if (!arrData.contains(valueCheck)) {
            arrData.add(valueCheck);
        }
    }
    /**
     * Removes entries equal to the code; since checkBtn allows one copy, at most one removal
     * happens.
     */
    public void uncheckBtn(List<Integer> arrData, Integer valueCheck) {
        for (int i = 0; i < arrData.size(); i++) {
            if (arrData.get(i).equals(valueCheck)) {
                // remove(i) binds to the int index overload because i is a primitive int; passing
                // valueCheck would call remove(Object) instead.
                arrData.remove(i);
            }
        }
    }

    /**
     * Only swaps colour and selected state; it changes no list or flag, so a button using it has
     * no effect on jsonObjectFilter.
     */
    public void btToggleClick(View view) {
        if (view instanceof Button) {
            Button btnReportDateSelected = (Button) view;

            if (btnReportDateSelected.isSelected()) {
                btnReportDateSelected.setTextColor(getResources().getColor(R.color.grey_60));
            } else {
                btnReportDateSelected.setTextColor(Color.WHITE);
            }
            btnReportDateSelected.setSelected(!btnReportDateSelected.isSelected());
        }
    }

    /**
     * With filter 1, mFilter becomes 1 if any category flag is 1, else 0; with filter 0, mFilter
     * is forced to 0. Every category always writes its flag key, and its value keys only when that
     * flag is 1. Example: only a date range chosen gives filter 1, filter_date 1 with dates,
     * start_date and end_date, and the other flags 0. Clearing with that same state gives filter 0
     * but still writes filter_date 1 and the dates.
     */
    private void checkFilter(Integer filter) {
        if (filter.equals(1)) {
            if (mFilterPosition.equals(1)
                    || mFilterLocation.equals(1)
                    || mFilterDate.equals(1)
                    || mFilterLogType.equals(1)
                    || mFilterLogVerify.equals(1)
                    || mFilterLogSource.equals(1)
                    || mFilterRadiusStatus.equals(1)
                    || mFilterLogApproved.equals(1)) {
                mFilter = 1;
            } else {
                mFilter = 0;
            }
        } else {
            mFilter = 0;
        }

        // A new object each call, so keys from an earlier call never carry over.
        jsonObjectFilter = new JSONObject();
        try {

            jsonObjectFilter.put("filter", mFilter);
            jsonObjectFilter.put("filter_position", mFilterPosition);
            if (mFilterPosition.equals(1)) {
                jsonObjectFilter.put("position_id", mPositionChoosen.getPositionId());
                jsonObjectFilter.put("position_name", mPositionChoosen.getPositionName());
            }

            jsonObjectFilter.put("filter_location", mFilterLocation);
            if (mFilterLocation.equals(1)) {
                jsonObjectFilter.put("location_id", mLocationCoosen.getLocationId());
                jsonObjectFilter.put("location_name", mLocationCoosen.getLocationName());
            }

            jsonObjectFilter.put("filter_date", mFilterDate);
            if (mFilterDate.equals(1)) {
                jsonObjectFilter.put("dates", mDates);
                jsonObjectFilter.put("start_date", mStartDate);
                jsonObjectFilter.put("end_date", mEndDate);
            }

            jsonObjectFilter.put("filter_log_type", mFilterLogType);
            if (mFilterLogType.equals(1)) {
                jsonObjectFilter.put("log_type", mLogType);
            }

            jsonObjectFilter.put("filter_log_verify", mFilterLogVerify);
            if (mFilterLogVerify.equals(1)) {
                jsonObjectFilter.put("log_verify", mLogVerify);
            }

            jsonObjectFilter.put("filter_log_source", mFilterLogSource);
            if (mFilterLogSource.equals(1)) {
                jsonObjectFilter.put("log_source", mLogSource);
            }

            jsonObjectFilter.put("filter_radius_status", mFilterRadiusStatus);
            if (mFilterRadiusStatus.equals(1)) {
                jsonObjectFilter.put("radius_status", mRadiusStatus);
            }

            jsonObjectFilter.put("filter_log_approved", mFilterLogApproved);
            if (mFilterLogApproved.equals(1)) {
                jsonObjectFilter.put("log_approved", mLogApproved);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "checkFilter => " + jsonObjectFilter.toString());
    }

    /**
     * Sends a result with overall filter 0 and closes the screen; the category flags and values
     * are still included as they stand.
     */
    private void clearFilter() {
        checkFilter(0);
        Intent intent = new Intent();
        intent.putExtra("filter", jsonObjectFilter.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sends the current choices with overall filter 1 when any category is active, and closes the
     * screen.
     */
    private void applyFilter() {
        checkFilter(1);
        Intent intent = new Intent();
        intent.putExtra("filter", jsonObjectFilter.toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
