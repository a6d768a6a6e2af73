/*
 * Displays one task received in the launching Intent under "data_task", and builds one of two card
 * layouts depending on the integer extra "tipe". onCreate first asks for any missing permissions.
 * It then runs initData to read the stored user and the task, initToolbar, and initComponent,
 * which binds the views. For a non-zero tipe, initComponent also starts getProduct and getPackage;
 * these post Fin-encoded JSON and fill the shared products and packages lists that back the two
 * RecyclerView adapters. The View-taking click handlers all act on mTask, and a
 * SendOfferingEmailActivity result of 100 for request 100 also closes this screen.
 */
package com.zalmedor.kitasatu.ui.prospect.detail;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.PackageProduct;
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.data.model.Task;
import com.zalmedor.kitasatu.ui.adapter.PackageSelectedAdapter;
import com.zalmedor.kitasatu.ui.adapter.ProductSelectedAdapter;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.customer.sendmail.SendOfferingEmailActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Injection goes through BaseActivity's activityComponent() and runs before setContentView, so the
 * injected members are ready before any view code runs.
 */
public class TaskDetailActivity extends BaseActivity {

    /**
     * Created in initData from the application context. clickChoose and clickSendEmail build their
     * own PreferencesHelper instances rather than reading this field.
     */
    private PreferencesHelper mPreferencesHelper;
    /**
     * Parsed by Gson from the user JSON string that PreferencesHelper stores, once, in initData.
     */
    private DataUser mDataUser;
    /**
     * Deserialized from the "data_task" extra. Nearly every method dereferences it without a null
     * check, so the screen depends on that extra being present.
     */
    private Task mTask;
    private CircularImageView civEmpPhoto;
    private CardView lyt_company_prospect, lyt_company_info, lyt_product_taken, lyt_product_seen, lyt_package_taken;
    private LinearLayout lytCompanyName, lytCompanyAddress, lytCompanyCity,
            lytCompanyPhone, lytCompanyContact, lytCompanyEmail, lytShowroom,
            lytCompanyType, lytCompanySource, lytCompanyCreated, lyt_company_source_prospect, lyt_fab_menu;
    private TextView tvCompanyName, tvCompanyAddress, tvCompanyCity,
            tvCompanyPhone, tvCompanyContact, tvCompanyEmail,
            tvCompanyType, tvCompanySource, tvCompanyCreated, tv_product, tv_message, tv_selected_showroom;
    private TextView tv_company_name_prospect, tv_company_city_prospect, tv_company_branch_prospect,
            tv_company_created_at_prospect;
    private RecyclerView rv_product_selected, rv_package_selected;
    private TextView tvEmpPin, tvEmpNik, tvEmpName, tvPositionName, tvLocationName, txt_hide, txt_show;
    private Button btn_take_task, btn_memo;
    private ProductSelectedAdapter productAdapter;
    private PackageSelectedAdapter packageAdapter;
    /**
     * The same list instance is handed to productAdapter. getProduct replaces its contents in
     * place, so the adapter always sees the current data without being given a new list.
     */
    List<Product> products = new ArrayList<>();
    /**
     * Backs packageAdapter the same way products backs productAdapter, and getPackage refills it
     * in place.
     */
    List<PackageProduct> packages = new ArrayList<>();
    /**
     * One dialog is shared by all network calls. Each request shows it and both of its callbacks
     * dismiss it. When getProduct and getPackage run together, the first response to arrive
     * dismisses the dialog for both.
     */
    ProgressDialog progressDialog;
    /**
     * Read from the "tipe" extra with a default of 0. A value of 0 shows the prospect card and the
     * take-task button; any other value shows the company info card and starts the product and
     * package lookups.
     */
    private int tipe = 0;
    private ActionBar actionBar;

    /**
     * Request code passed along with the permission request made in onCreate.
     */
    final int permissionRequestCode = 1;
    /**
     * Checked together by hasPermissions. INTERNET and ACCESS_NETWORK_STATE are normal permissions
     * granted at install, so in practice CALL_PHONE is the one that can be missing, and
     * clickCallContact checks it again before dialing.
     */
    final String[] requiredPermissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CALL_PHONE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_task_detail);

        // The request is asynchronous and onCreate does not wait for it, so the screen is built
        // whether or not the user grants the permissions.
        if(!hasPermissions(this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
        }

        // initData must run before initComponent, because initComponent reads tipe and mTask.
        // initComponent also relies on setContentView having run so that findViewById finds the
        // views.
        initData();
        initToolbar();
        initComponent(savedInstanceState);
    }

    /**
     * Returns true below API 23, or when context or permissions is null, because permissions are
     * granted at install on those versions. Otherwise it returns false at the first permission not
     * granted. For example, if CALL_PHONE is denied, the result is false even though the other two
     * are granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * tipe falls back to 0 when the extra is absent, so a caller that omits it gets the prospect
     * layout.
     */
    public void initData(){
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
        mTask = (Task) getIntent().getSerializableExtra("data_task");
        Log.d("data task", new Gson().toJson(mTask));
        tipe = getIntent().getIntExtra("tipe",0);
    }

    /**
     * Assumes R.id.toolbar exists in the layout. After setSupportActionBar with that toolbar,
     * getSupportActionBar returns it. Enabling home-as-up makes the toolbar's up arrow reach
     * onOptionsItemSelected as android.R.id.home.
     */
    public void initToolbar(){
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.prospect));
        Tools.systemBarLolipop(this);
    }

    /**
     * Binds every view, chooses the visible cards from tipe, fills both company cards from mTask,
     * attaches the two adapters, and scales the employee photo with the app bar offset.
     */
    public void initComponent(Bundle savedInstanceState){
        DialogFactory dialogFactory = new DialogFactory();
        // The dialog has to exist before the tipe branch below, because getProduct and getPackage
        // call show() on it immediately.
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));

        civEmpPhoto         = findViewById(R.id.civ_emp_photo);
        lyt_product_taken    = findViewById(R.id.lyt_product_taken);
        lyt_package_taken   = findViewById(R.id.lyt_package_taken);
        lyt_product_seen    = findViewById(R.id.lyt_product_seen);
        lyt_company_info    = findViewById(R.id.lyt_company_info);
        lyt_company_prospect= findViewById(R.id.lyt_company_prospect);
        lytCompanyName      = findViewById(R.id.lyt_company_name);
        lytCompanyAddress   = findViewById(R.id.lyt_company_address);
        lytCompanyCity      = findViewById(R.id.lyt_company_city);
        lytCompanyPhone     = findViewById(R.id.lyt_company_phone);
        lytCompanyContact   = findViewById(R.id.lyt_company_cp);
        lytCompanyEmail     = findViewById(R.id.lyt_company_email);
        lytCompanyType      = findViewById(R.id.lyt_company_tipe);
        lytShowroom         = findViewById(R.id.lyt_showroom);
        lytCompanySource    = findViewById(R.id.lyt_company_source);
        lytCompanyCreated   = findViewById(R.id.lyt_company_created_at);
        lyt_company_source_prospect = findViewById(R.id.lyt_company_source_prospect);
        lyt_fab_menu        = findViewById(R.id.lyt_fab_menu);
        tvCompanyName       = findViewById(R.id.tv_company_name);
        tvCompanyAddress    = findViewById(R.id.tv_company_address);
        tvCompanyCity       = findViewById(R.id.tv_company_city);
        tvCompanyPhone      = findViewById(R.id.tv_company_phone);
        tvCompanyContact    = findViewById(R.id.tv_company_cp);
        tvCompanyEmail      = findViewById(R.id.tv_company_email);
        tv_selected_showroom = findViewById(R.id.tv_selected_showroom);
        tvCompanyType       = findViewById(R.id.tv_company_tipe);
        tvCompanySource     = findViewById(R.id.tv_company_source);
        tvCompanyCreated    = findViewById(R.id.tv_company_created_at);
        tv_product          = findViewById(R.id.tv_product);
        tv_message          = findViewById(R.id.tv_message);
        tv_company_name_prospect = findViewById(R.id.tv_company_name_prospect);
        tv_company_city_prospect = findViewById(R.id.tv_company_city_prospect);
        tv_company_branch_prospect = findViewById(R.id.tv_company_source_prospect);
        tv_company_created_at_prospect = findViewById(R.id.tv_company_created_at_prospect);
        rv_product_selected  = findViewById(R.id.rv_product_selected);
        rv_package_selected  = findViewById(R.id.rv_package_selected);
        tvEmpPin            = findViewById(R.id.tv_emp_pin);
        tvEmpNik            = findViewById(R.id.tv_emp_nik);
        tvEmpName           = findViewById(R.id.tv_emp_name);
        tvPositionName      = findViewById(R.id.tv_position_name);
        tvLocationName      = findViewById(R.id.tv_location_name);
        txt_show            = findViewById(R.id.txt_show);
        txt_hide            = findViewById(R.id.txt_hide);
        btn_take_task       = findViewById(R.id.btn_take_task);
        btn_memo            = findViewById(R.id.btn_memo);

        // Both branches start with the product, package and seen cards hidden. The product and
        // package cards become visible only when a lookup response reports success.
        if(tipe == 0) { // prospect
            lyt_product_taken.setVisibility(View.GONE);
            lyt_package_taken.setVisibility(View.GONE);
            lyt_product_seen.setVisibility(View.GONE);
            lyt_company_info.setVisibility(View.GONE);
            lyt_company_prospect.setVisibility(View.VISIBLE);
            btn_take_task.setVisibility(View.VISIBLE);
        } else {
            lyt_product_taken.setVisibility(View.GONE);
            lyt_package_taken.setVisibility(View.GONE);
            lyt_product_seen.setVisibility(View.GONE);
            lyt_company_info.setVisibility(View.VISIBLE);
            lyt_company_prospect.setVisibility(View.GONE);
            btn_take_task.setVisibility(View.GONE);
            // A lookup starts only when the id string is non-null and non-empty; otherwise its
            // card stays hidden.
            if(mTask.getDesired_product()!=null && !mTask.getDesired_product().isEmpty()) {
                getProduct();
            }

            if(mTask.getDesired_package()!=null && !mTask.getDesired_package().isEmpty()) {
                getPackage();
            }
        }

        // The memo button is shown only when the source is exactly the string "3"; a null source
        // or any other value hides it.
        if(mTask.getSource()!=null) {
            if(mTask.getSource().equals("3")) {
                btn_memo.setVisibility(View.VISIBLE);
            } else {
                btn_memo.setVisibility(View.GONE);
            }
        } else {
            btn_memo.setVisibility(View.GONE);
        }

        // Nothing reassigns these two values, so the type and source rows always show "-".
        String company_type   = "-";
        String company_source = "-";

        String company_name = mTask.getCompany_name();
        String company_address = mTask.getAddress();
        String company_phone = mTask.getPhone();
        String company_contact = mTask.getContact_name();
        String company_email = mTask.getEmail();
        String company_city_str = Tools.joinCityProvince(mTask.getCity_name(), mTask.getProvince_name());

        tvCompanyName.setText(company_name);
        tvCompanyAddress.setText(company_address);
        tvCompanyCity.setText(company_city_str);
        // An empty joined city string is shown as "-" instead of a blank row.
        if(company_city_str.isEmpty()) {
            tvCompanyCity.setText("-");
        }
        tvCompanyPhone.setText(company_phone);
        tvCompanyContact.setText(company_contact);
        tvCompanyEmail.setText(company_email);
        tvCompanyType.setText(company_type);
        tvCompanySource.setText(company_source);
        // Concatenating with "" always yields a String, and a null value becomes the text "null".
        // The relative-time block below overwrites this text whenever parsing succeeds.
        tvCompanyCreated.setText(mTask.getCreated_at()+"");
        tv_message.setText(mTask.getMessage()+"");

        // A null branch id, or the value "0", hides the showroom line; any other id is shown as
        // the text Fin.getBranch returns for it.
        if(mTask.getBranch_id()!=null) {
            if(mTask.getBranch_id().equals("0")) {
                tv_selected_showroom.setVisibility(View.GONE);
            } else {
                tv_selected_showroom.setVisibility(View.VISIBLE);
                tv_selected_showroom.setText(Fin.getBranch(mTask.getBranch_id()));
            }
        } else {
            tv_selected_showroom.setVisibility(View.GONE);
        }

        // Parses created_at as "yyyy-MM-dd HH:mm:ss" in the device time zone and replaces the raw
        // text with a relative span at minute resolution. For example, a time 90 minutes before
        // now renders as "1 hour ago" in English. A null or malformed value throws, is caught
        // here, and leaves the raw text in place.
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mTask.getCreated_at());
            CharSequence ago = DateUtils
                    .getRelativeTimeSpanString(
                            date.getTime(),
                            Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS
                    );
            tvCompanyCreated.setText(ago + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The prospect card repeats the same name, city, branch and created-time logic. Both cards
        // are filled regardless of tipe, and only the visibility chosen above decides which one
        // the user sees.
        tv_company_name_prospect.setText(company_name);
        tv_company_city_prospect.setText(company_city_str);
        if(company_city_str.isEmpty()) {
            tv_company_city_prospect.setText("-");
        }
        if(mTask.getBranch_id()!=null) {
            if(mTask.getBranch_id().equals("0")) {
                tv_company_branch_prospect.setVisibility(View.GONE);
            } else {
                tv_company_branch_prospect.setVisibility(View.VISIBLE);
                tv_company_branch_prospect.setText(Fin.getBranch(mTask.getBranch_id()));
            }
        } else {
            tv_company_branch_prospect.setVisibility(View.GONE);
        }

        tv_company_created_at_prospect.setText(mTask.getCreated_at()+"");
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mTask.getCreated_at());
            CharSequence ago = DateUtils
                    .getRelativeTimeSpanString(
                            date.getTime(),
                            Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS
                    );
            tv_company_created_at_prospect.setText(ago + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_product.setText("" + "-");

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager cannot be
        // attached to two RecyclerViews at once.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_product_selected.setLayoutManager(linearLayoutManager);
        rv_product_selected.setHasFixedSize(true);
        // The adapters are created after getProduct and getPackage were started above. Those
        // results arrive through network callbacks only after initComponent has returned, and by
        // then both adapter fields are set.
        productAdapter = new ProductSelectedAdapter(this, products);
        rv_product_selected.setAdapter(productAdapter);

        LinearLayoutManager packageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_package_selected.setLayoutManager(packageLayoutManager);
        rv_package_selected.setHasFixedSize(true);
        packageAdapter = new PackageSelectedAdapter(this, packages);
        rv_package_selected.setAdapter(packageAdapter);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        AppBarLayout app_bar = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // The offset i is 0 when the app bar is fully expanded and grows more negative as it
        // collapses.
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // shrink the photo as the app bar collapses
                int doubleMinHeight = ViewCompat.getMinimumHeight(collapsingToolbar) * 2;
                // Example with a minimum height of 56 px: doubleMinHeight is 112. An offset of 0
                // gives 1.0 (full size), -56 gives 0.5, and -112 or beyond gives 0 or less, which
                // the clamp below turns into 0 so the photo disappears.
                float range = (float) (i + doubleMinHeight) / doubleMinHeight;
                civEmpPhoto.setScaleX(range >= 0 ? range : 0);
                civEmpPhoto.setScaleY(range >= 0 ? range : 0);

            }
        });
    }

    public void clickCallCompany(View view) {

    }

    /**
     * Shows again every row that hideCompany hides.
     */
    public void showCompany(View view) {
        lytCompanyContact.setVisibility(View.VISIBLE);
        lytCompanyEmail.setVisibility(View.VISIBLE);
        lytCompanyType.setVisibility(View.VISIBLE);
        lytCompanySource.setVisibility(View.VISIBLE);
        lytCompanyCreated.setVisibility(View.VISIBLE);
        lyt_fab_menu.setVisibility(View.VISIBLE);
        // Swapping txt_hide and txt_show keeps exactly one of the two toggle labels visible.
        txt_hide.setVisibility(View.VISIBLE);
        txt_show.setVisibility(View.GONE);
    }

    /**
     * Hides the contact, email, type, source and created rows plus the fab menu. Name, address,
     * city and phone stay visible, and showCompany reverses exactly these changes.
     */
    public void hideCompany(View view) {
        lytCompanyContact.setVisibility(View.GONE);
        lytCompanyEmail.setVisibility(View.GONE);
        lytCompanyType.setVisibility(View.GONE);
        lytCompanySource.setVisibility(View.GONE);
        lytCompanyCreated.setVisibility(View.GONE);
        lyt_fab_menu.setVisibility(View.GONE);
        txt_hide.setVisibility(View.GONE);
        txt_show.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home finishes the activity. Every other item is also reported as handled (true) but
        // triggers no action.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return true;
        }
    }

    /**
     * Posts {"product_id": desired_product}, encoded by Fin.encodeData, to the product detail
     * endpoint. When "success" is true, it parses the "data" array into Products and shows the
     * product card. When it is false, the card is hidden. If "success" or "data" is missing, the
     * JSONException is only printed and the card keeps its current visibility.
     */
    private void getProduct() {
        progressDialog.show();
        JSONObject json = new JSONObject();
        try {
            json.put("product_id", mTask.getDesired_product());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get product", json.toString());
        String jsonString = Fin.encodeData(json.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "product/get_product_detail")
                .addStringBody(jsonString)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        progressDialog.dismiss();

                        try {
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                String data = response.getJSONArray("data").toString();
                                // The anonymous TypeToken subclass captures the generic
                                // List<Product> type, which a plain class literal cannot express,
                                // so Gson builds Product elements.
                                Type listType = new TypeToken<List<Product>>() {
                                }.getType();

                                List<Product> result = new Gson().fromJson(data, listType);
                                // Clearing and refilling the same list keeps the reference the
                                // adapter holds, which notifyDataSetChanged then redraws.
                                products.clear();
                                products.addAll(result);
                                productAdapter.notifyDataSetChanged();
                                productAdapter.refresh();

                                lyt_product_taken.setVisibility(View.VISIBLE);
                            } else {
                                lyt_product_taken.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // On a network or HTTP failure the dialog is dismissed and the product
                        // card stays hidden.
                        error.printStackTrace();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Same flow as getProduct, but it sends {"product_group_id": desired_package} to the product
     * group detail endpoint and fills packages and the package card.
     */
    private void getPackage() {
        progressDialog.show();
        JSONObject json = new JSONObject();
        try {
            json.put("product_group_id", mTask.getDesired_package());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get package", json.toString());
        String jsonString = Fin.encodeData(json.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "product/get_product_group_detail")
                .addStringBody(jsonString)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result package", response.toString());
                        progressDialog.dismiss();

                        try {
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                String data = response.getJSONArray("data").toString();
                                // As in getProduct, the TypeToken carries the element type
                                // PackageProduct into Gson.
                                Type listType = new TypeToken<List<PackageProduct>>() {
                                }.getType();

                                List<PackageProduct> result = new Gson().fromJson(data, listType);
                                packages.clear();
                                packages.addAll(result);
                                packageAdapter.notifyDataSetChanged();
                                packageAdapter.refresh();

                                lyt_package_taken.setVisibility(View.VISIBLE);
                            } else {
                                lyt_package_taken.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Builds a fresh WebView on every click, with caching off, and shows the task's memo HTML
     * inside a MaterialDialog that has a single OK button.
     */
    public void clickMemo(View view) {
        WebView webView = new WebView(TaskDetailActivity.this);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().supportZoom();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The memo is rendered as HTML with an explicit UTF-8 encoding.
        webView.loadDataWithBaseURL(null, mTask.getMemo(), "text/html", "UTF-8", null);

        // customView with false does not wrap the WebView in an extra ScrollView; the WebView
        // handles scrolling of the memo content itself.
        new MaterialDialog.Builder(TaskDetailActivity.this)
                .title(getString(R.string.memo))
                .customView(webView, false)
                .positiveText(getString(R.string.ok))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Posts offer_id, user_id and location_id to the choose-task endpoint, reading the user from
     * preferences again at click time.
     */
    public void clickChoose(View view) {
        JSONObject dataJson = new JSONObject();
        try {

            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            DataUser dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);

            dataJson.put("offer_id", mTask.getOffer_id());
            dataJson.put("user_id", dataUser.getUserId());
            dataJson.put("location_id", dataUser.getDataEmp().getLocationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("choose task", dataJson.toString());
        String json = Fin.encodeData(dataJson.toString());

        // The dialog is shown only after the body is built, just before the request is sent.
        progressDialog.show();
        AndroidNetworking.post(Fin.ENDPOINT_API + "task/choose_task")
                .addStringBody(json)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result add", response.toString());
                        progressDialog.dismiss();

                        try {
                            // On success the button is hidden and the screen closes after 2000 ms.
                            // On failure the server's "code" is turned into a warning by
                            // showErrorTask, with "diff" inserted when present, and the screen
                            // closes after 3000 ms. If "code" is missing, a JSONException shows
                            // "Data not Valid" and the screen stays open.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                AlerterHelper.showSuccess(TaskDetailActivity.this, getString(R.string.success_take_prospect));
                                btn_take_task.setVisibility(View.GONE);
                                // TimerTask runs once on the Timer's own thread. Cancelling the
                                // timer after finish() ends that thread.
                                final Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        finish();
                                        timer.cancel();
                                    }
                                };
                                timer.schedule(task, 2000);
                            } else {
                                if (response.has("diff")) {
                                    int code = response.getInt("code");
                                    String diff = response.getString("diff");
                                    AlerterHelper.showWarning(TaskDetailActivity.this, showErrorTask(code, diff));
                                } else {
                                    int code = response.getInt("code");
                                    AlerterHelper.showWarning(TaskDetailActivity.this, showErrorTask(code, ""));
                                }
                                btn_take_task.setVisibility(View.GONE);
                                final Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        finish();
                                        timer.cancel();
                                    }
                                };
                                timer.schedule(task, 3000);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    // A network failure leaves btn_take_task visible and the screen open, so the
                    // user can try again.
                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Opens SendOfferingEmailActivity directly if this offer is already among the saved email
     * entries. Otherwise, with 3 saved entries it warns with code 4 and sends nothing, and in
     * every other case it posts to the choose-task-email endpoint first. For example, 2 saved
     * entries with no match cause a request, and a success response then opens the email screen.
     */
    public void clickSendEmail(View view) {
        JSONObject dataJson = new JSONObject();
        try {

            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            DataUser dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);

            dataJson.put("offer_id", mTask.getOffer_id());
            dataJson.put("user_id", dataUser.getUserId());
            dataJson.put("location_id", dataUser.getDataEmp().getLocationId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("choose task email", dataJson.toString());
        String json = Fin.encodeData(dataJson.toString());

        Boolean isSaved = false;
        Integer countTask = 0;
        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            // The saved value is parsed as a JSON array whose entries each hold a "customer" JSON
            // string. If parsing fails, the exception is caught and isSaved stays false.
            JSONArray dataJSon = new JSONArray(preferencesHelper.getKeyEmailSave());
            countTask += dataJSon.length();
            Log.d("data saved Email", dataJSon.toString());
            for (int i = 0; i < dataJSon.length(); i++) {
                Customer customer = new Gson().fromJson(dataJSon.getJSONObject(i).getString("customer"), Customer.class);
                // A match on offer_id marks the task as already saved. The loop does not stop at
                // the first match, but the result is the same.
                if (mTask.getOffer_id().equals(customer.getOffer_id())) {
                    isSaved = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isSaved) {
            Intent sendEmail = new Intent(getApplicationContext(), SendOfferingEmailActivity.class);
            sendEmail.putExtra("data_task", mTask);
            // Request code 100 pairs with onActivityResult, which closes this screen when the
            // email screen returns result code 100.
            startActivityForResult(sendEmail, 100);
        } else {
            if (countTask == 3) {
                AlerterHelper.showWarning(this, showErrorTask(4, ""));
            } else {
                progressDialog.show();
                AndroidNetworking.post(Fin.ENDPOINT_API + "task/choose_task_email")
                        .addStringBody(json)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("result add", response.toString());
                                progressDialog.dismiss();

                                try {
                                    Boolean success = response.getBoolean("success");
                                    if (success) {
                                        Intent sendEmail = new Intent(getApplicationContext(), SendOfferingEmailActivity.class);
                                        sendEmail.putExtra("data_task", mTask);
                                        startActivityForResult(sendEmail, 100);
                                    } else {
                                        // A "success" of false is shown with the fixed KS_SER_5
                                        // message rather than mapped through showErrorTask.
                                        AlerterHelper.showWarning(TaskDetailActivity.this, getString(R.string.KS_SER_5));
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
        }
    }

    /**
     * Dials the task's phone number directly with ACTION_CALL. CALL_PHONE is checked at click time
     * because the user may have denied it in onCreate or revoked it later; without it, an info
     * alert is shown and nothing is dialed.
     */
    public void clickCallContact(View view) {
        try {
            final String phone = mTask.getPhone();
            final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                AlerterHelper.showInfo(this, getString(R.string.permission_call_alert));
                return;
            }

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a map search for the address using a geo URI. The 0,0 coordinates together with q
     * request a search by text, and Uri.encode escapes spaces and symbols, so "12 Main St" becomes
     * "12%20Main%20St".
     */
    public void clickCheckAddress(View view) {
        try {
            final String address = mTask.getAddress();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a server result code to a message. Codes 1 and 2 produce KS_SER_2, diff, KS_SER_3, and
     * code 6 produces KS_SER_2, diff, KS_SER_6. Codes 3, 4, 5 and -1 each map to a fixed string,
     * and any other code returns "-". For example, code 6 with diff "X" gives KS_SER_2 + " X " +
     * KS_SER_6.
     */
    private String showErrorTask(Integer code, String diff) {
        String result = "-";
        switch (code) {
            case 1:
                result = getString(R.string.KS_SER_2) + " " + diff + " " + getString(R.string.KS_SER_3);
                break;

            case 2:
                result = getString(R.string.KS_SER_2) + " " + diff + " " + getString(R.string.KS_SER_3);
                break;

            case 3:
                result = getString(R.string.KS_SER_4);
                break;

            case 4:
                result = getString(R.string.KS_APK_3);
                break;

            case 5:
                result = getString(R.string.KS_SER_5);
                break;

            case 6:
                result = getString(R.string.KS_SER_2) + " " + diff + " " + getString(R.string.KS_SER_6);
                break;

            case -1:
                result = getString(R.string.KS_SER_1);
                break;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pairing of request 100 with result 100 closes this screen; every result is
        // still passed on to super.
        if (requestCode == 100 && resultCode == 100) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
