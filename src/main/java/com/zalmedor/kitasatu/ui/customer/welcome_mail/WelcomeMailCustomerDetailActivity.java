/*
 * Shows one customer's details taken from the launching Intent and lets the user call the contact
 * or the company, or search for the company address in a map app. Setup asks for any missing
 * runtime permissions, fills the text views from the customer, sets up the toolbar, then fetches
 * the business-type list from the server. The customer's business type is shown by matching its id
 * against that list. The customer field, read once during setup, is shared by the response
 * callback and by every click handler.
 */
package com.zalmedor.kitasatu.ui.customer.welcome_mail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.BusinessType;
import com.zalmedor.kitasatu.data.model.CustomerEss;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeMailCustomerDetailActivity extends BaseActivity {

    /**
     * Views are package-private because the binding class in this package writes them directly.
     * They are null until ButterKnife.bind runs in onCreate, and null again after unbind.
     */
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_job_title_location)
    TextView tv_job_title_location;
    @BindView(R.id.tv_company_email)
    TextView tv_company_email;
    @BindView(R.id.tv_company_phone)
    TextView tv_company_phone;
    @BindView(R.id.tv_contact_person)
    TextView tv_contact_person;
    @BindView(R.id.tv_contact_phone)
    TextView tv_contact_phone;
    @BindView(R.id.tv_business_type)
    TextView tv_business_type;
    @BindView(R.id.tv_note)
    TextView tv_note;
    @BindView(R.id.lyt_business_type)
    LinearLayout lyt_business_type;

    /**
     * Built in initialize and shown while the business-type request is pending; both the response
     * path and the error path dismiss it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Read from the "data_customer" extra and null when that extra is absent. In that case the
     * views keep their layout text and no business type is matched.
     */
    private CustomerEss customer;
    private ActionBar actionBar;
    /**
     * Request code sent with the permission request, so its answer can be told apart from other
     * requests.
     */
    final int permissionRequestCode = 1;
    /**
     * INTERNET and ACCESS_NETWORK_STATE are normal permissions granted at install when declared,
     * so in practice the runtime prompt is about CALL_PHONE.
     */
    final String[] requiredPermissions = new String[] {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.CALL_PHONE
    };

    /**
     * Holds the latest successful business-type list; each success replaces its whole content.
     */
    private List<BusinessType> businessTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first, and ButterKnife.bind has to follow setContentView because it
        // looks the views up in the inflated layout.
        activityComponent().inject(this);
        setContentView(R.layout.activity_welcome_mail_customer_detail);

        ButterKnife.bind(this);

        // requestPermissions does not wait for the user's answer, so setup carries on at once. The
        // call handlers check CALL_PHONE again at click time.
        if (!hasPermissions(WelcomeMailCustomerDetailActivity.this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
        }

        // initialize must come before getBusinessType, which uses the progress dialog and the
        // customer that initialize sets.
        initialize();
        initToolbar();
        getBusinessType();
    }

    /**
     * Returns false at the first permission that is not granted. It returns true below API 23,
     * where permissions are granted at install, and also when context or permissions is null.
     * Example: on API 23+ with CALL_PHONE denied, the loop passes the first two entries and
     * returns false at the third.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void initialize() {
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        customer = (CustomerEss) getIntent().getSerializableExtra("data_customer");

        if (customer != null)
        {
            tv_name.setText(customer.getCompany_name());
            tv_job_title_location.setText(customer.getCompany_address());
            tv_company_email.setText(customer.getCompany_email());
            tv_company_phone.setText(customer.getCompany_phone());
            tv_contact_person.setText(customer.getContact_name());
            tv_contact_phone.setText(customer.getContact_phone());
            tv_note.setText(customer.getNote());

        }
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // setSupportActionBar must run first; otherwise getSupportActionBar has no toolbar to
        // return here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.prospect_detail));

        Tools.systemBarLolipop(this);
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
                        // Dismissed before parsing, so the dialog also closes when the body turns
                        // out to be invalid.
                        mProgressDialog.dismiss();
                        try {
                            // A missing "success" or "data" key throws JSONException, and the
                            // catch below shows the "Data not Valid" toast.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                List<BusinessType> businessTypes = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<List<BusinessType>>() {}.getType());
                                List<String> items = new ArrayList<>();
                                for (int i = 0; i < businessTypes.size(); i++) {
                                    // Compares the customer's type id with each entry. If several
                                    // match, the last one wins; if none match, the text view keeps
                                    // its layout text. Example: a customer with id 3 and entries
                                    // with ids 1, 3 and 5 gets the name of the second entry.
                                    if (customer != null && customer.getBusiness_type_id() == businessTypes.get(i).getBusiness_type_id()) {
                                        tv_business_type.setText(businessTypes.get(i).getName());
                                    }
                                    items.add(businessTypes.get(i).getName());
                                }

                                // Clear then addAll replaces the stored list instead of appending
                                // to an earlier fetch.
                                businessTypeList.clear();
                                businessTypeList.addAll(businessTypes);

                            } else {
                                Toast.makeText(WelcomeMailCustomerDetailActivity.this.getApplicationContext(), "Business Type not Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(WelcomeMailCustomerDetailActivity.this.getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // On a network or HTTP failure the dialog closes and a generic toast
                        // appears; tv_business_type is left as it was.
                        error.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast toast = Toast.makeText(WelcomeMailCustomerDetailActivity.this.getApplicationContext(), "Server error", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
    }

    public void clickCallContact(View view) {
        // Without a contact phone there is nothing to dial, so the click does nothing.
        if (customer.getContact_phone() == null)
            return;

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customer.getContact_phone()));
        // ACTION_CALL dials directly and needs CALL_PHONE. Without that permission a toast is
        // shown and no call is started.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Toast toast = Toast.makeText(getApplicationContext(), "Tidak ada hp", Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        startActivity(intent);
    }

    public void clickCallCompany(View view) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customer.getCompany_phone()));
        // Unlike clickCallContact, a missing permission here returns silently, with no toast.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    public void clickCheckAddress(View view) {
        // A geo:0,0?q= URI asks a map app to search for the text after q. Uri.encode escapes it
        // first, so "Main St 5" becomes "Main%20St%205".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+Uri.encode(customer.getCompany_address()) ));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no selection is passed on; only Home does anything, and
        // it closes the screen.
        return true;
    }

    private String showErrorTask(Integer errorcode, String errorMessage) {
        // Codes outside -1 to 4 reach default and return this dash unchanged.
        String message = "-";
        // The known codes fall through, so each of them ends with KS_APK_3
        switch (errorcode) {
            case -1:
                message = getString(R.string.KS_SER_1);
            case 1:
                message = getString(R.string.KS_SER_2) + " " + errorMessage + " " + getString(R.string.KS_SER_3);
            case 2:
                message = getString(R.string.KS_SER_2) + " " + errorMessage + " " + getString(R.string.KS_SER_3);
            case 3:
                message = getString(R.string.KS_SER_4);
            case 4:
                message = getString(R.string.KS_APK_3);
                break;
            default:
                break;
        }
        return message;
    }

}
