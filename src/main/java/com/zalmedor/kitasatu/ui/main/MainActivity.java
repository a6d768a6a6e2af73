/*
 * Runs the app's main screen: a bottom navigation bar that swaps four fragments, a toolbar that
 * shows a company logo to logged-in users, a handler for scanned QR codes, links opened from
 * notifications, and a forced-update prompt. onCreate must call initData before initToolbar and
 * initComponent, because both read isLoggedIn and mDataUser, which are loaded once from
 * preferences and never reloaded. initComponent builds the update dialog that the remote-config
 * check started in onResume later shows or hides, and initFirebaseRemoteConfig must already have
 * run when onResume calls getFirebaseRemoteConfigData. Scan results arrive in onActivityResult,
 * where they are checked, decoded and sent by their type to the attendance, company check or meal
 * coupon flows.
 */
package com.zalmedor.kitasatu.ui.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.Ribot;
import com.zalmedor.kitasatu.data.remote.FinService;
import com.zalmedor.kitasatu.ui.account.AccountFragment;
import com.zalmedor.kitasatu.ui.account.booking_service.BookingServiceActivity;
import com.zalmedor.kitasatu.ui.account.message.MessageActivity;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.home.HomeFragment;
import com.zalmedor.kitasatu.ui.loginnew.LoginNewActivity;
import com.zalmedor.kitasatu.ui.loginnew.VerificationPinPasswordActivity;
import com.zalmedor.kitasatu.ui.modules.attendance.AttendanceLocationActivity;
import com.zalmedor.kitasatu.ui.modules.attendance.AttendanceOtherEmployeeActivity;
import com.zalmedor.kitasatu.ui.modules.mealcoupon.MealCouponActivity;
import com.zalmedor.kitasatu.ui.notif.NotifFragment;
import com.zalmedor.kitasatu.ui.product.ProductFragment;
import com.zalmedor.kitasatu.ui.prospect.TaskActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the MainMvpView for the injected MainPresenter, attached in onCreate and detached
 * in onDestroy.
 */
public class MainActivity extends BaseActivity implements
        MainMvpView {
    private static final String TAG = "MainActivity";
    /**
     * getStartIntent puts the sync flag under this key, so the extras are non-empty;
     * checkNotification then finds no "code" extra and does nothing.
     */
    private static final String EXTRA_TRIGGER_SYNC_FLAG = "";

    @Inject
    MainPresenter presenter;
    @Inject
    RibotsAdapter ribotsAdapter;
    /**
     * Filled once by initData; login state and user data decide the toolbar logo, the home title,
     * the account tab's behaviour and which QR types can be handled.
     */
    private PreferencesHelper mPreferencesHelper;
    private FinService finService;
    private DataUser mDataUser;
    private boolean isLoggedIn;

    /**
     * Set only when the account tab is chosen while logged in; actionClick forwards to it, so that
     * tab must have been opened first.
     */
    private AccountFragment f_account;

    private ProgressDialog mProgressDialog;
    private BottomNavigationView navigation;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private AppBarLayout appBarLayout;

    // bundle
    private Bundle mBundle;

    // ScanMe
    public final int REQUEST_CODE_SCANME = 65535;
    /**
     * Handed to the attendance, location and meal coupon screens; onActivityResult matches it by
     * the literal 1 to play the success sound and show the saved message.
     */
    public final int REQUEST_CODE_ATTENDANCE = 1;

    /**
     * Builds the intent that opens this screen; the boolean goes in as an extra under
     * EXTRA_TRIGGER_SYNC_FLAG.
     */
    public static Intent getStartIntent(Context context, boolean triggerSync) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSync);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first so that presenter and ribotsAdapter are set before attachView
        // and before any adapter callback.
        activityComponent().inject(this);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Asks for the whole list if any one permission is missing; the request is asynchronous,
        // so setup goes on without waiting for the user's answer.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCodePermissions);
        }

        presenter.attachView(this);
        // initData must run before initToolbar and initComponent, which read the login flag and
        // user data it loads.
        initData();
        initToolbar();
        initComponent(savedInstanceState);
        initFirebaseRemoteConfig();
    }

    /**
     * Request code passed to requestPermissions; its results go to the permission callback, not
     * onActivityResult, so sharing the value 1 with REQUEST_CODE_ATTENDANCE causes no clash.
     */
    final int requestCodePermissions = 1;
    final String[] permissions = new String[]{
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.ACCESS_WIFI_STATE,
            android.Manifest.permission.CHANGE_WIFI_STATE,
            android.Manifest.permission.VIBRATE,
            android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.WAKE_LOCK,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.RECORD_AUDIO
    };

    /**
     * Returns true below Android M, or when context or permissions is null, since runtime checks
     * don't apply then; otherwise it returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always shows
     * the toast.
     */
    private long exitTime = 0;

    /**
     * Goes straight to doExitApp without calling super, so a back press never pops a fragment;
     * switchFragment adds nothing to the back stack anyway.
     */
    @Override
    public void onBackPressed() {
        doExitApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached after super so the presenter stops calling into a destroyed view.
        presenter.detachView();
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Logged-out users get no logo; only the display flags below apply.
        if (isLoggedIn) {
            String logoApp = mDataUser.getDataCompany().getLogoApp();
            Log.d(TAG, "logoApp => " + logoApp);
            // Null, empty, "-" and "no-image.png" all mean no usable remote logo, and each falls
            // back to the bundled appbar logo.
            if (logoApp != null && !logoApp.isEmpty() && !logoApp.equals("-") &&
                    !logoApp.equals("no-image.png")) {
                // Loads the logo asynchronously, decoded at most 64×64; the callback runs after
                // the display flags below are already set, so the logo appears later.
                AndroidNetworking
                        .get(logoApp)
                        .setTag("logoApp")
                        .setPriority(Priority.HIGH)
                        .setBitmapMaxHeight(64)
                        .setBitmapMaxWidth(64)
                        .setBitmapConfig(Bitmap.Config.ARGB_8888)
                        .build()
                        .getAsBitmap(new BitmapRequestListener() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                Log.d(TAG, "bitmap => " + bitmap);
                                // Scales to 100×100 without filtering, the same size as the
                                // bundled logo, and uses one drawable as up indicator, icon and
                                // logo.
                                Bitmap bmpResized = Bitmap.createScaledBitmap(bitmap,
                                        100, 100, false);
                                BitmapDrawable bmpDrawable = new BitmapDrawable(toolbar.getResources(),
                                        bmpResized);
                                actionBar.setHomeAsUpIndicator(bmpDrawable);
                                actionBar.setIcon(bmpDrawable);
                                actionBar.setLogo(bmpDrawable);
                            }

                            @Override
                            public void onError(ANError error) {
                                // On failure only a log entry is written; no fallback logo is set
                                // for this case.
                                Log.d(TAG, "error => " + error);
                            }
                        });
            } else {
                // Bundled logo, resized to match the remote logo's size.
                Bitmap bmpLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_appbar);
                Bitmap bmpResized = Bitmap.createScaledBitmap(bmpLogo, 100, 100, false);
                BitmapDrawable bmpDrawable = new BitmapDrawable(toolbar.getResources(), bmpResized);
                actionBar.setHomeAsUpIndicator(bmpDrawable);
                actionBar.setIcon(bmpDrawable);
                actionBar.setLogo(bmpDrawable);
            }
        }
        // The up arrow is off, but showing home and the logo is on, so the drawable set above
        // appears as a plain logo.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Tools.systemBarLolipop(this);
    }

    private void initComponent(Bundle savedInstanceState) {
        // The instance is not used; the progress dialog comes from the static factory method.
        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this,
                getString(R.string.loading));

        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // Each selection builds a new fragment instance, passes its title in a bundle, sets the
        // action bar title, expands the app bar and replaces the content.
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // create fragment
                        Fragment fragment;
                        Bundle bundle = new Bundle();
                        switch (item.getItemId()) {
                            case R.id.navigation_home:
                                fragment = new HomeFragment();
                                bundle.putString(HomeFragment.TITLE,
                                        getString(R.string.home));
                                // Home shows the company name to logged-in users and the app name
                                // to everyone else.
                                if (isLoggedIn) {
                                    actionBar.setTitle(mDataUser
                                            .getDataCompany().getCompanyName());
                                } else {
                                    actionBar.setTitle(getString(R.string.app_name));
                                }
                                appBarLayout.setExpanded(true, true);
                                switchFragment(fragment, bundle);
                                return true;
                            case R.id.navigation_product:
                                fragment = new ProductFragment();
                                bundle.putString(ProductFragment.TITLE,
                                        getString(R.string.product));
                                actionBar.setTitle(getString(R.string.product));
                                appBarLayout.setExpanded(true, true);
                                switchFragment(fragment, bundle);
                                return true;
                            case R.id.navigation_notif:
                                fragment = new NotifFragment();
                                bundle.putString(NotifFragment.TITLE, getString(R.string.notif));
                                actionBar.setTitle(getString(R.string.notif));
                                appBarLayout.setExpanded(true, true);
                                switchFragment(fragment, bundle);
                                return true;
                            case R.id.navigation_account:
                                // When logged out, the account tab closes this screen and opens
                                // login instead; it still returns true, so the item is marked
                                // selected.
                                if (isLoggedIn) {
                                    f_account = new AccountFragment();
                                    bundle.putString(AccountFragment.TITLE,
                                            getString(R.string.account));
                                    actionBar.setTitle(getString(R.string.account));
                                    appBarLayout.setExpanded(true, true);
                                    switchFragment(f_account, bundle);
                                } else {
                                    finish();
                                    Intent intent = new Intent(getApplicationContext(),
                                            LoginNewActivity.class);
                                    startActivity(intent);
                                }
                                return true;
                        }
                        // Unknown item ids return false, so the bar keeps its current selection.
                        return false;
                    }
                });
        // Triggers the listener above, which is what loads HomeFragment when the screen first
        // opens.
        navigation.setSelectedItemId(R.id.navigation_home); // start first

        // Built once here and reused; it is not cancelable, so only the close button or a later
        // version check dismisses it.
        mDialogUpdateApp = new Dialog(this);
        mDialogUpdateApp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogUpdateApp.setContentView(R.layout.dialog_update_app);
        mDialogUpdateApp.setCancelable(false);
        mDialogUpdateApp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogUpdateApp.findViewById(R.id.bt_open_ps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store app's page for this package; the second button opens the same
                // listing in a browser, for devices with no store app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalmedor.kitasatu"));
                startActivity(intent);
            }
        });

        mDialogUpdateApp.findViewById(R.id.bt_open_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zalmedor.kitasatu"));
                startActivity(intent);
            }
        });

        ImageButton bt_close = (ImageButton) mDialogUpdateApp.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialogUpdateApp();
            }
        });

        // Runs once per onCreate, after navigation is set up, so a notification target opens on
        // top of the home screen.
        checkNotification();
    }


    /**
     * Replaces whatever is in frame_content and commits without a back stack entry, so there is at
     * most one content fragment and back presses don't return to earlier tabs.
     */
    private void switchFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_content, fragment);
        fragmentTransaction.commit();
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Maps the server or local error code to a message through the application, shows it, and
     * closes the progress dialog so every failure path ends the loading state.
     */
    public void showError(String error_code) {
        AlerterHelper.showError(MainActivity.this,
                ZalmedorApplication.getInstance().getMessage(error_code));
        stopProgressDialog();
    }

    /**
     * Accepts a colleague's QR only if it is fresh: the minutes from its app_date_time to local
     * now must be below the user's scan timeout. Example: QR at 10:00, now 10:03, timeout 5 gives
     * 3 < 5, so the screen opens; at 10:05 it gives 5, not below 5, so a warning shows.
     */
    private void attendanceOtherEmployee(JSONObject jsonDecodedQrData) {
        Log.d(TAG, "jsonDecodedQrData => " + jsonDecodedQrData);
        try {
            DateTime dateTimeBegin = DateTime.parse(
                    jsonDecodedQrData.getString("app_date_time"));
            DateTime dateTimeEnd = Tools.getLocalDateTime();

            Minutes minutes = Minutes.minutesBetween(dateTimeBegin, dateTimeEnd);
            if (minutes.getMinutes() < mDataUser.getAppScanTimeout()) {
                AttendanceOtherEmployeeActivity.navigate(MainActivity.this,
                        jsonDecodedQrData.toString(), REQUEST_CODE_ATTENDANCE);
            } else {
                AlerterHelper.showWarning(MainActivity.this,
                        getString(R.string.invalid_scanid));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the decoded payload as a JSON string to the location attendance screen, using the same
     * request code so its success also plays the sound.
     */
    private void attendanceLocation(JSONObject jsonDecodedQrData) {
        Log.d(TAG, "jsonDecodedQrData => " + jsonDecodedQrData);
        AttendanceLocationActivity.navigate(MainActivity.this,
                jsonDecodedQrData.toString(), REQUEST_CODE_ATTENDANCE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Literal 1 is REQUEST_CODE_ATTENDANCE, shared by the attendance, location and meal coupon
        // screens; only RESULT_OK plays the sound and shows the saved message.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Java's Locale reports Indonesian as "in", so that language gets its own sound
                // file and every other language gets the English one.
                if (Locale.getDefault().getLanguage().equals("in")) {
                    Tools.playSound(this, "success_scan_in.mp3");
                } else {
                    Tools.playSound(this, "success_scan_en.mp3");
                }
                AlerterHelper.showSuccess(MainActivity.this,
                        getString(R.string.data_saved));
            }
        }
        // Parsed for every result, even though it is used only for the scan request code.
        IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
        // Results with IntentIntegrator's default code pass this test but match no inner branch,
        // so they are consumed without any action; every other code goes to super.
        if (requestCode == REQUEST_CODE_SCANME || requestCode == IntentIntegrator.REQUEST_CODE) {
            if (requestCode == REQUEST_CODE_SCANME) {
                // When the scan returns no contents, nothing is shown.
                if (result.getContents() != null) {
                    String originalQrData = result.getContents();
                    Log.d(TAG, "originalQrData => " + originalQrData);
                    String decodedDataQr = "";
                    JSONObject jsonDecodedQrData = new JSONObject();
                    // 0 marks "no type read", so a QR that declares type 0 is also rejected as
                    // invalid.
                    int type = 0; // 101 for checkCompany, 201 for attendance other, 301 for meal coupon
                    boolean isValid = false;
                    // A valid code is JSON with "type" and an encoded "data" field; the decoded
                    // data must itself be JSON whose secret_key equals the expected constant. Any
                    // JSONException stops before isValid is set, so malformed input always gets
                    // the invalid warning.
                    try {
                        // check QR code
                        JSONObject originalJSONQrData = new JSONObject(originalQrData);
                        if (originalJSONQrData.has("type")) {
                            type = originalJSONQrData.getInt("type");
                            if (originalJSONQrData.has("data")) {
                                String qrData = originalJSONQrData.getString("data");
                                decodedDataQr = Fin.decodeDataQr(qrData);
                                jsonDecodedQrData = new JSONObject(decodedDataQr);
                                if (jsonDecodedQrData.has("secret_key")) {
                                    String key = jsonDecodedQrData.getString("secret_key");
                                    if (key.equals("SAOAxx=")) {
                                        isValid = true;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isValid && type != 0) {
                        Log.d(TAG, "decodedQrData => " + decodedDataQr);
                        // Type 101 records location attendance for a logged-in user; a logged-out
                        // user uses the same QR to look up the company for login.
                        if (type == 101) {
                            if (isLoggedIn) {
                                attendanceLocation(jsonDecodedQrData);
                            } else {
                                checkCompany(jsonDecodedQrData);
                            }
                        } else if (type == 201) {
                            // Scanning another employee needs login and the user's
                            // allow-scan-other setting to equal 1; otherwise a warning shows.
                            if (isLoggedIn && mDataUser.getAppAllowScanOther() == 1) {
                                attendanceOtherEmployee(jsonDecodedQrData);
                            } else {
                                AlerterHelper.showWarning(this,
                                        getString(R.string.cant_scan_other_employee));
                            }
                        } else if (type == 301) {
                            // Valid types other than 101, 201 and 301 fall through with no action
                            // and no warning.
                            MealCouponActivity.navigate(MainActivity.this,
                                    jsonDecodedQrData.toString(), REQUEST_CODE_ATTENDANCE);
                        }
                    } else {
                        AlerterHelper.showWarning(this,
                                getString(R.string.invalid_scanid));
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads login state and stored user data once; the intent extras may be null when the screen
     * is started without any.
     */
    public void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        isLoggedIn = mPreferencesHelper.isLoggedIn();
        mDataUser = Fin.getDataUser(mPreferencesHelper);
        mBundle = getIntent().getExtras();
    }

    /**
     * If company_id is missing, the stack trace is logged and an empty JSON object is still
     * encoded and sent.
     */
    private void checkCompany(JSONObject jsonDecodedQrData) {
        JSONObject jsonObject = new JSONObject();
        try {
            String company_id = jsonDecodedQrData.getString("company_id");
            jsonObject.put("company_id", company_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "data original checkCompany => " + jsonObject.toString());
        String data = Fin.encodeData(jsonObject.toString());
        Log.d(TAG, "data encoded checkCompany => " + data);

        // The progress dialog is closed on every outcome: showSuccessfulCheckCompany stops it, and
        // each failure path goes through showError.
        showProgressDialog();
        AndroidNetworking
                .post(Fin.ENDPOINT_API + "login/check_company")
                .addStringBody(data)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => " + response.toString());
                        try {
                            // success true goes on to PIN verification; false uses the server's
                            // error_code; a response missing either field maps to the local code
                            // "KS_APK_2".
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                showSuccessfulCheckCompany(response);
                            } else {
                                String error_code = response.getString("error_code");
                                showError(error_code);
                            }
                        } catch (JSONException e) {
                            showError("KS_APK_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failures map to the local code "KS_APK_1"; the raw
                        // response is only logged.
                        showError("KS_APK_1");
                        Log.d(TAG, "response error => " + anError.getResponse());
                    }
                });
    }

    /**
     * Passes the response's "data" object as a JSON string extra to the verification screen; a
     * missing "data" shows "KS_APK_2" instead and nothing opens.
     */
    public void showSuccessfulCheckCompany(JSONObject response) {
        stopProgressDialog();

        try {
            JSONObject data = response.getJSONObject("data");
            Intent intent = new Intent(MainActivity.this, VerificationPinPasswordActivity.class);
            intent.putExtra("data", data.toString());
            startActivity(intent);
        } catch (JSONException e) {
            showError("KS_APK_2");
        }
    }


    /**
     * Opens the screen that matches the "code" extra of a tapped notification; the "body" extra is
     * only logged, and a missing or unknown code does nothing.
     */
    public void checkNotification() {
        // check notification
        if (mBundle != null) {
            if (mBundle.size() > 0) {
                String code = mBundle.getString("code");
                String body = mBundle.getString("body");
                Log.d(TAG, "bundle code => " + code);
                Log.d(TAG, "bundle body => " + body);
                if (code != null) {
                    try {
                        if (code.equals("C1")) {
                            try {
                                // Both arrays must parse; if either is not valid JSON the
                                // exception skips navigation. The task screen opens only when the
                                // employee data array has at least one entry.
                                JSONArray dataKitasatuEmp = new JSONArray(mDataUser.getDataKitasatuEmp());
                                JSONArray dataPrivilegeEmp = new JSONArray(mDataUser.getDataPrivilegeEmp());
                                if (dataKitasatuEmp.length() > 0) {
                                    Intent intent = new Intent(MainActivity.this, TaskActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the
                                    // target screen instead of stacking a duplicate.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("clickFrom", "notification_home");
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code.equals("C2")) {
                            Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("clickFrom", "notification_home");
                            startActivity(intent);
                        } else if (code.equals("C3")) {
                            Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("clickFrom", "notification_home");
                            startActivity(intent);
                        } else if (code.equals("C4")) {
                            // Same rule as C1: the task screen opens only when the employee data
                            // parses and is non-empty.
                            try {
                                JSONArray dataKitasatuEmp = new JSONArray(mDataUser.getDataKitasatuEmp());
                                JSONArray dataPrivilegeEmp = new JSONArray(mDataUser.getDataPrivilegeEmp());
                                if (dataKitasatuEmp.length() > 0) {
                                    Intent intent = new Intent(MainActivity.this, TaskActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("clickFrom", "notification_home");
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code.equals("C5")) {
                            Intent intent = new Intent(MainActivity.this, BookingServiceActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("clickFrom", "notification_home");
                            startActivity(intent);
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void showRibots(List<Ribot> ribots) {
        // The adapter is replaced and fully redrawn; no partial change notifications are sent.
        ribotsAdapter.setRibots(ribots);
        ribotsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        DialogFactory.createGenericErrorDialog(this,
                getString(R.string.error_loading_ribots)).show();
    }

    @Override
    public void showRibotsEmpty() {
        // Clears the adapter with an empty list before the toast, so stale rows are not left on
        // screen.
        ribotsAdapter.setRibots(Collections.<Ribot>emptyList());
        ribotsAdapter.notifyDataSetChanged();
        Toast.makeText(this, R.string.empty_ribots, Toast.LENGTH_LONG).show();
    }

    /**
     * Needs two back presses within 2000 ms to close. Example: press at 10 000 ms gives 10 000 − 0
     * > 2000, so a toast shows and exitTime becomes 10 000; a press at 11 500 ms gives 1500, so
     * the screen finishes; a press at 12 500 ms instead gives 2500 and shows the toast again.
     */
    @Override
    public void doExitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Hides the app bar by replacing its layout params with height 0, and restores it with
     * wrap-content height, keeping full width in both cases.
     */
    public void setVisibilityAppBar(boolean visible) {
        CoordinatorLayout.LayoutParams layoutParamsVisible = new CoordinatorLayout.LayoutParams
                (CoordinatorLayout.LayoutParams.MATCH_PARENT,
                        CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        CoordinatorLayout.LayoutParams layoutParamsGone = new CoordinatorLayout.LayoutParams
                (CoordinatorLayout.LayoutParams.MATCH_PARENT, 0);
        if (visible)
            appBarLayout.setLayoutParams(layoutParamsVisible);
        else
            appBarLayout.setLayoutParams(layoutParamsGone);
    }

    /**
     * Click handler forwarded to the account fragment; it needs f_account to have been set by
     * opening the account tab while logged in.
     */
    public void actionClick(View view) {
        f_account.actionClick(view);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checks the config on every resume, so a required update is caught when returning to the
        // app, not only at launch.
        getFirebaseRemoteConfigData();
    }


    /**
     * Firebase Remote Config
     */
    private long mAppVersion = -1;
    /**
     * mAppVersion stays −1 and the name stays empty until setupIoRemoteConfig reads them, so with
     * no config checkAppVersion never asks for an update.
     */
    private String mAppVersionName = "";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public void initFirebaseRemoteConfig() {
        Log.d(TAG, "initFirebaseRemoteConfig");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings
                .Builder()
                .setDeveloperModeEnabled(false)
                .setMinimumFetchIntervalInSeconds(3600) // per hour
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // Defaults from the XML resource apply until a fetch has been activated.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public void getFirebaseRemoteConfigData() {
        Log.d(TAG, "getFirebaseRemoteConfigData");
        // The completion listener is bound to this activity, so it is dropped if the activity
        // stops before the task ends.
        Task<Boolean> task = mFirebaseRemoteConfig.fetchAndActivate();
        task.addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Log.d(TAG, "Config params updated: " + updated);
                    Log.d(TAG, "Fetch and activate succeeded");
                } else {
                    Log.d(TAG, "Fetch failed");
                }
                // Runs on failure as well, so the last activated or default values are still
                // applied and checked.
                setupIoRemoteConfig();
                checkAppVersion();
            }
        });
    }

    private void setupIoRemoteConfig() {
        Log.d(TAG, "setupBeaconRemoteConfig");
        try {
            // The value is a JSON string; it is saved raw to preferences only if it parses, and
            // then app_version and app_version_name are read from it.
            String zalmedorIoConfig = mFirebaseRemoteConfig.getString("zalmedor_kitasatu_config");
            Log.d(TAG, "zalmedorIoConfig => " + zalmedorIoConfig);
            JSONObject jsonObject = new JSONObject(zalmedorIoConfig);
            Log.d(TAG, "jsonObject => " + jsonObject);
            mPreferencesHelper.setConfig(zalmedorIoConfig);
            mAppVersion = jsonObject.getLong("app_version");
            mAppVersionName = jsonObject.getString("app_version_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void checkAppVersion() {
        Log.d(TAG, "checkAppVersion");
        // −1 remains if the package lookup fails, which is below any non-negative remote version
        // and so shows the update dialog.
        int versionCode = -1;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "versionCode => " + versionCode);
        Log.d(TAG, "mAppVersion => " + mAppVersion);
        Log.d(TAG, "mAppVersionName => " + mAppVersionName);
        // Example: installed 12 and remote 15 shows the dialog with the remote version name;
        // installed 15 or higher hides it.
        if (versionCode < mAppVersion) {
            Log.d(TAG, "please update app to latest version");
            showDialogUpdateApp(mAppVersionName);
        } else {
            hideDialogUpdateApp();
        }
    }

    private Dialog mDialogUpdateApp;

    /**
     * The parameter shadows the field, but checkAppVersion passes that same field in.
     */
    private void showDialogUpdateApp(String mAppVersionName) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mDialogUpdateApp.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Both sizes are wrap-content, applied after show so the dialog's window already exists.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        ((TextView)mDialogUpdateApp.findViewById(R.id.tv_version)).setText(
                getString(R.string.latest_app_version) + " " + mAppVersionName);
        if (mDialogUpdateApp != null) {
            // Shows only if not already visible, so repeated resumes don't stack calls; the
            // version text is refreshed either way.
            if(!mDialogUpdateApp.isShowing()){
                Log.d(TAG, "showDialogUpdateApp");
                mDialogUpdateApp.show();
                mDialogUpdateApp.getWindow().setAttributes(lp);
            }
        }
    }

    public void hideDialogUpdateApp() {
        if (mDialogUpdateApp != null) {
            // Skips dismissing while the activity is finishing, and dismisses only when the dialog
            // is visible, so repeated calls do nothing.
            if (mDialogUpdateApp.isShowing() && !isFinishing()) {
                Log.d(TAG, "hideDialogUpdateApp");
                mDialogUpdateApp.dismiss();
            }
        }
    }
}
