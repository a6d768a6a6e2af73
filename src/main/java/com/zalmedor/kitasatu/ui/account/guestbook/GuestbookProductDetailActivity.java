/*
 * Shows one product's server-rendered page in a WebView. The Product comes from the "data" extra,
 * and the employee id from the stored user JSON. The URL is built from the product id and the
 * employee id, and the toolbar title is the product name.
 */
package com.zalmedor.kitasatu.ui.account.guestbook;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;

public class GuestbookProductDetailActivity extends AppCompatActivity {

    private ActionBar actionBar;
    PreferencesHelper preferencesHelper;
    DataUser dataUser;
    Product product;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guestbook_product_detail);

        initialize();
        initToolbar();
    }

    private void initialize() {
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);
        // initialize must run before initToolbar, because the toolbar title reads this product.
        product = (Product) getIntent().getSerializableExtra("data");

        webView = (WebView) findViewById(R.id.webView);
        // Wide viewport with overview mode fits the page to the screen width. Pinch zoom stays
        // available without on-screen zoom buttons.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);

        // The URL has the form ENDPOINT_API + "product/<product_id>/<emp_id>". A product 12 viewed
        // by employee 4 loads ".../product/12/4".
        webView.loadUrl(Fin.ENDPOINT_API+"product/"+product.getProduct_id()+"/"+dataUser.getDataEmp().getEmpId());

    }

    public void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(product.getProduct_name());
        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, and it closes the page. True is returned for every
        // item.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}
