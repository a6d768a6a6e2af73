/*
 * Screen for entering a new customer record from typed fields, a province, city and sub-district
 * chain picked through stacked dialog fragments, and a business-type spinner filled from the
 * server when the screen opens. The three Province fields hold the chosen region levels, and a
 * pick at a higher level resets the lower ones so the chain stays consistent. The save menu action
 * runs validationAddInput, and only when that passes does saveCustomer post the data. The caller
 * then receives either the created customer or an already registered one, as a JSON string under
 * "data" with result code 100. One ProgressDialog is shared by the business-type load and the save
 * request.
 */
package com.zalmedor.kitasatu.ui.account.guestbook;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.zalmedor.kitasatu.data.model.Province;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogCity;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogProvince;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogSubDistrict;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestbookCustomerAddActivity extends BaseActivity {

    private ActionBar actionBar;
    /**
     * Region levels chosen in the dialogs, each null until picked. A province pick nulls city and
     * sub-district, and a city pick nulls sub-district. validationAddInput refuses to save while
     * any of them is null, which saveCustomer relies on because it calls getKode and getNama on
     * all three.
     */
    private Province choosedProvince, choosedCity, choosedSubDistrict;
    ProgressDialog progressDialog;
    /**
     * Read from the "messages_id" intent extra when present, otherwise left at 0. It is sent
     * unchanged in the save request.
     */
    private int messages_id = 0;
    /**
     * Id of the selected business type. It is set to the first loaded entry and then updated by
     * the spinner listener. It stays 0 if the list is empty or the load fails, and that 0 is what
     * gets sent.
     */
    private int business_type_id = 0;

    /**
     * Shared by the three showDialog methods and dismissFragment. Each showDialog call reassigns
     * it, and dismissFragment returns false while it is still null, that is, before any picker has
     * been opened.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private FragmentDialogCity fragmentDialogCity;
    private FragmentDialogProvince fragmentDialogProvince;
    private FragmentDialogSubDistrict fragmentDialogSubDistrict;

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
    @BindView(R.id.input_phone)
    EditText input_phone;
    @BindView(R.id.input_note)
    EditText input_note;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_guestbook_customer_add);
        ButterKnife.bind(this);

        if (getIntent().hasExtra("messages_id")) {
            messages_id = getIntent().getIntExtra("messages_id", 0);
        }

        // initialize must run after ButterKnife.bind, because it attaches listeners to bound views
        // and writes into input_email, and those fields are null before binding.
        initialize();
        initToolbar();
    }

    private void initialize() {

        new DialogFactory();
        // The dialog is created here, before getBusinessType at the end of this method shows it
        // for the initial load.
        progressDialog = DialogFactory.createProgressDialog(this, getString(R.string.authenticating));

        _lytProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogProvince();
            }
        });

        _lytCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogCity();
            }
        });

        _lytSubDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSubDistrict();
            }
        });

        // When the "email" extra is absent, getStringExtra returns null, and TextView treats a
        // null text as empty, so the field starts blank.
        String email = getIntent().getStringExtra("email");
        input_email.setText(email);

        // The spinner has no items until this asynchronous response arrives, so a save before then
        // sends business_type_id 0.
        getBusinessType();

    }

    /**
     * Called after initialize in onCreate. It dereferences getSupportActionBar right away, so the
     * layout must contain a Toolbar with id toolbar.
     */
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.add_customer));
        Tools.systemBarLolipop(this);
    }

    /**
     * Adds a fresh province picker over the activity content and pushes the transaction on the
     * back stack, so Back also removes it. Both callbacks are registered on the instance right
     * after commit, and the picker reports its choice and its dismissal through them with request
     * code 100.
     */
    private void showDialogProvince() {
        fragmentManager = getSupportFragmentManager();
        fragmentDialogProvince = new FragmentDialogProvince();
        fragmentDialogProvince.setRequestCode(100);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialogProvince).addToBackStack(null).commit();

        fragmentDialogProvince.setOnCallbackResult(new FragmentDialogProvince.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Province data) {
                if (requestCode == 100) {
                    _tvProvice.setText(data.getNama());
                    // Resetting both lower levels here means the city and sub-district pickers
                    // never receive a parent left over from the previous province.
                    choosedProvince = data;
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

    /**
     * Passes the chosen province as the "data" argument, which is null if none has been picked
     * yet. Choosing a new province clears an earlier city and sub-district choice.
     */
    private void showDialogCity() {
        fragmentManager = getSupportFragmentManager();
        fragmentDialogCity = new FragmentDialogCity();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", choosedProvince);
        fragmentDialogCity.setArguments(bundle);
        // The same request code 100 is used by all three pickers, and each callback checks it
        // before acting.
        fragmentDialogCity.setRequestCode(100);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialogCity).addToBackStack(null).commit();

        fragmentDialogCity.setOnCallbackResult(new FragmentDialogCity.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Province data) {
                if (requestCode == 100) {
                    // A null result is ignored, so the earlier city stays. A real pick also clears
                    // the sub-district, since that belonged to the old city.
                    if (data != null) {
                        _tvCity.setText(data.getNama());
                        choosedCity = data;
                        choosedSubDistrict = null;
                        tv_sub_district.setText("");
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

    private void showDialogSubDistrict() {
        fragmentManager = getSupportFragmentManager();
        FragmentDialogSubDistrict fragmentDialogSubDistrict = new FragmentDialogSubDistrict();
        Bundle bundle = new Bundle();
        // Passes the chosen city, which is null if none has been picked or if a later province
        // pick reset it.
        bundle.putSerializable("data", choosedCity);
        fragmentDialogSubDistrict.setArguments(bundle);
        fragmentDialogSubDistrict.setRequestCode(100);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, fragmentDialogSubDistrict).addToBackStack(null).commit();

        fragmentDialogSubDistrict.setOnCallbackResult(new FragmentDialogCity.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Province data) {
                if (requestCode == 100) {
                    // Only a non-null pick is stored. As the lowest level, nothing below it needs
                    // resetting.
                    if (data != null) {
                        tv_sub_district.setText(data.getNama());
                        choosedSubDistrict = data;
                    }
                }
            }
        });
        fragmentDialogSubDistrict.setOnCallbackDismiss(new FragmentDialogCity.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }

    /**
     * Closes a picker by detaching the first fragment the manager lists and popping the back stack
     * entry its showDialog call pushed. For example, with one picker open, getFragments holds that
     * one picker, which is detached, and its entry is popped. It returns false without doing
     * anything when no picker was ever opened or the manager lists no fragments. The dismiss
     * callbacks ignore the return value.
     */
    private boolean dismissFragment() {
        if (fragmentManager == null)
            return false;

        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments == null)
            return false;

        if (fragments.size() == 0)
            return false;

        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.detach(fragments.get(0)).commit();
        fragmentManager.popBackStack();
        return true;
    }

    /**
     * Builds the customer JSON from trimmed field text, the three region choices and the two id
     * fields, then posts it to customer/add_customer. Only called after validationAddInput returns
     * true, so all three region fields are non-null here. The progress dialog is dismissed in both
     * network callbacks.
     */
    private void saveCustomer() {
        progressDialog.show();

        String urlPost = Fin.ENDPOINT_API + "customer/add_customer";
        JSONObject jsonCustomer = new JSONObject();
        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());

            // The stored user data string is parsed as JSON to read user_id for staff_id. If that
            // or any later put throws, the catch below only prints the trace, and the request
            // still goes out with the keys put before the failure.
            JSONObject jsonUser = new JSONObject(preferencesHelper.getDataUser());
            jsonCustomer.put("messages_id",messages_id);
            jsonCustomer.put("staff_id",jsonUser.getString("user_id"));
            jsonCustomer.put("customer_type","1");
            jsonCustomer.put("email",input_email.getText().toString().trim());
            jsonCustomer.put("name",input_name.getText().toString().trim());
            jsonCustomer.put("address",input_address.getText().toString().trim());
            jsonCustomer.put("telp",input_phone.getText().toString().trim());
            jsonCustomer.put("phone",input_phone_person.getText().toString().trim());
            jsonCustomer.put("contact_person",input_contact_person.getText().toString().trim());
            jsonCustomer.put("code_kecamatan",choosedSubDistrict.getKode());
            // The kelurahan code and name are always sent as empty strings, since this screen has
            // no picker for that level.
            jsonCustomer.put("code_kelurahan","");
            jsonCustomer.put("code_kota",choosedCity.getKode());
            jsonCustomer.put("code_propinsi",choosedProvince.getKode());
            jsonCustomer.put("nama_kecamatan",choosedSubDistrict.getNama());
            jsonCustomer.put("nama_kelurahan","");
            jsonCustomer.put("nama_kota",choosedCity.getNama());
            jsonCustomer.put("nama_propinsi",choosedProvince.getNama());
            jsonCustomer.put("note",input_note.getText().toString().trim());
            jsonCustomer.put("business_type_id",business_type_id);

            String email_cc1 = input_email_cc1.getText().toString().trim();
            String email_cc2 = input_email_cc2.getText().toString().trim();
            // Example: cc1 "A" and cc2 "B" give "A,B". With only one of them filled, that one is
            // sent alone, and with neither filled an empty string is sent, so the key is always
            // present.
            String email_cc = "";

            // CC addresses are sent as a comma-separated list
            if(!email_cc1.isEmpty() && !email_cc2.isEmpty()){
                    email_cc = email_cc1 + "," + email_cc2;
                    jsonCustomer.put("email_cc",email_cc);
            }else if(!email_cc1.isEmpty()){
                jsonCustomer.put("email_cc",email_cc1);
            }else if(!email_cc2.isEmpty()){
                jsonCustomer.put("email_cc",email_cc2);
            }else{
                jsonCustomer.put("email_cc","");
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("add cust",jsonCustomer.toString());
        // The serialized JSON passes through Fin.encodeData, and that output, not the plain JSON,
        // is posted as the raw string body.
        String encryptJsonPost = Fin.encodeData(jsonCustomer.toString());

        AndroidNetworking.post(urlPost)
                .addStringBody(encryptJsonPost)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result add",response.toString());
                        progressDialog.dismiss();

                        try {
                            // A missing "success" key throws JSONException, which lands in the
                            // outer catch and shows the "Server Error" toast while the screen
                            // stays open.
                            Boolean success = response.getBoolean("success");

                            if(success){
                                Toast.makeText(getApplicationContext(),getString(R.string.success_add_customer),Toast.LENGTH_LONG).show();
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("data",response.getJSONObject("data").toString());
                                // The caller gets result code 100 with the new customer's "data"
                                // object as a JSON string. On success "data" is read as an object,
                                // while the code 1 path reads it as an array.
                                setResult(100,returnIntent);
                                finish();
                            }else{
                                int code = response.getInt("code");
                                // Code 1 leads to a confirmation dialog. Accepting returns the
                                // existing record, the first element of the "data" array, in the
                                // same way as a successful add. Cancel leaves the screen open.
                                if(code == 1){
                                    new MaterialDialog.Builder(GuestbookCustomerAddActivity.this)
                                            .content(getString(R.string.email_was_registered_use_this))
                                            .negativeText(getString(R.string.dialog_action_cancel))
                                            .positiveText(getString(R.string.yes))
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    try {

                                                    // If "data" is not an array or is empty,
                                                    // getJSONArray or getJSONObject(0) throws, and a
                                                    // warning is shown instead of finishing.
                                                    JSONArray arrayData = response.getJSONArray("data");

                                                    Intent returnIntent = new Intent();
                                                    returnIntent.putExtra("data",arrayData.getJSONObject(0).toString());
                                                    setResult(100,returnIntent);
                                                    finish();
                                                } catch (JSONException e) {
                                                    AlerterHelper.showWarning(GuestbookCustomerAddActivity.this,getString(R.string.data_not_valid));
                                                    e.printStackTrace();
                                                }
                                            }
                                    }).show();

                                }else{
                                    // Any other code keeps the screen and its input so the user
                                    // can try again.
                                    Toast.makeText(getApplicationContext(),getString(R.string.failed_add_customer),Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),"Server Error",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or HTTP failure, the progress dialog is closed so the form
                        // stays usable, and the entered data is kept.
                        progressDialog.dismiss();
                        anError.printStackTrace();
                        Toast.makeText(getApplicationContext(),"Server Error",Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Fetches business types with a GET, maps the "data" array through Gson into BusinessType
     * objects, and fills the spinner with their names in the same order. Because the order
     * matches, a spinner position is also an index into businessTypes. For example, selecting
     * position 2 stores businessTypes.get(2)'s id. The first entry becomes the default before any
     * selection is made.
     */
    private void getBusinessType() {
        progressDialog.show();

        String urlGet = Fin.ENDPOINT_API + "customer/get_business_type";


        AndroidNetworking.get(urlGet)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result business type",response.toString());
                        progressDialog.dismiss();

                        try {
                            Boolean success = response.getBoolean("success");

                            if(success){
                                Gson gson = new Gson();
                                List<BusinessType> businessTypes = gson.fromJson(response.getJSONArray("data").toString(),new TypeToken<List<BusinessType>>(){}.getType());
                                ArrayList<String> dataf = new ArrayList<>();
                                for(int i = 0 ; i<businessTypes.size() ; i++){
                                    dataf.add(businessTypes.get(i).getName());
                                }
                                // Guards get(0) against an empty list. In that case
                                // business_type_id stays 0 and the spinner gets no items.
                                if(businessTypes.size() > 0){
                                    business_type_id = businessTypes.get(0).getBusiness_type_id();
                                }

                                spinner_business_type.setItems(dataf);

                                spinner_business_type.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                    @Override public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                        business_type_id = businessTypes.get(position).getBusiness_type_id();
                                    }
                                });

                            }else{
                                // When success is false, the spinner stays empty and
                                // business_type_id stays 0, which saveCustomer then sends.
                                Toast.makeText(getApplicationContext(),"Business Type not Found",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),"Data not Valid",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Server error",Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Checks every required field without stopping at the first failure, so all errors appear at
     * once. Each passing field has its error cleared, so marks left from an earlier attempt
     * disappear. For example, an empty name with no city chosen flags both and returns false. The
     * email must be non-empty and match Patterns.EMAIL_ADDRESS. Note and the two CC fields are not
     * checked.
     */
    private boolean validationAddInput () {
        boolean valid = true;
        String email_customer = input_email.getText().toString().trim();
        String name_customer = input_name.getText().toString().trim();
        String address_customer = input_address.getText().toString().trim();
        String phone_customer = input_phone.getText().toString().trim();
        String phone_person_customer = input_phone_person.getText().toString().trim();
        String contact_person_customer = input_contact_person.getText().toString().trim();

        if (email_customer.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email_customer).matches()) {
            input_email.setError("enter a valid email address");
            valid = false;
        } else {
            input_email.setError(null);
        }
        if (name_customer.isEmpty()) {
            input_name.setError("enter a company name");
            valid = false;
        } else {
            input_name.setError(null);
        }
        if (address_customer.isEmpty()) {
            input_address.setError("enter an address");
            valid = false;
        } else {
            input_address.setError(null);
        }
        if (phone_customer.isEmpty()) {
            input_phone.setError("enter a company phone number");
            valid = false;
        } else {
            input_phone.setError(null);
        }
        if (phone_person_customer.isEmpty()) {
            input_phone_person.setError("enter a contact person phone number");
            valid = false;
        } else {
            input_phone_person.setError(null);
        }
        if (contact_person_customer.isEmpty()) {
            input_contact_person.setError("enter a contact person");
            valid = false;
        } else {
            input_contact_person.setError(null);
        }
        // The region rows are TextViews, so setError puts the error indicator on the label rather
        // than on an input field.
        if(choosedProvince == null) {
            _tvProvice.setError("enter a province");
            valid = false;
        } else {
            _tvProvice.setError(null);
        }
        if(choosedCity == null) {
            _tvCity.setError("enter a city");
            valid = false;
        } else {
            _tvCity.setError(null);
        }
        if(choosedSubDistrict == null) {
            tv_sub_district.setError("enter a sub district");
            valid = false;
        } else {
            tv_sub_district.setError(null);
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
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up reports RESULT_CANCELED, which differs from the 100 that a completed save
                // returns.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.action_save:
                // Saving is reached only through validation, so saveCustomer can dereference the
                // three region choices.
                if(validationAddInput()){
                    saveCustomer();
                }
                break;
        }
        // Returning true for every item, including ids not matched above, marks each one as
        // handled.
        return true;
    }
}
