/*
 * Screen that shows a version text under a toolbar with a back arrow and an about title. onCreate
 * injects dependencies, sets the layout, then loads the stored user, sets up the toolbar and
 * finally binds views; the view lookups work only because setContentView has already run.
 */
package com.zalmedor.kitasatu.ui.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;

public class AboutAppActivity extends BaseActivity {

    private static final String TAG = "AboutAppActivity";

    ProgressDialog progressDialog;

    private PreferencesHelper mPreferencesHelper;
    private DataUser mDataUser;
    private ActionBar actionBar;

    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_about_app);
        initData();
        initToolbar();
        initComponent(savedInstanceState);
    }

    /**
     * The toolbar home arrow acts like the system back key; any other item falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        Gson gson = new Gson();
        // Rebuilds the user from the JSON string saved in preferences; Gson yields null when
        // nothing is stored.
        mDataUser = gson.fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // getSupportActionBar returns this toolbar only because it was installed as the action bar
        // on the line above.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // display the back arrow
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.about));
        Tools.systemBarLolipop(this);
    }

    public void initComponent(Bundle savedInstanceState) {
        DialogFactory dialogFactory = new DialogFactory();
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));

        tvVersion = (TextView) findViewById(R.id.tv_version);
        // The version shown is the literal in this line, not a value read from the installed
        // package.
        tvVersion.setText("1.0.25");

    }
}
