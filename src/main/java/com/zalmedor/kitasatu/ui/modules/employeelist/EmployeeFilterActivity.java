/*
 * Lets the user build an employee filter and hands it back to the calling activity as a JSON
 * string in the result Intent under "filter". On start it reads the stored user, posts the company
 * id to the filter_data/employee endpoint, and fills the position and location lists that the
 * picker dialogs offer. Tapping a field opens a fragment dialog whose callback stores the choice
 * and sets a 0/1 flag. Toggle buttons add or remove integer codes in one list per device group and
 * recompute that group's flag. Both bottom buttons call checkFilter, which turns those flags and
 * values into jsonObjectFilter, then finish with RESULT_OK.
 */
package com.zalmedor.kitasatu.ui.modules.employeelist;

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

/**
 * All filter choices live in instance fields that the dialog callbacks, the toggle handlers and
 * checkFilter share.
 */
public class EmployeeFilterActivity extends BaseActivity {

    private static final String TAG = EmployeeFilterActivity.class.getSimpleName();

    private ActionBar actionBar;

    private MaterialRippleLayout btnClearFilter, btnApplyFilter;

    private PreferencesHelper mPreferencesHelper;
    private DataUser mDataUser;

    /**
     * Both lists start empty, so onFieldClicked warns instead of opening a picker until the
     * filter_data response has been parsed; the parse replaces each list as a whole.
     */
    private List<PositionData> mPositionData = new ArrayList<>();
    private List<LocationData> mLocationData = new ArrayList<>();

    /**
     * Each is set only by its dialog callback and is read in checkFilter only when the matching
     * flag is 1, so it is never dereferenced while still null.
     */
    private PositionData mPositionChoosen;
    private LocationData mLocationCoosen;

    private TextView tvPosition, tvLocation, tvDate;

    /**
     * mDates keeps the whole list from the date dialog; mStartDate and mEndDate hold its first and
     * last entries formatted as yyyy-MM-dd.
     */
    private List<Date> mDates;
    private String mStartDate, mEndDate;

    /**
     * Every flag is 0 or 1 and is compared with equals(1) because the fields are boxed Integers.
     * mFilter is the overall flag that checkFilter computes; the other flags are set by the
     * callbacks and toggle handlers.
     */
    private Integer mFilter = 0,
            mFilterPosition = 0,
            mFilterLocation = 0,
            mFilterDate = 0,
            mFilterDevicePrivilege = 0,
            mFilterDeviceFingerprint = 0,
            mFilterDevicePassword = 0,
            mFilterDeviceCard = 0,
            mFilterDeviceFace = 0;

    /**
     * Each list holds the codes currently toggled on for one group. checkBtn keeps every value
     * unique, and the group's flag is 1 exactly when its list is non-empty.
     */
    private List<Integer> mDevicePrivilege = new ArrayList<>();
    private List<Integer> mDeviceFingerprint = new ArrayList<>();
    private List<Integer> mDevicePassword = new ArrayList<>();
    private List<Integer> mDeviceCard = new ArrayList<>();
    private List<Integer> mDeviceFace = new ArrayList<>();

    /**
     * Rebuilt from scratch on every checkFilter call and read right after by clearFilter or
     * applyFilter.
     */
    private JSONObject jsonObjectFilter;

    ProgressDialog progressDialog;

    /**
     * Stays null until a dialog is shown; dismissFragment returns false in that state.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    /**
     * The caller gets RESULT_OK with a "filter" extra from either bottom button. Leaving by back
     * or up never calls setResult, so the caller gets the default cancelled result with no extra.
     */
    public static void navigate(Activity activity, int requestCode) {
        Intent i = new Intent(activity, EmployeeFilterActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);

        setContentView(R.layout.activity_employee_filter);

        // initData must run before initComponent, because initComponent ends with getFilterData,
        // which reads mDataUser.
        initData();
        initToolbar();
        initComponent(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // No result is set here, so backing out leaves the caller's filter untouched.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow is treated like the back key and returns no filter.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // The user is parsed from a JSON string kept in preferences. getFilterData dereferences it
        // and its company without a null check, so a stored user is a precondition of this screen.
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.filter_employee));
        Tools.systemBarLolipop(this);
    }

    public void initComponent(Bundle savedInstanceState) {
        // Created before getFilterData, which shows it at once.
        progressDialog = new DialogFactory().createProgressDialog(EmployeeFilterActivity.this, getString(R.string.loading));

        tvPosition = (TextView) findViewById(R.id.tv_position);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvDate = (TextView) findViewById(R.id.tv_date);

        btnClearFilter = (MaterialRippleLayout) findViewById(R.id.btn_clear_filter);
        btnApplyFilter = (MaterialRippleLayout) findViewById(R.id.btn_apply_filter);

        btnClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFilter();
            }
        });

        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyFilter();
            }
        });

        // The request is fired last, after the views and click listeners exist, because its
        // success path fills the lists that the field taps read.
        getFilterData();
    }

    public void showProgressDialog() {
        progressDialog.show();
    }

    public void stopProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * The code is turned into a message by the application's lookup. The progress dialog is also
     * dismissed here, so every failure path of the request closes it.
     */
    public void showError(String error_code) {
        AlerterHelper
                .showError(this, ZalmedorApplication.getInstance().getMessage(error_code));
        stopProgressDialog();
    }

    private void getFilterData() {
        // The body holds only company_id. A JSONException from put is printed and swallowed, and
        // the request is still sent.
        JSONObject data = new JSONObject();

        try {
            data.put("company_id", mDataUser.getDataCompany().getCompanyId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "data original getFilterData => " + data.toString());

        // The JSON text goes through Fin.encodeData, and the result is sent as a plain string body
        // rather than as JSON.
        String DATA = Fin.encodeData(data.toString());

        Log.d(TAG, "data encoded getFilterData => " + DATA);

        showProgressDialog();

        // The response is routed three ways: success true goes to showSuccessfulGetFilterData;
        // success false shows the server's error_code; a missing success or error_code key falls
        // to IO_APK_2. A transport failure shows IO_APK_1 instead.
        AndroidNetworking.post(Fin.ENDPOINT_API + "filter_data/employee")
                .addStringBody(DATA)
                .setTag("filter_data")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => " + response.toString());
                        try {
                            if (response.getBoolean("success")) {
                                showSuccessfulGetFilterData(response);
                            } else {
                                String error_code = response.getString("error_code");
                                showError(error_code);
                            }
                        } catch (JSONException e) {
                            showError("IO_APK_2");
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        showError("IO_APK_1");
                        Log.d(TAG, "response error => " + anError.getResponse());
                    }
                });
    }

    public void showSuccessfulGetFilterData(JSONObject response) {
        // The dialog is dismissed first so it closes even if parsing fails; showError then
        // dismisses it a second time.
        stopProgressDialog();

        try {
            // Both arrays are fetched before either list is replaced. If "data", "position" or
            // "location" is missing, neither list changes, and on the first load both stay empty.
            JSONObject data = response.getJSONObject("data");
            JSONArray arrPosition = data.getJSONArray("position");
            JSONArray arrLocation = data.getJSONArray("location");

            Log.d(TAG, "showSuccessfulGetFilterData => " + data);
            Log.d(TAG, "arrPosition => " + arrPosition);
            Log.d(TAG, "arrLocation => " + arrLocation);

            Gson gson1 = new Gson();
            Type listTypePosition = new TypeToken<List<PositionData>>() {
            }.getType();
            // Gson builds a fresh list from the array text. An empty array yields an empty list,
            // so that picker keeps showing the empty-data warning.
            mPositionData = gson1.fromJson(arrPosition.toString(), listTypePosition);

            Log.d(TAG, "listTypePosition => " + listTypePosition);
            Log.d(TAG, "mPositionData => " + mPositionData);

            Gson gson2 = new Gson();
            Type listTypeLocation = new TypeToken<List<LocationData>>() {
            }.getType();
            mLocationData = gson2.fromJson(arrLocation.toString(), listTypeLocation);

            Log.d(TAG, "listTypeLocation => " + listTypePosition);
            Log.d(TAG, "mLocationData => " + mLocationData);
        } catch (JSONException e) {
            showError("IO_APK_2");
        }

    }

    /**
     * Position and location open only when their lists have entries. The date range needs no
     * server data, so it always opens.
     */
    public void onFieldClicked(View v) {
        switch (v.getId()) {
            case R.id.lyt_position:
                if (mPositionData.size() > 0) {
                    showDialogPosition();
                } else {
                    AlerterHelper
                            .showWarning(EmployeeFilterActivity.this, getString(R.string.choose_empty_data));
                }
                break;
            case R.id.lyt_location:
                if (mLocationData.size() > 0) {
                    showDialogLocation();
                } else {
                    AlerterHelper
                            .showWarning(EmployeeFilterActivity.this, getString(R.string.choose_empty_data));
                }
                break;
            case R.id.lyt_date:
                showDialogDateRange();
                break;
        }
    }

    /**
     * The dialog is added over the activity's content view and pushed on the back stack.
     * dismissFragment pops it later. Request code 100 is checked again in the result callback.
     */
    private void showDialogPosition() {
        fragmentManager = getSupportFragmentManager();
        FragmentDialogPosition dialogPosition = new FragmentDialogPosition();
        dialogPosition.setRequestCode(100);
        dialogPosition.setData(mPositionData);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, dialogPosition)
                .addToBackStack(null)
                .commit();

        // commit() only schedules the transaction on the main thread, so registering the callbacks
        // right after it still happens before the dialog can send a result.
        dialogPosition.setOnCallbackResult(new FragmentDialogPosition.CallbackResult() {
            @Override
            public void sendResult(int requestCode, PositionData dataCallback) {
                // Once a position is picked, mFilterPosition stays 1; nothing in this class sets
                // it back to 0.
                if (requestCode == 100) {
                    mFilterPosition = 1;
                    mPositionChoosen = dataCallback;
                    tvPosition.setText(mPositionChoosen.getPositionName());
                }
            }
        });

        dialogPosition.setOnCallbackDismiss(new FragmentDialogPosition.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }

    /**
     * Same flow as showDialogPosition, with the same request code 100, but for locations.
     */
    private void showDialogLocation() {
        fragmentManager = getSupportFragmentManager();
        FragmentDialogLocation dialogLocation = new FragmentDialogLocation();
        dialogLocation.setRequestCode(100);
        dialogLocation.setData(mLocationData);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, dialogLocation)
                .addToBackStack(null)
                .commit();

        dialogLocation.setOnCallbackResult(new FragmentDialogLocation.CallbackResult() {
            @Override
            public void sendResult(int requestCode, LocationData dataCallback) {
                if (requestCode == 100) {
                    // A later pick overwrites mLocationCoosen, and the label shows only the latest
                    // choice.
                    mFilterLocation = 1;
                    mLocationCoosen = dataCallback;
                    tvLocation.setText(mLocationCoosen.getLocationName());
                }
            }
        });

        dialogLocation.setOnCallbackDismiss(new FragmentDialogLocation.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }

    /**
     * Same overlay pattern as the other pickers, but with request code 0, which the result
     * callback checks.
     */
    private void showDialogDateRange() {
        fragmentManager = getSupportFragmentManager();
        FragmentDialogDateRange dialogDateRange = new FragmentDialogDateRange();
        dialogDateRange.setTitle(getString(R.string.choose_date_range));
        dialogDateRange.setRequestCode(0);
        dialogDateRange.setLastYearMinus(-10);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, dialogDateRange)
                .addToBackStack(null)
                .commit();

        dialogDateRange.setOnCallbackResult(new FragmentDialogDateRange.CallbackResult() {
            @Override
            public void sendResult(int requestCode, List<Date> dates) {
                if (requestCode == 0) {
                    mFilterDate = 1;
                    mDates = dates;
                    // The first and last entries are taken as start and end, so the list must be
                    // non-empty. For example, a three-day list gives its first and third day, and
                    // a one-day list gives the same day for both.
                    Date dateStart = dates.get(0);
                    Date dateEnd = dates.get(dates.size() - 1);
                    // Two formats are kept: yyyy-MM-dd goes into the filter JSON, and dd MMM yyyy
                    // is shown on the field as "start - end".
                    mStartDate = Tools.getFormattedDate(dateStart, "yyyy-MM-dd");
                    mEndDate = Tools.getFormattedDate(dateEnd, "yyyy-MM-dd");
                    String dateStringStart = Tools.getFormattedDate(dateStart, "dd MMM yyyy");
                    String dateStringEnd = Tools.getFormattedDate(dateEnd, "dd MMM yyyy");
                    String dateText = dateStringStart + " - " + dateStringEnd;
                    tvDate.setText(dateText);
                }
            }
        });

        dialogDateRange.setOnCallbackDismiss(new FragmentDialogDateRange.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }

    /**
     * Pops the most recently shown dialog off the back stack. It returns false, changing nothing,
     * when no dialog has ever been shown or the manager holds no fragments.
     */
    private boolean dismissFragment() {
        boolean dismiss;
        if (fragmentManager == null) return false;
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments == null || fragments.size() == 0) return false;

        // Pops the top back-stack entry, which is the dialog most recently added with
        // addToBackStack(null). The pop is asynchronous, so the fragment is still attached when
        // this returns.
        fragmentManager.popBackStack();

        dismiss = true;

        return dismiss;
    }

    // << START device_privilege
    public void btToggleClickDevicePrivilege(View v) {
        if (v instanceof Button) {
            Button bt = (Button) v;
            if (bt.isSelected()) {
                bt.setTextColor(getResources().getColor(R.color.grey_60));
                if (bt.getId() == R.id.btn_device_privilege_1) {
                    uncheckBtn(mDevicePrivilege, 1);
                } else if (bt.getId() == R.id.btn_device_privilege_2) {
                    uncheckBtn(mDevicePrivilege, 2);
                } else if (bt.getId() == R.id.btn_device_privilege_3) {
                    uncheckBtn(mDevicePrivilege, 3);
                }
            } else {
                bt.setTextColor(Color.WHITE);
                if (bt.getId() == R.id.btn_device_privilege_1) {
                    checkBtn(mDevicePrivilege, 1);
                } else if (bt.getId() == R.id.btn_device_privilege_2) {
                    checkBtn(mDevicePrivilege, 2);
                } else if (bt.getId() == R.id.btn_device_privilege_3) {
                    checkBtn(mDevicePrivilege, 3);
                }
            }
            // The selection flag is flipped only after the list update, because the branch above
            // reads the old state.
            bt.setSelected(!bt.isSelected());

            // The flag is derived from the list size, so turning every button in the group off
            // returns it to 0.
            if (mDevicePrivilege.size() > 0) {
                mFilterDevicePrivilege = 1;
            } else {
                mFilterDevicePrivilege = 0;
            }

            Log.d(TAG, "mFilterDeviceFingerprint => " + mFilterDevicePrivilege);
            Log.d(TAG, "mRadiusStatus => " + mDevicePrivilege.toString());
        }
    }
    // >> END device_privilege

    // << START device_fingerprint
    public void btToggleClickDeviceFingerprint(View v) {
        if (v instanceof Button) {
            Button bt = (Button) v;
            if (bt.isSelected()) {
                bt.setTextColor(getResources().getColor(R.color.grey_60));
                if (bt.getId() == R.id.btn_device_fingerprint_0) {
                    uncheckBtn(mDeviceFingerprint, 0);
                } else if (bt.getId() == R.id.btn_device_fingerprint_1) {
                    uncheckBtn(mDeviceFingerprint, 1);
                }
            } else {
                bt.setTextColor(Color.WHITE);
                if (bt.getId() == R.id.btn_device_fingerprint_0) {
                    checkBtn(mDeviceFingerprint, 0);
                } else if (bt.getId() == R.id.btn_device_fingerprint_1) {
                    checkBtn(mDeviceFingerprint, 1);
                }
            }
            bt.setSelected(!bt.isSelected());

            if (mDeviceFingerprint.size() > 0) {
                mFilterDeviceFingerprint = 1;
            } else {
                mFilterDeviceFingerprint = 0;
            }

            Log.d(TAG, "mFilterDeviceFingerprint => " + mFilterDeviceFingerprint);
            Log.d(TAG, "mRadiusStatus => " + mDeviceFingerprint.toString());
        }
    }
    // >> END device_fingerprint

    // << START device_password
    public void btToggleClickDevicePassword(View v) {
        if (v instanceof Button) {
            Button bt = (Button) v;
            if (bt.isSelected()) {
                bt.setTextColor(getResources().getColor(R.color.grey_60));
                if (bt.getId() == R.id.btn_device_password_0) {
                    uncheckBtn(mDevicePassword, 0);
                } else if (bt.getId() == R.id.btn_device_password_1) {
                    uncheckBtn(mDevicePassword, 1);
                }
            } else {
                bt.setTextColor(Color.WHITE);
                if (bt.getId() == R.id.btn_device_password_0) {
                    checkBtn(mDevicePassword, 0);
                } else if (bt.getId() == R.id.btn_device_password_1) {
                    checkBtn(mDevicePassword, 1);
                }
            }
            bt.setSelected(!bt.isSelected());

            if (mDevicePassword.size() > 0) {
                mFilterDevicePassword = 1;
            } else {
                mFilterDevicePassword = 0;
            }

            Log.d(TAG, "mFilterDeviceFingerprint => " + mFilterDevicePassword);
            Log.d(TAG, "mDevicePassword => " + mDevicePassword.toString());
        }
    }
    // >> END device_password

    // << START device_card
    public void btToggleClickDeviceCard(View v) {
        if (v instanceof Button) {
            Button bt = (Button) v;
            if (bt.isSelected()) {
                bt.setTextColor(getResources().getColor(R.color.grey_60));
                if (bt.getId() == R.id.btn_device_card_0) {
                    uncheckBtn(mDeviceCard, 0);
                } else if (bt.getId() == R.id.btn_device_card_1) {
                    uncheckBtn(mDeviceCard, 1);
                }
            } else {
                bt.setTextColor(Color.WHITE);
                if (bt.getId() == R.id.btn_device_card_0) {
                    checkBtn(mDeviceCard, 0);
                } else if (bt.getId() == R.id.btn_device_card_1) {
                    checkBtn(mDeviceCard, 1);
                }
            }
            bt.setSelected(!bt.isSelected());

            if (mDeviceCard.size() > 0) {
                mFilterDeviceCard = 1;
            } else {
                mFilterDeviceCard = 0;
            }

            Log.d(TAG, "mFilterRadiusStatus => " + mFilterDeviceCard);
            Log.d(TAG, "mDeviceCard => " + mDeviceCard.toString());
        }
    }
    // >> END device_card

    // << START device_face
    public void btToggleClickDeviceFace(View v) {
        if (v instanceof Button) {
            Button bt = (Button) v;
            if (bt.isSelected()) {
                bt.setTextColor(getResources().getColor(R.color.grey_60));
                if (bt.getId() == R.id.btn_device_face_0) {
                    uncheckBtn(mDeviceFace, 0);
                } else if (bt.getId() == R.id.btn_device_face_1) {
                    uncheckBtn(mDeviceFace, 1);
                }
            } else {
                bt.setTextColor(Color.WHITE);
                if (bt.getId() == R.id.btn_device_face_0) {
                    checkBtn(mDeviceFace, 0);
                } else if (bt.getId() == R.id.btn_device_face_1) {
                    checkBtn(mDeviceFace, 1);
                }
            }
            bt.setSelected(!bt.isSelected());

            if (mDeviceFace.size() > 0) {
                mFilterDeviceFace = 1;
            } else {
                mFilterDeviceFace = 0;
            }

            Log.d(TAG, "mFilterDeviceFace => " + mFilterDeviceFace);
            Log.d(TAG, "mDeviceFace => " + mDeviceFace.toString());
        }
    }
    // >> END device_face

    public void checkBtn(List<Integer> list, Integer value) {
        // The contains check keeps each value at most once in the list, so uncheckBtn's single
        // pass finds at most one match.
        if (!list.contains(value))
            list.add(value);
    }

    public void uncheckBtn(List<Integer> list, Integer value) {
        // list.remove(i) is given an int, so it removes by index, not by value. Integer.equals
        // compares by value, so a boxed 1 matches any other boxed 1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(value))
                list.remove(i);
        }
    }

    /**
     * Only the look and the selected state change here; no list or flag is touched, so a button
     * wired to this handler never affects the result.
     */
    public void btToggleClick(View v) {
        if (v instanceof Button) {
            Button bt = (Button) v;
            if (bt.isSelected()) {
                bt.setTextColor(getResources().getColor(R.color.grey_60));
            } else {
                bt.setTextColor(Color.WHITE);
            }
            bt.setSelected(!bt.isSelected());
        }
    }

    /**
     * A caller passing 1 gets mFilter 1 only if at least one field flag is 1. For example,
     * applying with nothing chosen yields "filter":0. Passing 0 forces 0 whatever is chosen.
     */
    private void checkFilter(Integer filter) {
        if (filter.equals(1)) {
            if (mFilterPosition.equals(1) || mFilterLocation.equals(1) || mFilterDate.equals(1) ||
                    mFilterDevicePrivilege.equals(1) || mFilterDeviceFingerprint.equals(1) || mFilterDevicePassword.equals(1) ||
                    mFilterDeviceCard.equals(1) || mFilterDeviceFace.equals(1)) {
                mFilter = 1;
            } else {
                mFilter = 0;
            }
        } else {
            mFilter = 0;
        }

        // A new object is built on each call, so nothing carries over between clear and apply
        // within one visit.
        this.jsonObjectFilter = new JSONObject();

        try {

            // Every field flag is written whatever mFilter is; the detail keys are added only for
            // fields whose flag is 1.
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
                // The whole date list is stored next to the two formatted bounds.
                jsonObjectFilter.put("dates", mDates);
                jsonObjectFilter.put("start_date", mStartDate);
                jsonObjectFilter.put("end_date", mEndDate);
            }

            jsonObjectFilter.put("filter_device_privilege", mFilterDevicePrivilege);
            if (mFilterDevicePrivilege.equals(1)) {
                // The live list object is stored rather than a copy of its values.
                jsonObjectFilter.put("device_privilege", mDevicePrivilege);
            }

            jsonObjectFilter.put("filter_device_fingerprint", mFilterDeviceFingerprint);
            if (mFilterDeviceFingerprint.equals(1)) {
                jsonObjectFilter.put("device_fingerprint", mDeviceFingerprint);
            }

            jsonObjectFilter.put("filter_device_password", mFilterDevicePassword);
            if (mFilterDevicePassword.equals(1)) {
                jsonObjectFilter.put("device_password", mDevicePassword);
            }

            jsonObjectFilter.put("filter_device_card", mFilterDeviceCard);
            if (mFilterDeviceCard.equals(1)) {
                jsonObjectFilter.put("device_card", mDeviceCard);
            }

            jsonObjectFilter.put("filter_device_face", mFilterDeviceFace);
            if (mFilterDeviceFace.equals(1)) {
                jsonObjectFilter.put("device_face", mDeviceFace);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "checkFilter => " + jsonObjectFilter.toString());
    }

    private void clearFilter() {
        // Passing 0 sets "filter" to 0, but the field flags and chosen values are still written as
        // currently selected.
        checkFilter(0);

        Intent i = new Intent();
        i.putExtra("filter", jsonObjectFilter.toString());
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Passing 1 makes "filter" 1 only if at least one field was set.
     */
    private void applyFilter() {
        checkFilter(1);

        Intent i = new Intent();
        i.putExtra("filter", jsonObjectFilter.toString());
        setResult(RESULT_OK, i);
        finish();
    }
}
