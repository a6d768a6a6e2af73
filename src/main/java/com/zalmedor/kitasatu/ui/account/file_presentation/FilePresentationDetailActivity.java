/*
 * Shows one file presentation in a WebView. The item comes from the list screen under the key
 * "data", and the user is restored from preferences. The URL is built from the item's id and the
 * employee id, and the toolbar is titled with the item's name. The extra is read before initialize
 * and initToolbar because both dereference filePresentation.
 */
package com.zalmedor.kitasatu.ui.account.file_presentation;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.FilePresentation;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;

public class FilePresentationDetailActivity extends AppCompatActivity {

    private ActionBar actionBar;
    FilePresentation filePresentation;
    WebView webView;

    // Session
    PreferencesHelper preferencesHelper;
    DataUser dataUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_presentation_detail);
        // Must run before initialize and initToolbar, which both read filePresentation.
        filePresentation = (FilePresentation) getIntent().getSerializableExtra("data");

        initialize();
        initToolbar();
    }


    private void initialize(){
        preferencesHelper = new PreferencesHelper(getApplicationContext());
        dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);

        webView = findViewById(R.id.webView);
        // Overview mode together with a wide viewport fits the page to the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        // For example, presentation id 12 and employee id 7 load ENDPOINT_API +
        // "tools/file_presentation/12/7".
        webView.loadUrl(Fin.ENDPOINT_API + "tools/file_presentation/" + filePresentation.getFile_presentation_id() + "/" + dataUser.getDataEmp().getEmpId() );
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle( filePresentation.getName() );
        Tools.systemBarLolipop(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if( item.getItemId() == android.R.id.home ){
            finish();
        }
        // Returns true for every item, consuming all menu selections.
        return true;
    }
}
