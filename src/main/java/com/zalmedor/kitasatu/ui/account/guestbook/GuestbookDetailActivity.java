/*
 * Shows one guestbook entry as a web page. It reads the Guestbook passed as the "data" extra,
 * builds a URL from its id and the stored user's employee id, and loads it in a zoomable WebView.
 * The toolbar title is the entry's name. initialize and initToolbar both dereference guestbook, so
 * the extra must be present.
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
import com.zalmedor.kitasatu.data.model.Guestbook;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;

public class GuestbookDetailActivity extends AppCompatActivity {

    private ActionBar actionBar;
    WebView webView;
    PreferencesHelper preferencesHelper;
    DataUser dataUser;
    Guestbook guestbook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guestbook_detail);

        guestbook = (Guestbook) getIntent().getSerializableExtra("data");

        initialize();
        initToolbar();
    }

    private void initialize() {
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        Gson gson = new Gson();
        // The stored user JSON is mapped to DataUser. The URL below needs both it and getDataEmp
        // to be non-null.
        dataUser = gson.fromJson(preferencesHelper.getDataUser(),DataUser.class);
        webView = (WebView)findViewById(R.id.webView);
        // Overview mode with a wide viewport fits the page to the screen width. Pinch zoom works
        // while the on-screen zoom buttons stay hidden.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        // Example: guestbook id 12 and employee id 7 give ENDPOINT_API followed by
        // "guestbook/12/7".
        String urlPoto = Fin.ENDPOINT_API + "guestbook/" + guestbook.getGuestbook_id() + "/" + dataUser.getDataEmp().getEmpId();
        webView.loadUrl(urlPoto);
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(guestbook.getGuestbook_name());
        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up just closes the screen, and no result is set.
                finish();
                break;
        }
        return true;
    }
}
