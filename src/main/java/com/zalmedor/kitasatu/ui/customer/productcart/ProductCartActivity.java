/*
 * Shows the cart: it reads two JSON product lists from the launching Intent, the full cart with
 * repeats under "data" and one entry per product under "data_unique". It counts how often each
 * distinct product id occurs in the full cart and stores that count on the distinct entry. The
 * distinct list then goes to a vertical RecyclerView adapter. Nothing is loaded here, so the
 * content layout is shown at once and the progress, not-found and no-internet views are hidden.
 * The toolbar's up button closes the screen.
 */
package com.zalmedor.kitasatu.ui.customer.productcart;

import android.os.Bundle;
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

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.ui.adapter.ProductCartAdapter;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ProductCartActivity extends AppCompatActivity {

    private RecyclerView rv_product;
    private ProductCartAdapter productAdapter;
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_content;
    private ActionBar actionBar;
    /**
     * products holds every cart entry, repeats included. data holds one entry per product and is
     * the list the adapter shows. Both start empty, so without a "data" extra the adapter gets an
     * empty list.
     */
    List<Product> products = new ArrayList<>();
    List<Product>  data= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_cart);
        if(getIntent().hasExtra("data")) {
            Gson gson = new Gson();
            products = gson.fromJson(getIntent().getStringExtra("data"), new TypeToken<List<Product>>(){}.getType());
            data = gson.fromJson(getIntent().getStringExtra("data_unique"), new TypeToken<List<Product>>(){}.getType());
            Log.d("data unique",getIntent().getStringExtra("data_unique"));
            // count how many times each unique product appears in the cart
            for(int i = 0 ; i< data.size();i++)
            {
                int total = 0;
                for(int x = 0 ; x< products.size();x++)
                {
                    if(data.get(i).getProduct_id().equals(products.get(x).getProduct_id()))
                        total = total + 1;

                }
                // This overwrites any total that came in with the "data_unique" JSON.
                data.get(i).setTotal(total);
            }
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        lyt_content = (LinearLayout) findViewById(R.id.lyt_content);
        rv_product = (RecyclerView) findViewById(R.id.recyclerView);
        lyt_content.setVisibility(View.VISIBLE);
        lyt_no_internet.setVisibility(View.GONE);
        lyt_not_found.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_product.setLayoutManager(layoutManager);
        rv_product.setHasFixedSize(true);
        // The adapter receives the distinct list, so the totals must be set before this point.
        productAdapter = new ProductCartAdapter(this, data);
        rv_product.setAdapter(productAdapter);

        initToolbar();

    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.cart));

        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item returns true and is reported as handled; only home closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }
}
