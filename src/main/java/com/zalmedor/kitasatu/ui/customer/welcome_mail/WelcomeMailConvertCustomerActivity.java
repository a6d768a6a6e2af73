/*
 * Screen that turns the record passed in the launching intent as "data_customer" into a customer
 * by posting a form to the customer/convert_ess_customer endpoint. initialize fills the text
 * fields from that record, then fetches business types for the spinner and preselects the record's
 * business type id. Province, city and sub-district are picked through three fragment dialogs
 * opened in that order; each dialog gets the level above as its "data" argument, and each choice
 * clears the levels below it. The save menu item runs validationAddInput, asks for confirmation,
 * and only then calls saveCustomer, which builds the JSON, encodes it with Fin.encodeData and
 * posts it; a success response finishes the activity.
 */
package com.zalmedor.kitasatu.ui.customer.welcome_mail;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.BusinessType;
import com.zalmedor.kitasatu.data.model.CustomerEss;
import com.zalmedor.kitasatu.data.model.Province;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogCity;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogProvince;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogSubDistrict;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeMailConvertCustomerActivity extends BaseActivity {


    @BindView(R.id.lyt_province)
    LinearLayout _lytProvince;
    @BindView(R.id.lyt_city)
    LinearLayout _lytCity;
    @BindView(R.id.lyt_sub_district)
    LinearLayout _lytSubDistrict;


    @BindView(R.id.tv_province)
    TextView _tvProvice;
    @BindView(R.id.tv_city)
    TextView _tvCity;
    @BindView(R.id.tv_sub_district)
    TextView tv_sub_district;


    @BindView(R.id.input_email)
    EditText input_email;
    @BindView(R.id.input_name)
    EditText input_name;
    @BindView(R.id.input_address)
    EditText input_address;
    @BindView(R.id.input_note)
    EditText input_note;
    @BindView(R.id.input_phone)
    EditText input_phone;
    @BindView(R.id.input_contact_person)
    EditText input_contact_person;
    @BindView(R.id.input_phone_person)
    EditText input_phone_person;
    @BindView(R.id.input_email_cc1)
    EditText input_email_cc1;
    @BindView(R.id.input_email_cc2)
    EditText input_email_cc2;
    @BindView(R.id.spinner_business_type)
    MaterialSpinner spinner_business_type;

    /**
     * Set in initToolbar; the title is set here, and the home button it enables is handled in
     * onOptionsItemSelected.
     */
    private ActionBar actionBar;
    private FragmentDialogProvince fragmentDialogProvince;
    private FragmentDialogSubDistrict fragmentDialogSubDistrict;

    private FragmentDialogCity fragmentDialogCity;
    /**
     * Written only by the dialog callbacks. A province choice nulls city and sub-district, and a
     * city choice nulls sub-district, so a non-null lower level was always picked after the latest
     * choice above it.
     */
    private Province choosedProvince, choosedCity, choosedSubDistrict;
    /**
     * Stays null until the first dialog is opened, which dismissFragment checks before using it;
     * each show method reassigns it and the shared transaction field.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    /**
     * Created in initialize and shown for both network calls; each response and error path
     * dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Null when the intent carries no "data_customer" extra; saveCustomer reads its customer id
     * for customer_id_ess.
     */
    private CustomerEss customerEss;

    /**
     * Zero means no type is known yet. It starts from the record, is replaced by the first fetched
     * type if still zero, follows later spinner selections, and is sent as business_type_id.
     */
    private int business_type_id = 0;

    /**
     * setContentView must come before ButterKnife.bind so the bound views exist, and initialize
     * must follow bind because it sets listeners and text on those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_welcome_mail_convert_customer);
        ButterKnife.bind(this);
        initialize();
        initToolbar();
    }

    private void initialize(){
        DialogFactory dialogFactory = new DialogFactory();
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.authenticating));

        _lytProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogProvince();
            }
        });
        _lytCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogCity();
            }
        });
        _lytSubDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogSubDistrict();
            }
        });

        // Without the extra, every field stays empty and business_type_id stays 0, so
        // getBusinessType falls back to the first type.
        customerEss = (CustomerEss) getIntent().getSerializableExtra("data_customer");
        if(customerEss != null){
            input_email.setText(customerEss.getCompany_email());
            input_name.setText(customerEss.getCompany_name());
            input_address.setText(customerEss.getCompany_address());
            input_phone.setText(customerEss.getCompany_phone());
            input_contact_person.setText(customerEss.getContact_name());
            input_phone_person.setText(customerEss.getContact_phone());
            input_note.setText(customerEss.getNote());
            business_type_id = customerEss.getBusiness_type_id();
        }
        // Called after business_type_id is taken from the record so the response handler can
        // preselect the matching spinner item.
        getBusinessType();
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.add_to_customer));
        Tools.systemBarLolipop(this);
    }

    /**
     * Each call creates a new dialog fragment and adds it over android.R.id.content with a back
     * stack entry. commit only schedules the transaction, so the callbacks set just after it are
     * registered on the same fragment instance.
     */
    private void showDialogProvince(){
        fragmentManager = getSupportFragmentManager();
        fragmentDialogProvince = new FragmentDialogProvince();
        fragmentDialogProvince.setRequestCode(100);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialogProvince).addToBackStack(null).commit();

        fragmentDialogProvince.setOnCallbackResult(new FragmentDialogProvince.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Province result) {
                // A new province clears the city and sub-district, choices and labels alike, since
                // they were picked under the previous province.
                if(requestCode == 100) {
                    _tvProvice.setText(result.getNama());
                    choosedProvince = result;
                    choosedCity = null;
                    choosedSubDistrict = null;
                    _tvCity.setText("");
                    tv_sub_district.setText("");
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

    private void showDialogCity(){
        fragmentManager = getSupportFragmentManager();
        fragmentDialogCity = new FragmentDialogCity();

        Bundle bundle = new Bundle();
        // Passes the chosen province to the city dialog; this is null when no province has been
        // picked yet.
        bundle.putSerializable("data", choosedProvince);
        fragmentDialogCity.setArguments(bundle);

        fragmentDialogCity.setRequestCode(100);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialogCity).addToBackStack(null).commit();

        fragmentDialogCity.setOnCallbackResult(new FragmentDialogCity.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Province result) {
                // A null result is ignored, so the earlier city and sub-district stay as they
                // were.
                if(requestCode == 100 && result != null) {
                    _tvCity.setText(result.getNama());
                    choosedCity = result;
                    choosedSubDistrict = null;
                    tv_sub_district.setText("");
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

    private void showDialogSubDistrict(){
        fragmentManager = getSupportFragmentManager();
        // Kept only in a local variable; the result and dismiss callbacks are attached to this
        // same instance before the method returns.
        FragmentDialogSubDistrict dialogSubDistrict = new FragmentDialogSubDistrict();

        Bundle bundle = new Bundle();
        // The city chosen last, or null if none, is what the sub-district dialog receives.
        bundle.putSerializable("data", choosedCity);
        dialogSubDistrict.setArguments(bundle);

        dialogSubDistrict.setRequestCode(100);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, dialogSubDistrict).addToBackStack(null).commit();

        dialogSubDistrict.setOnCallbackResult(new FragmentDialogCity.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Province result) {
                // Sub-district is the lowest level on this form, so no other choice is cleared
                // here.
                if(requestCode == 100 && result != null) {
                    tv_sub_district.setText(result.getNama());
                    choosedSubDistrict = result;
                }
            }
        });

        dialogSubDistrict.setOnCallbackDismiss(new FragmentDialogCity.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }


    /**
     * Detaches the first fragment the manager reports, not necessarily the dialog that called
     * this, then pops its back stack entry, which removes it. Returns false
     * when no dialog has been shown yet (the manager is null) or no fragments exist. Callers
     * ignore the result.
     */
    private boolean dismissFragment(){
        if(fragmentManager == null) return false;
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments == null || fragments.size() == 0) return false;
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.detach(fragments.get(0)).commit();
        fragmentManager.popBackStack();
        return true;
    }

    /**
     * Reached only after validationAddInput has passed, so all three region choices are non-null
     * here. customerEss is read directly, so it must have come in through the intent.
     */
    private void saveCustomer(){
        progressDialog.show();
        JSONObject params = new JSONObject();
        try {
            PreferencesHelper mPrefHelper = new PreferencesHelper(getApplicationContext());
            // The staff id comes from the stored user JSON. If parsing it or any put fails, the
            // exception is caught and the request is still sent with the keys added up to that
            // point.
            JSONObject dataUser = new JSONObject(mPrefHelper.getDataUser());
            params.put("staff_id",dataUser.getString("user_id"));
            params.put("customer_id_ess",customerEss.getCustomer_id());
            params.put("customer_type","1");
            params.put("email",input_email.getText().toString().trim());
            params.put("name",input_name.getText().toString().trim());
            params.put("address",input_address.getText().toString().trim());
            params.put("telp",input_phone.getText().toString().trim());
            params.put("phone",input_phone_person.getText().toString().trim());
            params.put("contact_person",input_contact_person.getText().toString().trim());
            params.put("code_kecamatan",choosedSubDistrict.getKode());
            // Kelurahan code and name are sent as empty strings because this form collects no
            // level below sub-district.
            params.put("code_kelurahan","");
            params.put("code_kota",choosedCity.getKode());
            params.put("code_propinsi",choosedProvince.getKode());
            params.put("nama_kecamatan",choosedSubDistrict.getNama());
            params.put("nama_kelurahan","");
            params.put("nama_kota",choosedCity.getNama());
            params.put("nama_propinsi",choosedProvince.getNama());
            params.put("note",input_note.getText().toString().trim());
            params.put("business_type_id",business_type_id);

            String email_cc1 = input_email_cc1.getText().toString().trim();
            String email_cc2 = input_email_cc2.getText().toString().trim();
            if(!email_cc1.isEmpty() && !email_cc2.isEmpty()){
                params.put("email_cc",email_cc1+","+email_cc2);
            }else if(!email_cc1.isEmpty()){
                params.put("email_cc",email_cc1);
            }else if(!email_cc2.isEmpty()){
                params.put("email_cc",email_cc2);
            }else{
                params.put("email_cc","");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("add cust",params.toString());
        // The encoded string, not the JSON object, is posted as the raw request body.
        String enc_params = Fin.encodeData(params.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API+"customer/convert_ess_customer")
                .addStringBody(enc_params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result add" , response.toString());
                        progressDialog.dismiss();
                        try {
                            Boolean success = response.getBoolean("success");
                            // Only a true success closes the screen. A false value keeps the form
                            // so the user can retry, and a missing "success" key raises
                            // JSONException, which shows "Server Error".
                            if(success){
                                Toast.makeText(getApplicationContext(), getString(R.string.success_convert_customer), Toast.LENGTH_LONG).show();
                                finish();
                            }else{
                                Toast.makeText(getApplicationContext(), getString(R.string.failed_convert_customer), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        anError.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Shows the progress dialog, which was created just before this call in initialize, and fills
     * the spinner from the "data" array of the response.
     */
    private void getBusinessType(){
        progressDialog.show();
        AndroidNetworking.get(Fin.ENDPOINT_API + "customer/get_business_type")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result business type" , response.toString());
                        progressDialog.dismiss();
                        try {
                            Boolean status = response.getBoolean("success");
                            if(status){
                                Gson gson = new Gson();
                                final List<BusinessType> businessTypes = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<List<BusinessType>>(){}.getType());
                                List<String> businessTypeString = new ArrayList<>();
                                // selectedIndex ends at the last item whose id matches
                                // business_type_id, or 0 when none matches. For ids [3, 7, 9] and
                                // business_type_id 7 it becomes 1; for business_type_id 5 it stays
                                // 0 while business_type_id keeps 5.
                                int selectedIndex = 0;
                                for(int i=0;i<businessTypes.size();i++) {
                                    if(businessTypes.get(i).getBusiness_type_id() == business_type_id){
                                        selectedIndex = i;
                                    }
                                    businessTypeString.add(businessTypes.get(i).getName());
                                }
                                spinner_business_type.setItems(businessTypeString);
                                if(businessTypes.size() > 0) {
                                    // With no known type, the first fetched id is adopted and the
                                    // spinner's default first item already shows it; otherwise the
                                    // matched index is selected.
                                    if(business_type_id == 0) {
                                        business_type_id = businessTypes.get(0).getBusiness_type_id();
                                    }else{
                                        spinner_business_type.setSelectedIndex(selectedIndex);
                                    }
                                }
                                // The spinner items were built in the same order as businessTypes,
                                // so position maps straight to a list entry.
                                spinner_business_type.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                        business_type_id = businessTypes.get(position).getBusiness_type_id();
                                    }
                                });
                            }else{
                                // On a false flag the spinner stays empty and business_type_id
                                // keeps its current value.
                                Toast.makeText(getApplicationContext(), "Business Type not Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Every check runs instead of stopping at the first failure, so all errors show at once, and
     * each passing field has its old error cleared. Note and the two CC fields are optional and
     * not checked.
     */
    private boolean validationAddInput(){
        boolean valid = true;
        String email = input_email.getText().toString().trim();
        String name = input_name.getText().toString().trim();
        String address = input_address.getText().toString().trim();
        String phone = input_phone.getText().toString().trim();
        String phone_person = input_phone_person.getText().toString().trim();
        String contact_person = input_contact_person.getText().toString().trim();

        // The email must be non-empty and match Android's Patterns.EMAIL_ADDRESS.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            input_email.setError("enter a valid email address");
            valid = false;
        } else {
            input_email.setError(null);
        }

        if (name.isEmpty()) {
            input_name.setError("enter a company name");
            valid = false;
        } else {
            input_name.setError(null);
        }

        if (address.isEmpty()) {
            input_address.setError("enter an address");
            valid = false;
        } else {
            input_address.setError(null);
        }

        if (phone.isEmpty()) {
            input_phone.setError("enter a company phone number");
            valid = false;
        } else {
            input_phone.setError(null);
        }

        if (phone_person.isEmpty()) {
            input_phone_person.setError("enter a contact person phone number");
            valid = false;
        } else {
            input_phone_person.setError(null);
        }

        if (contact_person.isEmpty()) {
            input_contact_person.setError("enter a contact person");
            valid = false;
        } else {
            input_contact_person.setError(null);
        }

        // The region pickers are TextViews, so their errors go on the label and are cleared once a
        // choice exists.
        if(choosedProvince == null){
            _tvProvice.setError("enter a province");
            valid = false;
        }else{
            _tvProvice.setError(null);
        }

        if(choosedCity == null){
            _tvCity.setError("enter a city");
            valid = false;
        }else{
            _tvCity.setError(null);
        }

        if(choosedSubDistrict == null){
            tv_sub_district.setError("enter a sub district");
            valid = false;
        }else{
            tv_sub_district.setError(null);
        }

        return valid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_add, menu);
        return true;
    }

    /**
     * Returns true for every item, including ids not matched below.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:

                // The confirmation dialog opens only when validation passes; its positive button
                // starts saveCustomer, and its negative button just closes it.
                if (validationAddInput()) {
                    new MaterialDialog.Builder(this)
                            .title(getString(R.string.add_to_customer))
                            .content(getString(R.string.convert_welcome_mail_to_customer))
                            .positiveText(getString(R.string.convert))
                            .negativeText(getString(R.string.mdtp_cancel))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    saveCustomer();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback(){
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
