/*
 * Lets a customer pick product packages fetched from the server. Earlier picks arrive as JSON
 * under "data_package", and an optional Customer under "customer" is handed to the adapter.
 * getProductPackage posts the encoded category id to product/get_product_group, replaces
 * packageList with the reply, and marks the items already in selectedPackages, copying their
 * totals. Add clicks keep selectedPackages in step with each item's selected flag, keyed by
 * product group id. clickDone returns the selection as JSON under "data_package" with result code
 * 200, while back and up return 200 with no extras.
 */
package com.zalmedor.kitasatu.ui.customer.productselect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.PackageProduct;
import com.zalmedor.kitasatu.ui.adapter.PackageAdapter;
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

public class PackageSelectActivity extends AppCompatActivity {

    private RecyclerView rv_product;
    private PackageAdapter productAdapter;
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_content;
    private SwipeRefreshLayout swipeRefresh;
    private ActionBar actionBar;
    /**
     * This is the list object handed to the adapter. Responses clear and refill it in place rather
     * than reassigning it, so the adapter keeps seeing the same instance.
     */
    private List<PackageProduct> packageList = new ArrayList<>();
    /**
     * Seeded from the Intent so that earlier picks are marked again when the list loads. Gson
     * replaces it with a new list before any click or response uses it.
     */
    private List<PackageProduct> selectedPackages = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    /**
     * Sent as product_category_id in every request; nothing here changes it.
     */
    private String productID = "1";
    private Customer customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_select);

        initialize();

        initToolbar();
    }

    private void initialize() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        lyt_content = (LinearLayout) findViewById(R.id.lyt_content);
        rv_product = (RecyclerView) findViewById(R.id.recyclerView);

        try {
            if(getIntent().hasExtra("data_package")) {
                JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("data_package"));
                Gson gson = new Gson();
                selectedPackages = gson.fromJson(jsonArray.toString(), new TypeToken<List<PackageProduct>>(){}.getType());
            }

            // When the extra is absent or null, customer stays null and the adapter receives null.
            if(getIntent().hasExtra("customer") && getIntent().getSerializableExtra("customer") != null) {
                customer = (Customer) getIntent().getSerializableExtra("customer");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_product.setLayoutManager(layoutManager);
        rv_product.setHasFixedSize(true);
        productAdapter = new PackageAdapter(this, packageList);
        // The customer is set before the adapter is attached to the RecyclerView.
        productAdapter.setCustomer(customer);
        rv_product.setAdapter(productAdapter);

        productAdapter.setOnAddClickListener(new PackageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PackageProduct obj, int position) {

                //inactive = active, active = inactive
                if (obj.getSelected()) {
                    int currentID = -1;
                    for (int i = 0; i<selectedPackages.size(); i++){
                        if (selectedPackages.get(i).getProduct_group_id().equals(obj.getProduct_group_id())){
                            currentID = i;
                        }
                    }
                    if (currentID == -1)
                        selectedPackages.add(obj);
                    else
                        selectedPackages.set(currentID, obj);

                } else {
                    // The loop runs backwards so that removing index i does not shift entries that
                    // are still to be checked. Every entry with the matching group id is removed.
                    for (int i = selectedPackages.size() - 1; i >= 0; i--){
                        if (selectedPackages.get(i).getProduct_group_id().equals(obj.getProduct_group_id())){
                            selectedPackages.remove(i);
                        }
                    }
                }

            }
        });

        getProductPackage();

        swipeRefresh.setOnRefreshListener(() -> {
            getProductPackage();
        });

    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.package_product));

        Tools.systemBarLolipop(this);
    }

    private void getProductPackage() {

        // The swipe spinner stops as soon as the request starts. The progress bar stands in for it
        // until onResponse or onError hides it.
        swipeRefresh.setRefreshing(false);
        JSONObject jo = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            jo.put("product_category_id", productID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get product", jo.toString());

        // The JSON text goes through Fin.encodeData, and the result is sent as the raw string body
        // of the POST.
        String data = Fin.encodeData(jo.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "product/get_product_group")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("result product", response.toString());

                        progressBar.setVisibility(View.GONE);

                        try {
                            // A false "success" shows the not-found layout. A missing "success" or
                            // "data" key throws JSONException and lands in the no-internet layout
                            // below.
                            if (Boolean.valueOf(response.getBoolean("success")) == true) {
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                JSONArray jsonArray = response.getJSONArray("data");
                                Gson gson = new Gson();
                                List<PackageProduct> items = gson.fromJson(jsonArray.toString(), new TypeToken<List<PackageProduct>>(){}.getType());

                                // Clearing and then adding keeps the adapter's list instance while
                                // dropping stale packages from an earlier refresh.
                                packageList.clear();
                                packageList.addAll(items);

                                // mark packages that were already selected and restore their totals
                                for (int i = 0; i<packageList.size(); i++){
                                    // Group ids are compared as parsed integers, not as strings,
                                    // so "07" and "7" count as the same package.
                                    Integer item = Integer.parseInt(packageList.get(i).getProduct_group_id());

                                    Boolean exist = false;
                                    for (int j = 0; j<selectedPackages.size(); j++){
                                        if (item.equals(Integer.parseInt(selectedPackages.get(j).getProduct_group_id()))){
                                            packageList.get(i).setSelected(true);
                                            // Example: a package with id "7" and a saved selection
                                            // entry for 7 with total 3 becomes selected with total
                                            // 3. If the saved total is null, the total from the
                                            // server is kept.
                                            if (selectedPackages.get(j).getTotal() != null)
                                                packageList.get(i).setTotal(selectedPackages.get(j).getTotal());
                                            exist = true;
                                        }
                                    }

                                    // A package that is not in the selection starts at a total of
                                    // 1.
                                    if (!exist)
                                        packageList.get(i).setTotal(1);
                                }

                                // The adapter is told the data changed and then has its own
                                // refresh called, after all the flags and totals are set.
                                productAdapter.notifyDataSetChanged();
                                productAdapter.refresh();

                            } else {
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A malformed or incomplete reply is shown with the same no-internet
                            // layout as a network failure.
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Any request failure hides the progress bar and shows the no-internet
                        // layout; the previous packageList is left as it was.
                        anError.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Code 200 here, against 400 on the attachment screen. The Intent has no package
                // extra, so leaving this way returns no selection.
                setResult(200, new Intent(getApplicationContext(), PackageSelectActivity.class));
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Serializes the current selection, including the replaced entries carrying their latest
     * totals, and returns it with result code 200.
     */
    public void clickDone(View view) {
        Intent intent = new Intent(getApplicationContext(), ProductSelectActivity.class);
        Gson gson = new Gson();
        intent.putExtra("data_package", gson.toJson(selectedPackages));
        setResult(200, intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(200, new Intent(getApplicationContext(), PackageSelectActivity.class));
        finish();
    }
}
