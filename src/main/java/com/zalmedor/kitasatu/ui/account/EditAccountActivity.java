/*
 * Read-only profile screen that fills a collapsing header with the stored user's photo, company
 * and employee details. onCreate sets the layout before any view lookup, loads the user from
 * preferences, then binds text and photo. An app bar offset listener shrinks the photo as the
 * header collapses.
 */
package com.zalmedor.kitasatu.ui.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.util.CircleTransform;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.PicassoTrustAll;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;

public class EditAccountActivity extends BaseActivity {

    ProgressDialog progressDialog;
    private static final String TAG = "EditAccountActivity";
    private PreferencesHelper mPreferencesHelper;
    private DataUser mDataUser;
    private ActionBar actionBar;

    private CircularImageView civEmpPhoto;
    private TextView tvCompanyName;
    private TextView tvCompanyAddress;
    private TextView tvEmpPin;
    private TextView tvEmpNik;
    private TextView tvEmpName;
    private TextView tvPositionName;
    private TextView tvLocationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_edit_account);
        initData();
        initToolbar();
        initComponent(savedInstanceState);
    }

    /**
     * The toolbar home arrow acts like the system back key.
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
        // initComponent reads company and employee fields from this object, so a stored user must
        // exist before the screen opens.
        mDataUser = gson.fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // display the back arrow
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.account));
        Tools.systemBarLolipop(this);
    }

    public void initComponent(Bundle savedInstanceState) {
        DialogFactory dialogFactory = new DialogFactory();
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));

        civEmpPhoto = (CircularImageView) findViewById(R.id.civ_emp_photo);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvCompanyAddress = (TextView) findViewById(R.id.tv_company_address);
        tvEmpPin = (TextView) findViewById(R.id.tv_emp_pin);
        tvEmpNik = (TextView) findViewById(R.id.tv_emp_nik);
        tvEmpName = (TextView) findViewById(R.id.tv_emp_name);
        tvPositionName = (TextView) findViewById(R.id.tv_position_name);
        tvLocationName = (TextView) findViewById(R.id.tv_location_name);

        String empPhoto = mDataUser.getDataEmp().getEmpPhoto();
        // Treats null, empty, a dash, or the default file name as no photo and shows the bundled
        // placeholder instead of loading anything.
        if (empPhoto == null || empPhoto.isEmpty() || empPhoto.equals("-") || empPhoto.equals("no-image.png")) {
            civEmpPhoto.setImageResource(R.drawable.unknown_circle);
        }else{
            // Any other value is loaded as an image address through PicassoTrustAll and cropped to
            // a circle before display.
            PicassoTrustAll.getInstance(this).load(empPhoto).transform(new CircleTransform()).into(civEmpPhoto);
        }
        // Each text view takes one field from the company or employee part of the stored user.
        tvCompanyName.setText(mDataUser.getDataCompany().getCompanyName());
        tvCompanyAddress.setText(mDataUser.getDataCompany().getCompanyAddress());
        tvEmpPin.setText(mDataUser.getDataEmp().getEmpPin());
        tvEmpNik.setText(mDataUser.getDataEmp().getEmpNik());
        tvEmpName.setText(mDataUser.getDataEmp().getEmpName());
        tvPositionName.setText(mDataUser.getDataEmp().getPositionName());
        tvLocationName.setText(mDataUser.getDataEmp().getLocationName());

        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // Scales the photo with the header: verticalOffset is 0 when fully expanded and grows more
        // negative as it collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The reference height is twice the collapsing layout's minimum height; with a
                // minimum of 56 px it is 112, so an offset of -56 gives (112 - 56) / 112 = 0.5 and
                // an offset of -112 gives 0.
                int toolbarHeight = ViewCompat.getMinimumHeight(collapsingToolbarLayout) * 2 ;
                float scale = (float) (toolbarHeight + verticalOffset) / toolbarHeight;
                // Offsets past the reference height would give a negative scale, which flips a
                // view, so the value is clamped to 0 to keep the photo hidden instead.
                civEmpPhoto.setScaleX(scale >= 0 ? scale : 0);
                civEmpPhoto.setScaleY(scale >= 0 ? scale : 0);
            }
        });

    }
}
