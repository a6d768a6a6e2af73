/*
 * Lets a user pick products from a server catalogue grouped by category and hands the picks back
 * to the calling screen. On creation it reads any earlier selection and the customer from the
 * intent, binds the list adapter, then requests the categories; the first category, or a later
 * spinner choice, sets productID and triggers a product request. Each product response refills
 * productList and marks items already present in selectedProducts, while adapter add-clicks keep
 * selectedProducts in step with the user's choices. Done returns selectedProducts as JSON with
 * result code 100; back and up finish with the same code but carry no product data.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.data.model.ProductCategory;
import com.zalmedor.kitasatu.ui.adapter.ProductAdapter;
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

public class ProductSelectActivity extends AppCompatActivity {

    private EditText et_search;
    private ImageView img_clear;
    private ImageView img_cart;

    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout lyt_content;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private RelativeLayout lyt_cart;
    private RecyclerView rv_product;
    private ProductAdapter productAdapter;
    /**
     * The adapter is built around this exact list instance, so responses clear and refill it in
     * place; assigning a new list would leave the adapter holding the old one.
     */
    private List<Product> productList = new ArrayList<>();
    /**
     * Survives category switches because it is keyed by product_id rather than by list position;
     * it is seeded from the "data_product" extra and returned by clickDone.
     */
    private List<Product> selectedProducts = new ArrayList<>();
    /**
     * Kept in the same order as the spinner's item strings, so a spinner position indexes straight
     * into this list.
     */
    private List<ProductCategory> productCategoryList = new ArrayList<>();
    private ActionBar actionBar;
    private Customer customer;
    private ProgressDialog mProgressDialog;
    private ProgressBar progressBar;
    private TextView total_product;
    private MaterialSpinner spinner_category;
    /**
     * Category id sent by getProduct; it starts as "1" and is overwritten once the category list
     * arrives.
     */
    private String productID = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_select);
        initialize();
        initToolbar();
    }

    private void initialize() {
        progressBar = findViewById(R.id.progressBar);
        new DialogFactory();
        // This dialog covers only the category request; product reloads use progressBar instead.
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        swipeRefresh = findViewById(R.id.swipeRefresh);
        lyt_cart = findViewById(R.id.lyt_cart);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lyt_no_internet = findViewById(R.id.lyt_no_internet);
        lyt_content = findViewById(R.id.lyt_content);
        rv_product = findViewById(R.id.recyclerView);
        img_clear = findViewById(R.id.img_clear);
        img_cart = findViewById(R.id.img_cart);
        et_search = findViewById(R.id.et_search);
        total_product = findViewById(R.id.total_product);
        spinner_category = findViewById(R.id.spinner_category);

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
        img_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Both extras sit in one try, so a JSONException from a malformed "data_product" leaves
        // selectedProducts empty and also skips reading the customer.
        try {
            if (getIntent().hasExtra("data_product")) {
                // Parsing into a JSONArray first makes a non-array string throw JSONException
                // before Gson sees it.
                JSONArray data_product = new JSONArray(getIntent().getStringExtra("data_product"));
                selectedProducts = new Gson().fromJson(data_product.toString(), new TypeToken<List<Product>>() {
                }.getType());
            }
            if (getIntent().hasExtra("customer")) {
                // Customer stays null when the extra is absent or null, and that null is what
                // setCustomer receives.
                if (getIntent().getSerializableExtra("customer") != null) {
                    customer = (Customer) getIntent().getSerializableExtra("customer");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_product.setLayoutManager(llm);
        rv_product.setHasFixedSize(true);
        productAdapter = new ProductAdapter(this, productList);
        rv_product.setAdapter(productAdapter);
        productAdapter.setCustomer(customer);
        productAdapter.setOnAddClickListener(new ProductAdapter.OnAddClickListener() {
            @Override
            public void onItemClick(View view, final Product obj, int pos) {
                // The clicked product's selected flag decides the branch. When it is set, an entry
                // with the same product_id is replaced so a changed total is kept; otherwise the
                // product is appended. Example: with [id 5, total 2] stored, clicking id 7 appends
                // it, and clicking id 5 again with total 3 overwrites index 0.
                if (obj.getSelected()){
                    int index = -1;
                    for (int i = 0; i < selectedProducts.size(); i++) {
                        if (selectedProducts.get(i).getProduct_id().equals(obj.getProduct_id())) {
                            index = i;
                        }
                    }
                    if (index == -1) {
                        selectedProducts.add(obj);
                    } else {
                        selectedProducts.set(index, obj);
                    }
                }else{
                    // Deselection drops the stored entry whose product_id string equals the
                    // clicked one.
                    for (int i = 0; i < selectedProducts.size(); i++) {
                        if (selectedProducts.get(i).getProduct_id().equals(obj.getProduct_id())) {
                            selectedProducts.remove(i);
                        }
                    }
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter gets the raw text, but the clear icon checks the trimmed text, so
                // input of only spaces still filters while the icon stays hidden.
                productAdapter.getFilter().filter(et_search.getText().toString());
                if (!et_search.getText().toString().trim().equals("")) {
                    img_clear.setVisibility(View.VISIBLE);
                } else {
                    img_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only categories are requested here; their response starts the first product request.
        getCategoryProduct();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads products for the current productID only; categories are
                // not fetched again.
                getProduct();
            }
        });
    }

    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.product));
        Tools.systemBarLolipop(this);
    }

    private void getCategoryProduct() {
        JSONObject jsonObject = new JSONObject();
        mProgressDialog.show();
        try {
            // The category request always sends the constant id 1, as a number.
            jsonObject.put("product_category_id", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("get product", jsonObject.toString());
        // The JSON text passed through Fin.encodeData is sent as a raw string body, not as a JSON
        // body.
        String mEncryptedData = Fin.encodeData(jsonObject.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "product/get_category_kitasatu")
                .addStringBody(mEncryptedData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        // Dismissing before parsing closes the dialog on every response, including
                        // ones that later fail to parse.
                        mProgressDialog.dismiss();
                        try {
                            // A missing or non-boolean "success" throws JSONException and ends in
                            // the "Data not Valid" toast.
                            Boolean status = response.getBoolean("success");
                            if (status) {
                                List<ProductCategory> list = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<List<ProductCategory>>() {
                                }.getType());
                                productCategoryList.clear();
                                productCategoryList.addAll(list);
                                // Names are added in list order so spinner positions line up with
                                // productCategoryList.
                                ArrayList<String> fakty = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    fakty.add(list.get(i).getProduct_category_name());
                                }
                                spinner_category.setItems(fakty);
                                spinner_category.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                        // Clearing the search stops the old query from filtering
                                        // the new category; setText("") fires onTextChanged, which
                                        // sets INVISIBLE, and the next line then makes the icon
                                        // GONE.
                                        productID = productCategoryList.get(position).getProduct_category_id();
                                        et_search.setText("");
                                        img_clear.setVisibility(View.GONE);
                                        getProduct();
                                    }
                                });
                                // The first category loads without user action. Example:
                                // categories [id "3", id "8"] set productID to "3" and request
                                // that category's products.
                                if (list.size() > 0) {
                                    productID = productCategoryList.get(0).getProduct_category_id();
                                    getProduct();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Product Category is Empty", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Product Category not Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void getProduct() {
        // The pull-to-refresh spinner stops at once; progressBar shows the load instead.
        swipeRefresh.setRefreshing(false);
        JSONObject jsonObject = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            // Unlike the category request, this sends the id as the string held in productID.
            jsonObject.put("product_category_id", productID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("get product", jsonObject.toString());
        String mEncryptedData = Fin.encodeData(jsonObject.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "product/get_product_kitasatu")
                .addStringBody(mEncryptedData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        // Hidden on every response, before the success check, so it never stays
                        // visible after a reply.
                        progressBar.setVisibility(View.GONE);
                        try {
                            Boolean status = response.getBoolean("success");
                            if (status) {
                                // Each outcome shows exactly one of content, not-found and
                                // no-internet.
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);
                                List<Product> list = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<List<Product>>() {
                                }.getType());
                                productList.clear();
                                productList.addAll(list);
                                // Carry over selection and quantity of products chosen earlier
                                for (int i = 0; i < productList.size(); i++) {
                                    // Ids are compared as parsed integers, so "07" matches "7"; a
                                    // non-numeric id throws NumberFormatException, which the
                                    // JSONException catch here does not handle.
                                    Integer prodctID = Integer.parseInt(productList.get(i).getProduct_id());
                                    Boolean found = false;
                                    for (int j = 0; j < selectedProducts.size(); j++) {
                                        if (prodctID.equals(Integer.parseInt(selectedProducts.get(j).getProduct_id()))) {
                                            productList.get(i).setSelected(true);
                                            // A stored null total leaves the server's total in
                                            // place.
                                            if (selectedProducts.get(j).getTotal() != null) {
                                                productList.get(i).setTotal(selectedProducts.get(j).getTotal());
                                            }
                                            found = true;
                                        }
                                    }
                                    // Products not picked before get a quantity of 1. Example:
                                    // with stored [id 4, total 3] and a response of ids 4 and 9,
                                    // id 4 is selected with total 3 and id 9 gets total 1.
                                    if (found==false){
                                        productList.get(i).setTotal(1);
                                    }
                                }
                                productAdapter.notifyDataSetChanged();
                                productAdapter.refresh();
                            } else {
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A response that fails to parse is shown with the no-internet layout,
                            // the same one used for network errors.
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed request clears the progress bar and swaps content for the
                        // no-internet layout.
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
                // Up returns result 100 with no "data_product" extra, so the caller gets no
                // selection back.
                Intent intent = new Intent(getApplicationContext(), ProductSelectActivity.class);
                setResult(100, intent);
                finish();
                break;
        }
        // Returning true for every item reports each menu item as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same result as the up button: code 100 and no product data.
        Intent intent = new Intent(getApplicationContext(), ProductSelectActivity.class);
        setResult(100, intent);
        finish();
    }

    /**
     * The public method taking a View is the form Android needs for an onClick handler declared in
     * a layout.
     */
    public void clickDone(View view){
        Intent intent = new Intent(getApplicationContext(), ProductSelectActivity.class);
        // Written as JSON in the same format that initialize reads from "data_product", so the
        // caller can pass the picks back in when it opens this screen again.
        intent.putExtra("data_product", new Gson().toJson(selectedProducts));
        setResult(100, intent);
        finish();
    }
}
