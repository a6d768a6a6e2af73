/*
 * Gathers filter choices from dialog fragments and toggle buttons, packs them into a JSON object
 * and returns it to the caller as the string extra "filter" with RESULT_OK. Field taps go through
 * onFieldClicked to one of three dialogs, each added over android.R.id.content on the back stack.
 * Their result callbacks write the chosen province, city or date range into fields, and their
 * dismiss callbacks call dismissFragment. The toggle handlers keep code lists and 0/1 flags in
 * step. Apply and clear both run checkFilter over this shared state and then finish the activity.
 */
package com.zalmedor.kitasatu.ui.customer;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Province;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogCity;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogDateRange;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogProvince;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class ini guna memfilter tampilan data customer by city atau by province atau by tanggal
 */
public class CustomerFilterActivity extends BaseActivity {

    private ActionBar actionBar;
    private MaterialRippleLayout btnApplyFilter, btnClearFilter;
    private LinearLayout lyt_province, lyt_city;
    private TextView tv_province, tv_city, tv_date;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private FragmentDialogProvince fragmentDialogProvince;
    private FragmentDialogCity fragmentDialogCity;
    private List<Date> mDates;
    private String mStartDate, mEndDate;
    private Province choosedProvince, choosedCity;
    /**
     * Overall flag written into the JSON. checkFilter sets it to 1 only when applying with at
     * least one of the per-field flags set.
     */
    private Integer mFilter = 0;
    /**
     * Per-field flags, each 0 or 1. A flag turns 1 when its dialog returns a choice or its toggle
     * list becomes non-empty, and checkFilter uses it to decide whether to write that field's
     * detail keys.
     */
    private Integer filter_province = 0, filter_city = 0, filter_date = 0,  filter_tipe = 0, mFilterLogVerify = 0;
    /**
     * Selected log type codes (0 or 1) and verify codes (1 to 4). checkBtn keeps each list free of
     * duplicates.
     */
    private List<Integer> mLogType = new ArrayList<>();
    private List<Integer> mLogVerify = new ArrayList<>();
    /**
     * Rebuilt from scratch on every checkFilter call, then serialized into the result intent.
     */
    private JSONObject jsonObjectFilter;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_filter);
        initialize();
        initToolbar();
    }

    private void initialize() {
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.authenticating));

        lyt_province = (LinearLayout) findViewById(R.id.lyt_province);
        lyt_city = (LinearLayout) findViewById(R.id.lyt_city);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_date = (TextView) findViewById(R.id.tv_date);
        btnApplyFilter = (MaterialRippleLayout) findViewById(R.id.btn_apply_filter);
        btnClearFilter = (MaterialRippleLayout) findViewById(R.id.btn_clear_filter);
        // Clearing returns a result whose "filter" key is 0, so the caller receives a reset signal
        // rather than a cancelled result.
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
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.filter));
        Tools.systemBarLolipop(this);
    }

    /**
     * Sends a tapped field to its dialog by view id. Any other id is ignored.
     */
    public void onFieldClicked(View v) {

        final int id = v.getId();

        switch(id) {
            case R.id.lyt_province :
                showDialogProvince();
                break;
            case R.id.lyt_city :
                showDialogCity();
                break;
            case R.id.lyt_date :
                showDialogDateRange();
                break;
        }

    }

    /**
     * The button's selected state before the tap decides the action. If it was selected, it turns
     * grey and its code is removed; otherwise it turns white and its code is added. For example,
     * tapping btn_log_type_1 once turns mLogType from [] to [1] and filter_tipe to 1, and tapping
     * it again gives [] and 0. Buttons with other ids still change colour and state but leave the
     * list untouched.
     */
    public void btToggleClickLogType(View v) {

        if (v instanceof Button) {
            Button button = (Button)v;
            if (button.isSelected()) {
                button.setTextColor(getResources().getColor(R.color.grey_60));
                Log.d("Button", "isNotSelected");

                if (button.getId() == R.id.btn_log_type_0) {
                    Log.d("Button", "clicked btn_log_type_0");
                    uncheckBtn(mLogType, 0);
                } else if (button.getId() == R.id.btn_log_type_1) {
                    Log.d("Button", "clicked btn_log_type_1");
                    uncheckBtn(mLogType, 1);
                }

            } else {

                button.setTextColor(Color.WHITE);
                Log.d("Button", "isSelected");

                if (button.getId() == R.id.btn_log_type_0) {
                    Log.d("Button", "clicked btn_log_type_0");
                    checkBtn(mLogType, 0);
                } else if (button.getId() == R.id.btn_log_type_1) {
                    Log.d("Button", "clicked btn_log_type_1");
                    checkBtn(mLogType, 1);
                }

            }
            // The state is flipped only after the branch above has read it, so isSelected reflects
            // the state before the tap.
            button.setSelected(!button.isSelected());

            // The flag comes from the list size, so it drops back to 0 once the last code is
            // removed.
            if (mLogType.size() > 0) {
                filter_tipe = 1;
            } else {
                filter_tipe = 0;
            }

            Log.d("Button", "mFilterLogType => " + mLogType);
            Log.d("Button", "mLogType => " + filter_tipe.toString());
        }

    }

    /**
     * Works the same way as btToggleClickLogType, but maps four verify buttons to codes 1 to 4 in
     * mLogVerify. mFilterLogVerify follows whether that list is empty.
     */
    public void btToggleClickLogVerify(View v) {

        if (v instanceof Button) {
            Button button = (Button)v;
            if (button.isSelected()) {
                button.setTextColor(getResources().getColor(R.color.grey_60));
                Log.d("Verify", "isNotSelected");

                if (button.getId() == R.id.btn_log_verify_1) {
                    Log.d("Verify", "clicked btn_log_verify_1");
                    uncheckBtn(mLogVerify, 1);
                } else if (button.getId() == R.id.btn_log_verify_2) {
                    Log.d("Verify", "clicked btn_log_verify_2");
                    uncheckBtn(mLogVerify, 2);
                } else if (button.getId() == R.id.btn_log_verify_3) {
                    Log.d("Verify", "clicked btn_log_verify_3");
                    uncheckBtn(mLogVerify, 3);
                } else if (button.getId() == R.id.btn_log_verify_4) {
                    Log.d("Verify", "clicked btn_log_verify_4");
                    uncheckBtn(mLogVerify, 4);
                }

            } else {

                button.setTextColor(Color.WHITE);
                Log.d("Verify", "isSelected");

                if (button.getId() == R.id.btn_log_verify_1) {
                    Log.d("Verify", "clicked btn_log_verify_1");
                    checkBtn(mLogVerify, 1);
                } else if (button.getId() == R.id.btn_log_verify_2) {
                    Log.d("Verify", "clicked btn_log_verify_2");
                    checkBtn(mLogVerify, 2);
                } else if (button.getId() == R.id.btn_log_verify_3) {
                    Log.d("Verify", "clicked btn_log_verify_3");
                    checkBtn(mLogVerify, 3);
                } else if (button.getId() == R.id.btn_log_verify_4) {
                    Log.d("Verify", "clicked btn_log_verify_4");
                    checkBtn(mLogVerify, 4);
                }

            }
            button.setSelected(!button.isSelected());

            if (mLogVerify.size() > 0) {
                mFilterLogVerify = 1;
            } else {
                mFilterLogVerify = 0;
            }

            Log.d("Verify", "mFilterLogVerify => " + mFilterLogVerify);
            Log.d("Verify", "mLogVerify => " + mLogVerify.toString());
        }

    }


    /**
     * The request code set here is checked again inside the callback. commit only schedules the
     * transaction, so the callbacks set after it are in place before the dialog can report.
     */
    private void showDialogProvince() {
        fragmentManager = getSupportFragmentManager();
        fragmentDialogProvince = new FragmentDialogProvince();

        int requestCode = 100;
        fragmentDialogProvince.setRequestCode(requestCode);

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialogProvince).addToBackStack(null).commit();

        fragmentDialogProvince.setOnCallbackResult(new FragmentDialogProvince.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Province item) {
                if (requestCode == 100) {
                    // Codes are compared as strings, and a different province, or the first one
                    // chosen, clears the city. This is needed because the city dialog is given the
                    // chosen province, so a city from an earlier province would no longer match.
                    if (choosedProvince == null || !String.valueOf(choosedProvince.getKode()).equals(String.valueOf(item.getKode()))) {
                        choosedCity = null;
                        filter_city = 0;
                        tv_city.setText("");
                    }
                    tv_province.setText(item.getNama());
                    choosedProvince = item;
                    filter_province = 1;
                }
            }
        });

        fragmentDialogProvince.setOnCallbackDismiss(new FragmentDialogProvince.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }

    private void showDialogCity() {
        fragmentManager = getSupportFragmentManager();
        fragmentDialogCity = new FragmentDialogCity();
        Bundle bundle = new Bundle();
        // choosedProvince may still be null here if no province has been picked yet.
        bundle.putSerializable("data", choosedProvince);
        fragmentDialogCity.setArguments(bundle);

        int requestCode = 100;
        fragmentDialogCity.setRequestCode(requestCode);

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialogCity).addToBackStack(null).commit();

        fragmentDialogCity.setOnCallbackResult(new FragmentDialogCity.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Province item) {
                if (requestCode == 100) {
                    // A null item leaves the previous city and its flag as they were.
                    if (item != null) {
                        tv_city.setText(item.getNama());
                        choosedCity = item;
                        filter_city = 1;
                    }
                }
            }
        });

        fragmentDialogCity.setOnCallbackDismiss(new FragmentDialogCity.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }

    private void showDialogDateRange() {
        fragmentManager = getSupportFragmentManager();

        FragmentDialogDateRange fragmentDialogDateRange = new FragmentDialogDateRange();
        fragmentDialogDateRange.setTitle(getString(R.string.choose_date_range));
        fragmentDialogDateRange.setType(2);
        fragmentDialogDateRange.setMode(2);

        // Request code 0 is the one this dialog's callback checks for.
        int requestCode = 0;
        fragmentDialogDateRange.setRequestCode(requestCode);

        fragmentDialogDateRange.setLastMonthMinus(-2);

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialogDateRange).addToBackStack(null).commit();

        fragmentDialogDateRange.setOnCallbackResult(new FragmentDialogDateRange.CallbackResult() {
            @Override
            public void sendResult(int requestCode, List<Date> dates) {
                if (requestCode == 0) {
                    filter_date = 1;
                    mDates = dates;
                    // Only the first and last dates of the returned list are kept as the range
                    // ends, so a one-element list gives equal start and end dates. The list must
                    // not be empty. The yyyy-MM-dd form goes into the JSON, while the dd MMM yyyy
                    // form is shown on screen.
                    Date startDate = dates.get(0);
                    Date endDate = dates.get(dates.size()-1);
                    mStartDate = Tools.getFormattedDate(startDate, "yyyy-MM-dd");
                    mEndDate = Tools.getFormattedDate(endDate, "yyyy-MM-dd");
                    tv_date.setText(Tools.getFormattedDate(startDate, "dd MMM yyyy") + " - " + Tools.getFormattedDate(endDate, "dd MMM yyyy"));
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
     * Returns false when no dialog has ever been shown (no manager yet) or the manager reports no
     * fragments. Otherwise it detaches the first fragment the manager lists and pops the back
     * stack to undo the add. Every dialog's dismiss callback ends up here.
     */
    private boolean dismissFragment() {

        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null) {
            return false;
        }
        if (fragmentList.size() == 0) {
            return false;
        }

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.detach(fragmentList.get(0)).commit();
        fragmentManager.popBackStack();

        return true;
    }


    /**
     * The contains check keeps each code at most once, which uncheckBtn relies on.
     */
    public void checkBtn(List<Integer> selected, Integer item) {
        if (!selected.contains(item)) {
            selected.add(item);
        }
    }

    /**
     * remove(i) takes a primitive int, so it removes by index, not by value. After a removal the
     * loop moves past the element that shifted into slot i, so one pass removes at most
     * consecutive copies correctly. This is enough because checkBtn never adds a duplicate.
     */
    public void uncheckBtn(List<Integer> selected, Integer item) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).equals(item)) {
                selected.remove(i);
            }
        }
    }


    /**
     * type 1 means apply: mFilter becomes 1 when any per-field flag is 1. For example, picking
     * only a date range gives filter_date 1 and so mFilter 1. Any other type forces mFilter to 0,
     * but every field's flag and details are still written from the current state. Each filter_*
     * key is always present, while its detail keys appear only when that flag is 1.
     */
    private void checkFilter(Integer type) {
        if (type.equals(1)) {
            if (filter_province.equals(1) || filter_city.equals(1) || filter_date.equals(1) ||
                    filter_tipe.equals(1) || mFilterLogVerify.equals(1)) {
                mFilter = 1;
            } else {
                mFilter = 0;
            }
        } else {
            mFilter = 0;
        }

        jsonObjectFilter = new JSONObject();
        try {
            jsonObjectFilter.put("filter", mFilter);
            jsonObjectFilter.put("filter_province", filter_province);
            if (filter_province.equals(1)) {
                // choosedProvince is non-null here because filter_province is only set to 1
                // together with an assignment from a dialog result.
                jsonObjectFilter.put("province_id", choosedProvince.getKode());
                jsonObjectFilter.put("province_name", choosedProvince.getNama());
            }
            jsonObjectFilter.put("filter_city", filter_city);
            if (filter_city.equals(1)) {
                // choosedCity is non-null here because its flag is set only for a non-null item
                // and is reset to 0 whenever the city is cleared.
                jsonObjectFilter.put("city_id", choosedCity.getKode());
                jsonObjectFilter.put("city_name", choosedCity.getNama());
            }

            jsonObjectFilter.put("filter_date", filter_date);
            if (filter_date.equals(1)) {
                jsonObjectFilter.put("dates", mDates);
                jsonObjectFilter.put("start_date", mStartDate);
                jsonObjectFilter.put("end_date", mEndDate);
            }
            jsonObjectFilter.put("filter_type", filter_tipe);
            if (filter_tipe.equals(1)) {
                jsonObjectFilter.put("type", mLogType);
            }
            jsonObjectFilter.put("filter_verify", mFilterLogVerify);
            if (mFilterLogVerify.equals(1)) {
                jsonObjectFilter.put("log_verify", mLogVerify);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("Check Filter", "checkFilter => " + jsonObjectFilter.toString());
    }

    private void clearFilter() {
        checkFilter(0);
        Intent returnIntent = new Intent();
        // The caller receives the JSON as a string and must parse it back.
        returnIntent.putExtra("filter", jsonObjectFilter.toString());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void applyFilter() {
        checkFilter(1);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("filter", jsonObjectFilter.toString());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * The up arrow finishes without calling setResult, so the caller gets RESULT_CANCELED and no
     * "filter" extra.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returning true for every item marks all menu selections as handled, including ones other
        // than home.
        return true;
    }
}
