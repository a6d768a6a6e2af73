/*
 * Shows one customer passed in the launching Intent and offers actions on it: calling the contact
 * or company phone, opening the address in a maps app, and starting an offer-email flow. onCreate
 * binds views, asks for permissions without waiting, fills the text views from the customer, then
 * fetches the list of business types from the server to turn the customer's business type id into
 * a name. The email flow reads email tasks saved in preferences. It then either opens
 * SendOfferingEmailActivity directly, shows a limit warning, or posts a create-task request and
 * opens the send screen with the returned Task.
 */
package com.zalmedor.kitasatu.ui.customer.detail;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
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
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.BusinessType;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.Task;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.customer.sendmail.SendOfferingEmailActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailActivity extends BaseActivity {

    private ActionBar actionBar;

    /**
     * Set once in initialize from the Intent extra; the network callbacks and every click handler
     * read it, so it must be set before getBusinessType runs.
     */
    private Customer customer;

    /**
     * Request code sent with the permission request made in onCreate.
     */
    final int permissionRequestCode = 1;

    /**
     * Shown before each network request and dismissed in both the response and the error callback
     * of that request.
     */
    private ProgressDialog mProgressDialog;
    // var tampilan data customer
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_job_title_location)
    TextView tv_job_title_location;
    @BindView(R.id.tv_contact_person)
    TextView tv_contact_person;
    @BindView(R.id.tv_province)
    TextView tv_province;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.tv_sub_district)
    TextView tv_sub_district;
    @BindView(R.id.tv_business_type)
    TextView tv_business_type;
    @BindView(R.id.tv_note)
    TextView tv_note;
    @BindView(R.id.lyt_business_type)
    LinearLayout lyt_business_type;
    @BindView(R.id.lyt_note)
    LinearLayout lyt_note;

    /**
     * Replaced wholesale on each successful business type fetch; clearing first keeps a repeated
     * fetch from duplicating entries.
     */
    private List<BusinessType> businessTypeList = new ArrayList<>();

    /**
     * Of these, only CALL_PHONE is a runtime (dangerous) permission; INTERNET and
     * ACCESS_NETWORK_STATE are normal permissions granted at install.
     */
    final String[] requiredPermissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CALL_PHONE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_customer_detail);
        ButterKnife.bind(this);
        // The request is asynchronous, so setup continues whether or not the user grants; the call
        // handlers check CALL_PHONE again at click time.
        if (!hasPermissions(this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
        }
        // Order matters: initialize creates mProgressDialog and reads customer, and
        // getBusinessType uses both.
        initialize();
        initToolbar();
        getBusinessType();
    }

    /**
     * Returns true below API 23, where permissions are granted at install, or when context or
     * permissions is null; otherwise it stops at the first permission not granted and returns
     * false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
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
        mProgressDialog = DialogFactory.createProgressDialog(CustomerDetailActivity.this, getString(R.string.loading));
        // Precondition: the Intent must carry a Serializable Customer under "data_customer",
        // because the lines below dereference it at once.
        customer = (Customer) getIntent().getSerializableExtra("data_customer");

        tv_name.setText(customer.getName());

        tv_contact_person.setText(customer.getContact_person());

        tv_province.setText(customer.getNama_propinsi());
        tv_city.setText(customer.getNama_kota());
        tv_sub_district.setText(customer.getNama_kecamatan());

        if (customer.getCustomer_type().equals("1")){
            tv_job_title_location.setText(getString(R.string.user));
        } else {
            tv_job_title_location.setText(getString(R.string.user));
        }
        // Only a null note hides the section; an empty string still shows it with blank text.
        if (customer.getNote() != null) {
            lyt_note.setVisibility(View.VISIBLE);
            tv_note.setText(customer.getNote());
        }else {
            lyt_note.setVisibility(View.GONE);
        }

    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.prospect_detail));
        Tools.systemBarLolipop(this);
    }

    /**
     * View click handler with the (View) signature; it delegates to the overload using the
     * customer loaded in initialize.
     */
    public void clickSendEmail(View view) {
        clickSendEmail(customer);
    }

    /**
     * GET request expecting JSON of the form {success, data: [business types]}; a failed request
     * or a false success leaves the business type row as the layout defines it, apart from a
     * toast.
     */
    private void getBusinessType() {
        mProgressDialog.show();
        AndroidNetworking.get(Fin.ENDPOINT_API + "customer/get_business_type")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result business type", response.toString());
                        mProgressDialog.dismiss();
                        try {
                            if (response.getBoolean("success")) {
                                String data = response.getJSONArray("data").toString();
                                // The TypeToken keeps the generic element type, so Gson builds
                                // BusinessType objects rather than untyped maps.
                                List<BusinessType> list = new Gson().fromJson(data, new TypeToken<List<BusinessType>>() {
                                }.getType());
                                ArrayList<String> names = new ArrayList<>();

                                for (int i = 0; i < list.size(); i++) {
                                    names.add(list.get(i).getName());
                                }

                                businessTypeList.clear();
                                businessTypeList.addAll(list);

                                // Null or "0" hides the row. Otherwise each entry's id is turned
                                // into a string and compared; e.g. customer id "7" matches the
                                // entry whose id is 7 and shows its name. If nothing matches,
                                // visibility is left unchanged.
                                if (customer.getBusiness_type_id() != null){
                                    if (customer.getBusiness_type_id().equals("0")){
                                        lyt_business_type.setVisibility(View.GONE);
                                    }else {
                                        for (int i = 0; i < list.size(); i++){
                                            if (customer.getBusiness_type_id().equals(list.get(i).getBusiness_type_id()+"")){
                                                lyt_business_type.setVisibility(View.VISIBLE);
                                                tv_business_type.setText(list.get(i).getName());
                                            }
                                        }
                                    }
                                }else {
                                    lyt_business_type.setVisibility(View.GONE);
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "Business Type not Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException j) {
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            j.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Builds {customer_id, user_id} from the stored user JSON. If that JSON cannot be parsed or
     * lacks user_id, the exception is caught and param keeps only the keys already put.
     */
    public void clickSendEmail(Customer customer) {
        JSONObject param = new JSONObject();
        try{
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            JSONObject response = new JSONObject(preferencesHelper.getDataUser());
            param.put("customer_id",customer.getCustomer_id());
            param.put("user_id",response.getString("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("choose task email",param.toString());
        // Encoded here but sent only in the create-task branch below.
        String dataEncript = Fin.encodeData(param.toString());
        Boolean sudah = false;
        Integer taksCntMail = 0;
        try{
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            // Saved emails are stored as a JSON array; each element has a "customer" field holding
            // a Customer as a JSON string. taksCntMail becomes the array length, and sudah is set
            // when any saved customer has this customer's offer_id.
            JSONArray dataTask = new JSONArray(preferencesHelper.getKeyEmailSave());
            taksCntMail = taksCntMail + dataTask.length();
            Log.d("data saved Email",dataTask.toString());
            for (int i = 0; i < dataTask.length();i++){
                Customer customer1 = new Gson().fromJson(dataTask.getJSONObject(i).getString("customer"), Customer.class);
                if (customer.getOffer_id().equals(customer1.getOffer_id())){
                    sudah = true;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A match wins over the count. With 3 saved and one matching, the send screen opens at
        // once; with 3 saved and none matching, the warning shows; with any other count, a new
        // task is requested.
        if (sudah){
            Intent intent = new Intent(getApplicationContext(),SendOfferingEmailActivity.class);
            // This branch passes the Customer under "data", while the create-task branch passes a
            // Task under "data_task", so the send screen receives one or the other.
            intent.putExtra("data",customer);
            startActivity(intent);
        } else if(taksCntMail == 3){
            // Code 4 selects the KS_APK_3 message; the job name is not used for it.
            AlerterHelper.showWarning(this,showErrorTask(4,""));
        }else{
            mProgressDialog.show();
            // The body is the encoded param string; on success the response's "data" field holds a
            // Task as a JSON string.
            AndroidNetworking.post(Fin.ENDPOINT_API + "task/create_task_email")
                    .addStringBody(dataEncript)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("result add", response.toString());
                            mProgressDialog.dismiss();
                            try {
                                if (response.getBoolean("success")) {
                                    Intent intent = new Intent(getApplicationContext(),SendOfferingEmailActivity.class);
                                    intent.putExtra("data_task", new Gson().fromJson(response.getString("data"), Task.class));
                                    startActivity(intent);
                                } else {
                                    AlerterHelper.showWarning(CustomerDetailActivity.this,getString(R.string.KS_SER_5));
                                }
                            } catch (JSONException j) {
                                Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                                j.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            error.printStackTrace();
                            mProgressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                        }
                    });
        }


    }

    public void clickCallContact(View view) {
        // Only null is caught here; an empty phone still builds a "tel:" URI.
        if (customer.getPhone() == null){
            Toast.makeText(getApplicationContext(), "Tidak ada hp", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customer.getPhone()));
        // Checked at click time because the request in onCreate may have been denied; ACTION_CALL
        // without CALL_PHONE would throw a SecurityException.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "Tidak ada hp", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    public void clickCallCompany(View view) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customer.getTelp()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    public void clickCheckAddress(View view) {
        // "geo:0,0?q=" makes the maps app search the address text; Uri.encode escapes it, e.g.
        // "Main St 1" becomes "Main%20St%201".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(customer.getAddress())));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Codes not listed return "-". In this class it is called only with 4.
     */
    private String showErrorTask(Integer err, String job_name) {
        String desc = "-";
        // cases fall through to the last one
        switch (err) {
            case -1:
                desc = getString(R.string.KS_SER_1);
            case 1:
            case 2:
                desc = getString(R.string.KS_SER_2) + " " + job_name + " " + getString(R.string.KS_SER_3);
            case 3:
                desc = getString(R.string.KS_SER_4);
            case 4:
                desc = getString(R.string.KS_APK_3);
        }
        return desc;
    }
}
