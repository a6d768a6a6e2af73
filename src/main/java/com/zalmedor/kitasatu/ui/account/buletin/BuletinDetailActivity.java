/*
 * Shows one form letter as a web page, loaded from the server for the letter passed in and for the
 * current employee. onCreate reads the letter from the "data" extra before initialize and
 * initToolbar run, and both of those dereference it. initialize also reads the stored user from
 * preferences to get the employee id for the URL.
 */
package com.zalmedor.kitasatu.ui.account.buletin;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Buletin;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;

public class BuletinDetailActivity extends AppCompatActivity {

    private ActionBar actionBar;
    Buletin buletin;
    WebView webView;
    PreferencesHelper preferencesHelper;
    DataUser dataUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buletin_detail);
        // This is read without a hasExtra check and must run before initialize and initToolbar,
        // which use the letter's id and title.
        buletin = (Buletin) getIntent().getSerializableExtra("data");
        initialize();
        initToolbar();
    }

    private void initialize(){


        preferencesHelper = new PreferencesHelper(getApplicationContext());

        // The employee id in the URL comes from this stored user, so the page depends on both the
        // letter and who is signed in.
        dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);

        webView = findViewById(R.id.webView);

        // These settings fit the page to the screen width, allow pinch zoom without on-screen
        // buttons, enable JavaScript and turn off the application cache.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);

        // The URL is ENDPOINT_API followed by "tools/buletin/" plus the letter id, a slash and the
        // employee id. For example, letter 7 and employee 42 give ENDPOINT_API +
        // "tools/buletin/7/42".
        webView.loadUrl(Fin.ENDPOINT_API + "tools/buletin/" + buletin.getForm_letter_id() + "/" + dataUser.getDataEmp().getEmpId());

    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The title comes from the passed letter and not from a fixed string, unlike the list
        // screen.
        actionBar.setTitle(buletin.getTitle());

        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }
}
