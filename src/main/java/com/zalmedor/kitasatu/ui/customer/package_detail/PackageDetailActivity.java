/*
 * Edits one product package passed in by the caller: its product list, the per-product quantities
 * and prices, and the package's own user price. onCreate decodes the package's product_list JSON
 * into productListUnique, which the adapter shares; the plus, minus and price edits write back
 * into that list. clickDone serializes the list back into the package and returns it with its
 * position and result code 300, adding a delete flag when every quantity is zero. Home and back
 * return code 300 without any data. A price dialog opens only when no promo price is active,
 * judged by a date window that ends at the close of the promo's end day.
 */
package com.zalmedor.kitasatu.ui.customer.package_detail;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.PackageProduct;
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.ui.adapter.PackageProductDetailAdapter;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;

public class PackageDetailActivity extends AppCompatActivity {
    private PackageProductDetailAdapter productAdapter;
    private ActionBar actionBar;
    private RecyclerView recyclerView;
    private PackageProduct packageProduct;
    /**
     * Shared with the adapter and later serialized back into the package, so it is changed in
     * place rather than replaced.
     */
    private List<Product> productListUnique = new ArrayList<>();
    private Integer position;
    private Customer customer;
    private Button btn_change_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_detail);
        // All package-derived state comes from the "data_package" extra; position defaults to 0
        // when the intent lacks it.
        if (getIntent().hasExtra("data_package")) {
            packageProduct = (PackageProduct) getIntent().getSerializableExtra("data_package");

            try {
                // product_list holds a JSON array as a string. A string that does not parse leaves
                // the list empty, so the screen shows no products.
                JSONArray jsonArray = new JSONArray(packageProduct.getProduct_list());
                List<Product> products = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Product>>() {
                }.getType());
                // Products without a quantity start at 1, so each loaded product counts as one
                // unit in the sum that clickDone computes.
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).getTotal() == null) {
                        products.get(i).setTotal(1);
                    }

                }
                productListUnique.clear();
                productListUnique.addAll(products);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            position = getIntent().getIntExtra("position", 0);
        }
        if (getIntent().hasExtra("customer")) {
            customer = (Customer) getIntent().getSerializableExtra("customer");
        }
        initialize();
        initToolbar();
    }

    private void initialize() {
        recyclerView = findViewById(R.id.recyclerView);
        productAdapter = new PackageProductDetailAdapter(this, productListUnique);
        btn_change_price = findViewById(R.id.btn_change_price);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        productAdapter = new PackageProductDetailAdapter(this, productListUnique);
        productAdapter.setCustomer(customer);
        recyclerView.setAdapter(productAdapter);
        // The adapter reports the new quantity through obj. It is copied into the shared list at
        // position y after a bounds check, then the whole list is redrawn; the minus handler below
        // does the same.
        productAdapter.setOnPlusClickListener(new PackageProductDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int y) {

                if (
                        (productListUnique.size() > 0 && y < productListUnique.size())) {

                    productListUnique.get(y).setTotal(obj.getTotal());
                    productAdapter.notifyDataSetChanged();
                }

            }
        });
        productAdapter.setOnMinusClickListener(new PackageProductDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int y) {
                if (productListUnique.size() > 0 && y < productListUnique.size()) {
                    productListUnique.get(y).setTotal(obj.getTotal());
                    productAdapter.notifyDataSetChanged();

                }

            }
        });
        // The flag ends false only when the package's promo price is positive and now falls inside
        // the promo window, and stays true otherwise. The change-price button is shown only when
        // it is true.
        boolean time_promo_found = true;
        try {
            if (packageProduct.getPrice_user_promo() > 0) {
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                DateTime dateStart = formatter.parseDateTime(packageProduct.getPrice_user_promo_start());
                DateTime dateEnd = formatter.parseDateTime(packageProduct.getPrice_user_promo_end()).plusDays(1);
                DateTime today = new DateTime();
                // isEqualNow compares against the current millisecond, so it matches only at
                // exactly midnight of the start or end. The end is moved to the next midnight, so
                // the window runs from midnight of the start day through the whole end day.
                if (dateStart.isEqualNow() || dateEnd.isEqualNow()) {
                    time_promo_found = false;

                } else if (today.isAfter(dateStart) && today.isBefore(dateEnd)) {
                    time_promo_found = false;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            btn_change_price.setVisibility(View.GONE);

        }
        if (time_promo_found) {
            btn_change_price.setVisibility(View.VISIBLE);
        } else {
            btn_change_price.setVisibility(View.GONE);
        }

        productAdapter.setOnItemClickListener(new PackageProductDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final Product obj, int x) {
                // A fresh dialog view is inflated for each tap, so its price fields and
                // strike-through state start from the layout defaults.
                View dialogView = View.inflate(PackageDetailActivity.this, R.layout.dialog_edit_price, null);
                final TextView tv_price, tv_price_promo;
                final EditText inputPrice;
                tv_price = dialogView.findViewById(R.id.price);
                tv_price_promo = dialogView.findViewById(R.id.price_promo);
                inputPrice = dialogView.findViewById(R.id.input_price);
                if (customer.getCustomer_type() != null && !customer.getCustomer_type().equals("0") && customer.getCustomer_type().equals("2")) {
                    customer.getVerify_reseller_status().equals("1");
                }
                // Shows Rp 0 first, so a product with no price still gets a price line.
                tv_price.setText("Rp " + Fin.getIndonesianCurrency("0"));
                if (obj.getPrice() != null) {
                    tv_price.setText("Rp " + Fin.getIndonesianCurrency(obj.getPrice() + ""));
                }
                boolean time_promo_found = true;
                try {
                    // The product's promo price is a string. A null or non-numeric value throws,
                    // and the catch then hides the promo line and still lets the dialog open.
                    if (Integer.parseInt(obj.getPrice_promo()) > 0) {
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                        DateTime dateStart = formatter.parseDateTime(obj.getPrice_user_promo_start());
                        DateTime dateEnd = formatter.parseDateTime(obj.getPrice_user_promo_end()).plusDays(1);
                        DateTime today = new DateTime();
                        // This is the same window test as for the package. An active promo shows
                        // the promo price, strikes through the regular price and blocks editing;
                        // otherwise the strike-through is cleared. OR-ing in the flag, or AND-ing
                        // with its inverse, changes only the strike-through bit and keeps the
                        // other paint flags.
                        if (dateStart.isEqualNow() || dateEnd.isEqualNow()
                                || (today.isAfter(dateStart) && today.isBefore(dateEnd))) {
                            time_promo_found = false;
                            tv_price_promo.setVisibility(View.VISIBLE);
                            tv_price_promo.setText("Rp " + Fin.getIndonesianCurrency(obj.getPrice_promo()));
                            if ((tv_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != Paint.STRIKE_THRU_TEXT_FLAG) {
                                tv_price.setPaintFlags(tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                        } else {
                            tv_price_promo.setVisibility(View.GONE);
                            if ((tv_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                                tv_price.setPaintFlags(tv_price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                            }
                        }
                    } else {
                        tv_price_promo.setVisibility(View.GONE);
                        if ((tv_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                            tv_price.setPaintFlags(tv_price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    tv_price_promo.setVisibility(View.GONE);
                    time_promo_found = true;

                }
                // When a promo is active the tap shows nothing, neither a dialog nor a message,
                // unlike clickChangePrice, which reports an error.
                if (time_promo_found) {
                    new MaterialDialog.Builder(PackageDetailActivity.this)
                            .title(obj.getProduct_name())
                            .customView(dialogView, true)
                            .positiveText(getString(R.string.save))
                            .negativeText(getString(R.string.mdtp_cancel))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    // The typed text is stored as the price without parsing, so an
                                    // empty or non-numeric entry is kept as is. Writing obj back
                                    // at x keeps the list and the adapter in step.
                                    obj.setPrice(inputPrice.getText().toString());
                                    //update list
                                    productListUnique.set(x, obj);
                                    productAdapter.notifyDataSetChanged();

                                }
                            })
                            .show();


                }
            }
        });
    }


    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.package_product));

        // The package's group name replaces the default title when a package was passed in.
        if (packageProduct != null) {
            actionBar.setTitle(packageProduct.getProduct_group_name());
        }

        Tools.systemBarLolipop(this);
    }

    /**
     * Home sends result code 300 with an intent carrying no extras, the same as onBackPressed, so
     * leaving this way returns none of the edits.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                Intent inten = new Intent(getApplicationContext(), PackageDetailActivity.class);
                setResult(300, inten);
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Writes the edited products back into the package as JSON, then sums every quantity. Example:
     * totals 2, 0 and 1 give 3, so the package returns normally; if every total is 0 the sum is 0
     * and "delete" is set to true. A package price set through clickChangePrice travels in the
     * same extra, since it was changed on packageProduct in memory.
     */
    public void clickDone(View view) {
        packageProduct.setProduct_list(new Gson().toJson(productListUnique));
        Integer complate = 0;

        for (int j = 0; j < productListUnique.size(); j++) {
            complate = complate + productListUnique.get(j).getTotal();
        }
        // The intent names this class, but setResult only delivers its extras to the caller; it is
        // never used to start an activity.
        Intent inten = new Intent(getApplicationContext(), PackageDetailActivity.class);
        inten.putExtra("data_package", packageProduct);
        inten.putExtra("position", position);
        if (complate == 0) {
            inten.putExtra("delete", true);
        }
        setResult(300, inten);
        finish();
    }

    /**
     * Same as home: code 300 with no package, so the caller receives no changes.
     */
    @Override
    public void onBackPressed() {
        Intent inten = new Intent(getApplicationContext(), PackageDetailActivity.class);
        setResult(300, inten);
        finish();
    }

    /**
     * Changes the package-level user price through the same dialog layout, showing the current
     * price and any active package promo. The new value is kept only on packageProduct and reaches
     * the caller when clickDone returns the package.
     */
    public void clickChangePrice(View view) {
        View dialogView = View.inflate(this, R.layout.dialog_edit_price, null);
        final TextView tv_price, tv_price_promo;
        final EditText inputPrice;
        tv_price = dialogView.findViewById(R.id.price);
        tv_price_promo = dialogView.findViewById(R.id.price_promo);
        inputPrice = dialogView.findViewById(R.id.input_price);
        tv_price.setText("Rp " + Fin.getIndonesianCurrency("0"));
        if (packageProduct.getPrice_user() != null) {
            tv_price.setText("Rp " + Fin.getIndonesianCurrency(packageProduct.getPrice_user() + ""));
        }
        boolean time_promo_found = true;
        try {
            // If anything in this check throws, such as a date that does not match yyyy-MM-dd, the
            // catch treats the promo as inactive, so editing is allowed.
            if (packageProduct.getPrice_user_promo() > 0) {
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                DateTime dateStart = formatter.parseDateTime(packageProduct.getPrice_user_promo_start());
                DateTime dateEnd = formatter.parseDateTime(packageProduct.getPrice_user_promo_end()).plusDays(1);
                DateTime today = new DateTime();
                if (dateStart.isEqualNow() || dateEnd.isEqualNow()
                        || (today.isAfter(dateStart) && today.isBefore(dateEnd))) {
                    time_promo_found = false;
                    tv_price_promo.setVisibility(View.VISIBLE);
                    tv_price_promo.setText("Rp " + Fin.getIndonesianCurrency(packageProduct.getPrice_user_promo() + ""));
                    if ((tv_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != Paint.STRIKE_THRU_TEXT_FLAG) {
                        tv_price.setPaintFlags(tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    tv_price_promo.setVisibility(View.GONE);
                    if ((tv_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                        tv_price.setPaintFlags(tv_price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    }
                }
            } else {
                tv_price_promo.setVisibility(View.GONE);
                if ((tv_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                    tv_price.setPaintFlags(tv_price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            tv_price_promo.setVisibility(View.GONE);
            time_promo_found = true;

        }
        if (time_promo_found) {
            new MaterialDialog.Builder(this)
                    .title(packageProduct.getProduct_group_name())
                    .customView(dialogView, true)
                    .positiveText(getString(R.string.save))
                    .negativeText(getString(R.string.mdtp_cancel))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            try {

                                // The input must parse as an int. Empty, decimal or out-of-range
                                // text shows the invalid-price error and leaves the previous price
                                // in place.
                                packageProduct.setPrice_user(Integer.parseInt(inputPrice.getText().toString()));

                            } catch (Exception e) {
                                AlerterHelper.showError(PackageDetailActivity.this, getString(R.string.invalid_price));
                                e.printStackTrace();
                            }

                        }
                    })
                    .show();
        } else {
            // An active package promo blocks price changes, so an error is shown instead of the
            // dialog.
            AlerterHelper.showError(this, getString(R.string.price_promo_cant_changed));
        }
    }
}
