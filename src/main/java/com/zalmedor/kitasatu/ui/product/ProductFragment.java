/*
 * Fetches product categories from the server into a spinner, then fetches and lists the products
 * of the chosen category, with search filtering, pull-to-refresh and an add action. onCreateView
 * runs initialize, which binds the views and adapter and starts the category request, then calls
 * getProduct with the starting productID. When categories arrive, a package entry with id "-1" is
 * appended and the first category is loaded. Choosing a spinner entry sets productID and reloads.
 * getProduct uses productID to pick one of two endpoints: the package endpoint's groups are
 * converted into Product rows, and the other endpoint's products are used as-is, with a logout
 * flag that clears stored data and restarts at the splash screen. Both answers replace the
 * contents of productList, which the adapter shares.
 */
package com.zalmedor.kitasatu.ui.product;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.PackageProduct;
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.data.model.ProductCategory;
import com.zalmedor.kitasatu.ui.adapter.ProductAdapter;
import com.zalmedor.kitasatu.ui.product.add.ProductAddActivity;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends Fragment {
    /**
     * Supplies the stored user JSON read on every product request, and is cleared on logout.
     */
    PreferencesHelper preferencesHelper;
    public static String TITLE = "Products";
    /**
     * Contains the view fragment is presenting
     **/
    private View rootView;
    private ProgressBar progressBar;
    private ProductAdapter productAdapter;
    /**
     * Used only for the category request; product loads show progressBar instead.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The same instance is handed to the adapter, so responses clear and refill it rather than
     * assign a new list.
     */
    private List<Product> productList = new ArrayList<>();
    /**
     * Kept in step with the spinner's labels, so spinner position i maps to entry i here.
     */
    private List<ProductCategory> productCategoryList = new ArrayList<>();

    /**
     * RECYCLERVIEW
     **/
    private RecyclerView rv_product;

    /**
     * After a product response exactly one of these three is visible: content on success, not
     * found when success is false, and no internet on a network or JSON error.
     */
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_content;
    private LinearLayout lyt_no_internet;
    private SwipeRefreshLayout swipeRefresh;
    private MaterialSpinner spinner_category;
    /**
     * Sent as product_category_id. The value "-1" selects the package endpoint. It stays at its
     * starting value until the category answer replaces it.
     */
    private String productID = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product, container, false);

        setHasOptionsMenu(true);
        // initialize must run before getProduct, because getProduct uses the views, progress bar
        // and preferencesHelper that it sets.
        initialize();
        initToolbar();

        // Runs with the starting productID, independently of the category request already started
        // in initialize; that request loads again once it has a real first category.
        getProduct();

        return rootView;
    }

    private void initialize() {
        /* BIND VIEW */
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        preferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        lyt_not_found = (LinearLayout) rootView.findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) rootView.findViewById(R.id.lyt_no_internet);
        lyt_content = (LinearLayout) rootView.findViewById(R.id.lyt_content);
        rv_product = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        spinner_category = (MaterialSpinner) rootView.findViewById(R.id.spinner_category);

        /**
         * RECYCLERVIEW SETUP
         * */
        RecyclerView.LayoutManager lytManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_product.setLayoutManager(lytManager);
        rv_product.setHasFixedSize(true);

        /**
         * LOAD PRODUCT
         * */
        productAdapter = new ProductAdapter(getActivity(), productList);
        // Taps on a product do nothing here.
        productAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int pos) {
            }
        });
        rv_product.setAdapter(productAdapter);

        // Sends its request before onCreateView's own getProduct call.
        getCategoryProduct();


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current productID; getProduct switches off the swipe indicator at
                // once and shows progressBar instead.
                getProduct();
            }
        });
    }

    private void getCategoryProduct() {
        JSONObject feedback = new JSONObject();
        // The dialog is shown before the request and dismissed in both onResponse and onError. In
        // onResponse it is dismissed before parsing, so a parse failure still closes it. A view
        // destroyed first dismisses it, and an answer after the fragment has left is dropped.
        mProgressDialog.show();
        try {
            feedback.put("product_category_id", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("get product category", feedback.toString());

        // The JSON text is passed through Fin.encodeData and sent as a raw string body.
        final String param = Fin.encodeData(feedback.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "product/get_category_kitasatu")
                .addStringBody(param)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) return;
                        Log.d("result product", response.toString());
                        mProgressDialog.dismiss();
                        try {
                            // A missing or non-boolean "success" throws JSONException and ends in
                            // the "Data not Valid" toast.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                Type listType = new TypeToken<List<ProductCategory>>() {
                                }.getType();
                                List<ProductCategory> productCategories = new Gson().fromJson(response.getJSONArray("data").toString(), listType);
                                // Appends a pseudo-category whose id "-1" getProduct recognizes as
                                // the package list. For example, three server categories give a
                                // spinner of four with the package entry last.
                                ProductCategory c = new ProductCategory();
                                c.setProduct_category_id("-1");
                                c.setProduct_category_name(getString(R.string.product_package).toUpperCase());
                                productCategories.add(c);

                                // Refilled in place so the spinner listener below always reads the
                                // current list.
                                productCategoryList.clear();
                                productCategoryList.addAll(productCategories);

                                List<String> items = new ArrayList<>();
                                for (int i = 0; i < productCategories.size(); i++) {
                                    items.add(productCategories.get(i).getProduct_category_name());
                                }

                                spinner_category.setItems(items);
                                spinner_category.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                                        // Maps the spinner position to its category id. In the
                                        // example above, position 3 gives "-1" and loads packages.
                                        productID = productCategoryList.get(position).getProduct_category_id();
                                        getProduct();
                                    }
                                });

                                // Picks the first category and loads its products, replacing the
                                // result of the starting load.
                                if (productCategories.size() > 0) {
                                    productID = productCategoryList.get(0).getProduct_category_id();
                                    getProduct();
                                } else {
                                    Toast.makeText(getActivity().getApplicationContext(), "Product Category is Empty", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), "Product Category not Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A late answer for a fragment no longer attached is dropped, as in
                        // onResponse.
                        if (!isAdded()) return;
                        error.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity().getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void getProduct() {
        // The swipe indicator is cleared at the start; progressBar shows loading until a callback
        // hides it.
        swipeRefresh.setRefreshing(false);
        JSONObject feedback = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            // The stored user JSON is parsed with Gson, and its user id and kitasatu imei are sent
            // along with the category id.
            DataUser user = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);
            feedback.put("product_category_id", productID);
            feedback.put("user_id", user.getUserId());
            feedback.put("imei", user.getKitasatuImei());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("get product", feedback.toString());

        final String param = Fin.encodeData(feedback.toString());

        // "-1" only comes from the appended package category, so this branch serves the package
        // view.
        if (productID.equals("-1")) {
            AndroidNetworking.post(Fin.ENDPOINT_API + "product/get_product_group")
                    .addStringBody(param)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("result product", response.toString());
                            progressBar.setVisibility(View.GONE);

                            //converting json to list
                            try {
                                Boolean success = response.getBoolean("success");
                                if (success) {
                                    lyt_content.setVisibility(View.VISIBLE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.GONE);
                                    Type listType = new TypeToken<List<PackageProduct>>() {
                                    }.getType();
                                    List<PackageProduct> productPackage = new Gson().fromJson(response.getJSONArray("data").toString(), listType);
                                    List<Product> products = new ArrayList<>();

                                    // Each package group becomes one Product row, so the adapter
                                    // can show packages and products alike. The fields not set
                                    // from the group keep these placeholders, while the price
                                    // fields are overwritten further down.
                                    for (int p = 0; p < productPackage.size(); p++) {
                                        Product product = new Product();
                                        product.setActive(productPackage.get(p).getStatus());
                                        product.setCompany_id("0");
                                        product.setPrice_promo("0");
                                        product.setPrice("0");
                                        product.setProduct_category_id("-1");
                                        product.setProduct_id(productPackage.get(p).getProduct_group_id());
                                        product.setProduct_image(productPackage.get(p).getProduct_group_image());
                                        product.setProduct_name(productPackage.get(p).getProduct_group_name());
                                        product.setProduct_desc(productPackage.get(p).getProduct_group_name());
                                        product.setProduct_image_name(productPackage.get(p).getProduct_group_image_name());

                                        Integer total_costumer = 0;
                                        Integer total_feedback = 0;
                                        // The group's product list is a JSON array in text form.
                                        // If it does not parse, JSONException leads to the
                                        // no-internet layout.
                                        JSONArray array = new JSONArray(productPackage.get(p).getProduct_list());
                                        //Get Description
                                        String desc = "";
                                        // Joins the product names with ", " and leaves no
                                        // separator after the last one. For example, names A, B
                                        // and C give "A, B, C", and an empty array gives "".
                                        for (int j = 0; j < array.length(); j++) {
                                            desc += array.getJSONObject(j).getString("product_name");
                                            if (j != array.length() - 1) {
                                                desc += ", ";
                                            }
                                        }
                                        // Overwrites the group-name description set above.
                                        product.setProduct_desc(desc);

                                        // Concatenating with "" turns the package values into the
                                        // strings Product stores, replacing the "0" placeholders.
                                        product.setPrice(productPackage.get(p).getPrice_user() + "");
                                        product.setPrice_date(productPackage.get(p).getPrice_date());
                                        product.setPrice_promo(productPackage.get(p).getPrice_user_promo() + "");
                                        product.setPrice_user_promo_start(productPackage.get(p).getPrice_user_promo_start() + "");
                                        product.setPrice_user_promo_end(productPackage.get(p).getPrice_user_promo_end() + "");
                                        products.add(product);
                                    }

                                    // Replaced in place so the adapter, which holds this same
                                    // list, sees the new rows before it is notified.
                                    productList.clear();
                                    productList.addAll(products);
                                    productAdapter.notifyDataSetChanged();
                                    productAdapter.refresh();
                                    Log.d("jumlah data", productAdapter.getItemCount() + "");
                                    Log.d("jumlah list", productList.size() + "");
                                } else {
                                    // success false means the server found nothing for this
                                    // category.
                                    lyt_content.setVisibility(View.GONE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // Unparsable data shows the same no-internet layout as a network
                                // failure.
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.VISIBLE);
                                lyt_not_found.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            error.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                        }
                    });
        } else {
            AndroidNetworking.post(Fin.ENDPOINT_API + "product/get_product_kitasatu")
                    .addStringBody(param)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("result product", response.toString());
                            progressBar.setVisibility(View.GONE);

                            //converting json to list
                            try {
                                Boolean success = response.getBoolean("success");
                                // Checked before success. A missing "logout" key throws
                                // JSONException and shows the no-internet layout. After logout the
                                // success handling below still runs.
                                if (response.getInt("logout") == 1) {
                                    logout();
                                }
                                Log.d("response logout", response.getInt("logout") + "");
                                if (success) {
                                    lyt_content.setVisibility(View.VISIBLE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.GONE);
                                    Type listType = new TypeToken<List<Product>>() {
                                    }.getType();
                                    List<Product> products = new Gson().fromJson(response.getJSONArray("data").toString(), listType);

                                    productList.clear();
                                    productList.addAll(products);
                                    productAdapter.notifyDataSetChanged();
                                    productAdapter.refresh();
                                    Log.d("jumlah data", productAdapter.getItemCount() + "");
                                    Log.d("jumlah list", productList.size() + "");
                                } else {
                                    lyt_content.setVisibility(View.GONE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.VISIBLE);
                                lyt_not_found.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            error.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Keeps the re-login value across the clear, so it is the only preference that survives. Then
     * it closes this activity and starts SplashActivity as the root of a fresh task.
     */
    private void logout() {
        String re_login = preferencesHelper.getReLogin();
        preferencesHelper.clear();
        preferencesHelper.setReLogin(re_login);
        getActivity().finish();
        startActivity(Intent.makeRestartActivityTask(new Intent(getActivity().getApplicationContext(), SplashActivity.class).getComponent()));
    }

    private void initToolbar() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_product, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Each change in the search text filters the adapter's list; returning false leaves the
        // SearchView's default handling in place.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView search = (SearchView) searchItem.getActionView();
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                productAdapter.getFilter().filter(newText);
                return false;
            }


        });


    }


    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away so the dialog does not outlive it.
        mProgressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_add:
                // The add action opens ProductAddActivity; every item still reaches the base class
                // below.
                startActivity(new Intent(getActivity().getApplicationContext(), ProductAddActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
