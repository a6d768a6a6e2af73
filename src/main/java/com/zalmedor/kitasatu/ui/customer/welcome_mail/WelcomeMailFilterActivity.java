/*
 * Lets the user pick a business type and a date range, then returns the choice as a JSON string in
 * the "filter" extra of a RESULT_OK Intent. The business-type spinner is filled from the server,
 * with an all-data entry at position 0 whose id 0 means no business-type filter. The date range
 * arrives through a FragmentDialogDateRange callback. Both choices only set fields; checkFilter
 * turns those fields into jsonObjectFilter, which applyFilter and clearFilter send back before
 * finishing.
 */
package com.zalmedor.kitasatu.ui.customer.welcome_mail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.balysv.materialripple.MaterialRippleLayout;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.BusinessType;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogDateRange;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeMailFilterActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private ProgressDialog mProgressDialog;

    private MaterialRippleLayout btnApplyFilter;
    private MaterialRippleLayout btnClearFilter;
    private TextView tv_date;
    private MaterialSpinner spinner_business_type;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    // FILTER
    private Integer filter_business_type = 0;
    private Integer filter_city = 0;
    /**
     * Set to 1 once a date range is picked; nothing on this screen sets it back to 0.
     */
    private Integer filter_date = 0;
    private Integer filter_tipe = 0;
    private Integer mFilterLogVerify = 0;
    /**
     * Id chosen in the spinner. 0 is the all-data entry and keeps filter_business_type at 0.
     */
    private Integer business_type_id = 0;

    /**
     * Filled by the date dialog callback. mStartDate and mEndDate hold the first and last dates as
     * yyyy-MM-dd strings.
     */
    private List<Date> mDates;
    private String mStartDate;
    private String mEndDate;

    /**
     * Rebuilt from scratch by each checkFilter call and read right afterwards by applyFilter or
     * clearFilter.
     */
    private JSONObject jsonObjectFilter;
    /**
     * Overall flag sent as "filter". It is 1 only when applying with at least one active
     * criterion.
     */
    private Integer mFilter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_mail_filter);
        initialize();
        initToolbar();
    }

    private void initialize() {
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.authenticating));

        tv_date = (TextView) findViewById(R.id.tv_date);
        btnApplyFilter = (MaterialRippleLayout) findViewById(R.id.btn_apply_filter);
        btnClearFilter = (MaterialRippleLayout) findViewById(R.id.btn_clear_filter);
        spinner_business_type = (MaterialSpinner) findViewById(R.id.spinner_business_type);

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
        // The request starts during setup, so the spinner has no server items until the response
        // arrives.
        getBusinessType();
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
     * Only the date row reacts; any other view id passed here is ignored.
     */
    public void onFieldClicked(View view) {
        switch (view.getId()) {
            case R.id.lyt_date:
                showDialogDateRange();
                break;
            default:
                break;
        }
    }

    private void getBusinessType() {
        mProgressDialog.show();
        AndroidNetworking.get(Fin.ENDPOINT_API + "customer/get_business_type")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result business type", response.toString());
                        // Closed before parsing, so the dialog also goes away when the body is
                        // invalid.
                        mProgressDialog.dismiss();
                        try {
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                List<BusinessType> businessTypes = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<List<BusinessType>>() {}.getType());
                                List<String> items = new ArrayList<>();

                                // "All data" entry goes first so spinner positions match the list
                                BusinessType allBusinessType = new BusinessType();
                                // Id 0 is the value onItemSelected treats as no business-type
                                // filter.
                                allBusinessType.setBusiness_type_id(0);
                                allBusinessType.setName(getString(R.string.all_data));
                                businessTypes.add(0, allBusinessType);

                                for (int i = 0; i < businessTypes.size(); i++) {
                                    items.add(businessTypes.get(i).getName());
                                }

                                // After the insert the list always has at least one entry, so this
                                // sets business_type_id to the all-data id 0.
                                if (businessTypes.size() > 0)
                                    business_type_id = businessTypes.get(0).getBusiness_type_id();
                                spinner_business_type.setItems(items);
                                // Spinner positions match businessTypes indexes because items was
                                // built from the same list in the same order.
                                spinner_business_type.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                                        // Example: position 0 gives id 0 and flag 0, while an
                                        // entry with id 7 gives flag 1. A server entry whose id is
                                        // 0 would also count as no filter.
                                        business_type_id = businessTypes.get(position).getBusiness_type_id();
                                        if (business_type_id != 0) {
                                            filter_business_type = 1;
                                        } else {
                                            filter_business_type = 0;
                                        }
                                    }
                                });

                            } else {
                                Toast.makeText(WelcomeMailFilterActivity.this.getApplicationContext(), "Business Type not Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(WelcomeMailFilterActivity.this.getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // On failure the spinner is never filled and filter_business_type stays 0,
                        // so only the date filter can take effect.
                        error.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast toast = Toast.makeText(WelcomeMailFilterActivity.this.getApplicationContext(), "Server error", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
    }

    private void showDialogDateRange() {
        fragmentManager = getSupportFragmentManager();
        FragmentDialogDateRange selectDateProduction = new FragmentDialogDateRange();
        selectDateProduction.setTitle(getString(R.string.choose_date_range));
        selectDateProduction.setType(2);
        selectDateProduction.setMode(2);
        // sendResult acts only on request code 0; results carrying any other code are ignored.
        selectDateProduction.setRequestCode(0);
        selectDateProduction.setLastMonthMinus(-2);

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        // Added over the whole activity content and pushed on the back stack, so Back or
        // dismissFragment can remove it.
        transaction.add(android.R.id.content, selectDateProduction)
                .addToBackStack(null)
                .commit();

        // commit only schedules the transaction, so these callbacks are in place before the
        // fragment runs.
        selectDateProduction.setOnCallbackResult(new FragmentDialogDateRange.CallbackResult() {
            @Override
            public void sendResult(int requestCode, List<Date> dates) {
                if (requestCode == 0) {
                    filter_date = 1;
                    mDates = dates;
                    // Uses the first and last entries as the ends of the range, so the list needs
                    // at least one date; a single date gives the same start and end.
                    Date firstDate = dates.get(0);
                    Date lastDate = dates.get(dates.size()-1);

                    // The yyyy-MM-dd values go into the JSON, while the dd MMM yyyy pair is only
                    // the label shown on screen.
                    mStartDate = Tools.getFormattedDate(firstDate, "yyyy-MM-dd");
                    mEndDate = Tools.getFormattedDate(lastDate, "yyyy-MM-dd");

                    String dateInfo = Tools.getFormattedDate(firstDate, "dd MMM yyyy") + " - " + Tools.getFormattedDate(lastDate, "dd MMM yyyy");
                    tv_date.setText(dateInfo);
                }
            }
        });

        selectDateProduction.setOnCallbackDismiss(new FragmentDialogDateRange.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }

    /**
     * Returns false when the dialog was never opened, so there is no manager yet, or when no
     * fragments are attached. Otherwise it detaches the first listed fragment and pops the back
     * stack entry added in showDialogDateRange.
     */
    private boolean dismissFragment() {
        if (fragmentManager == null)
            return false;

        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.size() == 0)
            return false;

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.detach(fragments.get(0)).commit();
        fragmentManager.popBackStack();
        return true;
    }

    /**
     * Example: check 1 with a date range and all data selected gives filter 1, filter_date 1 with
     * the dates, and filter_business_type 0. Check 0 forces filter 0 but still writes the
     * per-field flags and values, so "filter" alone tells a clear from an apply.
     */
    private void checkFilter(Integer check) {
        if (check.equals(1)) {
            if (filter_date.equals(1) || filter_business_type.equals(1)) {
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
            // FOR DATES
            jsonObjectFilter.put("filter_date", filter_date);
            // The date keys are written only once a range has been chosen; otherwise they are
            // absent from the JSON.
            if (filter_date.equals(1)) {
                jsonObjectFilter.put("dates", mDates);
                jsonObjectFilter.put("start_date", mStartDate);
                jsonObjectFilter.put("end_date", mEndDate);
            }
            // FOR business_type
            jsonObjectFilter.put("filter_business_type", filter_business_type);
            if (filter_business_type.equals(1)) {
                jsonObjectFilter.put("business_type", business_type_id);
            }
        } catch (JSONException e) {
            // If a put fails, the trace is printed and whatever was already put is still sent
            // back.
            e.printStackTrace();
        }
        Log.d("Check Filter", "checkFilter => " + jsonObjectFilter.toString());
    }

    private void clearFilter() {
        // Sends filter 0 with RESULT_OK. The Up button differs, since it finishes without setting
        // any result.
        checkFilter(0);
        Intent i = new Intent();
        i.putExtra("filter", jsonObjectFilter.toString());
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    private void applyFilter() {
        // Same result shape as clearFilter; only the overall filter flag can differ.
        checkFilter(1);
        Intent i = new Intent();
        i.putExtra("filter", jsonObjectFilter.toString());
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED and no "filter"
            // extra.
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}
