/*
 * Collects a new customer's details on a form, prefilled with an email passed in the launching
 * Intent, and posts them to the server. On create, the views are bound, one shared progress dialog
 * is built, and business types are fetched to fill the spinner; the chosen type's id is kept in a
 * field. The save menu action runs validation first and only then builds a JSON payload, encodes
 * it with Fin.encodeData and posts it. A successful reply closes the screen. Both network calls
 * show the same progress dialog, and every response and error callback dismisses it.
 */
package com.zalmedor.kitasatu.ui.customer.welcome_mail;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.BusinessType;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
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

public class WelcomeMailAddActivity extends BaseActivity {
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
    @BindView(R.id.spinner_business_type)
    MaterialSpinner spinner_business_type;
    private ActionBar actionBar;
    ProgressDialog progressDialog;
    /**
     * Sent as business_type_id. It stays 0 until the business-type list arrives with at least one
     * entry, and after that it follows the spinner selection by position.
     */
    private int business_type_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_welcome_mail_add);
        // Binding must follow setContentView, since the annotated fields are filled by looking up
        // ids in the inflated layout. initialize() reads input_email, so it must run after
        // binding.
        ButterKnife.bind(this);
        initialize();
        initToolbar();
    }

    private void initialize() {
        DialogFactory dialogFactory = new DialogFactory();
        // The dialog is created here, before getBusinessType shows it; saveCustomer also relies on
        // it existing.
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.authenticating));
        String email = getIntent().getStringExtra("email");
        // The user can still edit the prefilled email, and validation checks the edited value, not
        // the extra.
        input_email.setText(email);
        getBusinessType();
    }

    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar's bar here because setSupportActionBar was just
        // called with it.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.add_customer));
        Tools.systemBarLolipop(this);
    }

    /**
     * Sends trimmed field text plus the staff id from the stored user JSON. In this class it runs
     * only after validationAddInput returned true.
     */
    private void saveCustomer(){
        progressDialog.show();
        JSONObject dataSend = new JSONObject();
        try{
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            // staff_id comes from user_id in the JSON string that PreferencesHelper.getDataUser
            // returns; a parse failure lands in the catch below.
            JSONObject objectUser = new JSONObject(preferencesHelper.getDataUser());
            dataSend.put("staff_id", objectUser.getString("user_id"));
            // customer_type is the fixed value "1" for every customer added from this screen.
            dataSend.put("customer_type", "1");
            dataSend.put("email", input_email.getText().toString().trim());
            dataSend.put("name", input_name.getText().toString().trim());
            dataSend.put("address", input_address.getText().toString().trim());
            // The company phone goes under "telp" and the contact person's phone goes under
            // "phone", so the keys differ from the field names.
            dataSend.put("telp", input_phone.getText().toString().trim());
            dataSend.put("phone", input_phone_person.getText().toString().trim());
            dataSend.put("contact_person", input_contact_person.getText().toString().trim());
            dataSend.put("note", input_note.getText().toString().trim());
            // This is 0 if the business-type list never loaded or was empty.
            dataSend.put("business_type_id", business_type_id);
        }catch (JSONException e){
            e.printStackTrace();
        }
        Log.d("add cust", dataSend.toString());
        // The JSON text is passed through Fin.encodeData and posted as a plain string body, not as
        // a JSON body.
        String encrypt = Fin.encodeData(dataSend.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "customer/save_customer_ess")
                .addStringBody(encrypt)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result add", response.toString());
                        progressDialog.dismiss();
                        try{
                            // Only a true "success" closes the screen; false keeps the form filled
                            // so the user can retry. A missing "success" key throws JSONException
                            // and shows "Server Error".
                            if(response.getBoolean("success")){
                                Toast.makeText(getApplicationContext(), getString(R.string.success_add_customer), Toast.LENGTH_LONG).show();
                                finish();
                            }else{
                                Toast.makeText(getApplicationContext(), getString(R.string.failed_add_customer), Toast.LENGTH_LONG).show();
                            }
                        }catch (JSONException ex){
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or HTTP failure the dialog is dismissed and the form keeps
                        // its input.
                        progressDialog.dismiss();
                        anError.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Keeps the parsed BusinessType list beside the name list so a spinner position maps to an id.
     * For example, data [{id 4, "Retail"}, {id 7, "Food"}] shows Retail and Food, sets
     * business_type_id to 4, and picking position 1 sets it to 7.
     */
    private void getBusinessType(){
        progressDialog.show();
        AndroidNetworking.get(Fin.ENDPOINT_API + "customer/get_business_type")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result business type", response.toString());
                        progressDialog.dismiss();
                        try{
                            if(response.getBoolean("success")){
                                // A missing "data" array throws JSONException, which shows "Data
                                // not Valid".
                                List<BusinessType> businessTypes = new Gson().fromJson(response.getJSONArray("data").toString(),
                                        new TypeToken<List<BusinessType>>(){}.getType());
                                ArrayList<String> businessTypeName = new ArrayList<>();
                                for(int i=0;i<businessTypes.size();i++){
                                    businessTypeName.add(businessTypes.get(i).getName());
                                }
                                // The spinner shows the first item at the start, so the id is set
                                // to match it without waiting for a selection event.
                                if(businessTypes.size()>0)
                                    business_type_id = businessTypes.get(0).getBusiness_type_id();
                                spinner_business_type.setItems(businessTypeName);
                                spinner_business_type.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                        // The listener indexes the same list whose names were
                                        // given to setItems, so positions line up.
                                        business_type_id = businessTypes.get(position).getBusiness_type_id();
                                    }
                                });
                            }else{
                                Toast.makeText(getApplicationContext(), "Business Type not Found", Toast.LENGTH_LONG).show();
                            }
                        }catch (JSONException ex){
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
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
     * Checks each required field and sets or clears its error, so every problem shows at once
     * instead of stopping at the first one. The note field is optional and is not checked.
     */
    private boolean validationAddInput() {
        boolean valid = true;
        String email = input_email.getText().toString().trim();
        String name = input_name.getText().toString().trim();
        String address = input_address.getText().toString().trim();
        String phone_number = input_phone.getText().toString().trim();
        String phone_person = input_phone_person.getText().toString().trim();
        String contact_person = input_contact_person.getText().toString().trim();

        // An email passes only if it matches Android's EMAIL_ADDRESS pattern.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            input_email.setError("enter a valid email address");
            valid = false;
        } else {
            // Clearing the error removes a stale message once the user has fixed a field and taps
            // save again.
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

        if (phone_number.isEmpty()) {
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
        return valid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow closes the screen without saving.
        if (itemId == android.R.id.home) {
            finish();
        }else if(itemId == R.id.action_save){
            if(validationAddInput())
                saveCustomer();
        }
        // Returns true for every item, so all menu selections count as handled.
        return true;
    }
}
