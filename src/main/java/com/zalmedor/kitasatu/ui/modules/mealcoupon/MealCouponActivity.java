/*
 * Shows one meal coupon and guides the user through claiming and activating it with the backend.
 * Started with req 1 and a merchant JSON string, it shows a confirmation card, and the Yes button
 * posts to meal_coupon/confirmation. On success the coupon detail and a slide-to-activate control
 * appear, and sliding posts to meal_coupon/activated, whose countdown in minutes runs a
 * CountDownTimer until the coupon shows as expired. Any other req posts to meal_coupon/list
 * instead and shows the first coupon in the state the server reports. All three requests share one
 * progress dialog, one error path and the mDataCoupon field, which carries the current coupon
 * between steps.
 */
package com.zalmedor.kitasatu.ui.modules.mealcoupon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.balysv.materialripple.MaterialRippleLayout;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.CircleTransform;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.PicassoTrustAll;
import com.zalmedor.kitasatu.util.Tools;

import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ncorti.slidetoact.SlideToActView;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MealCouponActivity extends BaseActivity {

    /**
     * Tag for every Log.d call in this screen.
     */
    private static final String TAG = "MealCouponActivity";

    private ActionBar actionBar;

    private Bundle mBundle;
    /**
     * Mode chosen by the caller: 1 starts the merchant confirmation flow, and any other value,
     * including the default 0 when the extra is absent, starts the coupon list flow.
     */
    private int mReq;
    /**
     * Merchant chosen by the caller, parsed from the "data" extra. It is set only when mReq is 1
     * and is read by processConfirmationCoupon for merchant_id.
     */
    private JSONObject mDataMerchant;
    private DataUser mDataUser;
    private PreferencesHelper mPreferencesHelper;
    /**
     * Current coupon returned by the server. It is set by the confirmation, activation or list
     * response and read by processActivatedCoupon for merchant_id and created_at.
     */
    private JSONObject mDataCoupon;

    private LinearLayout lytConfirmationCoupon;
    private LinearLayout lytDetailCoupon;
    private LinearLayout lytSwipeCoupon;
    private LinearLayout lytActivatedCoupon;
    private LinearLayout lytCountdownCoupon;
    private LinearLayout lytNoData;
    private LinearLayout lytNoInternet;

    private CardView cvCoupon;

    private CircularImageView imgMerchant;

    private TextView tvMerchantName;

    private TextView tvDescription;

    private TextView tvCouponDate;

    private TextView tvHour;
    private TextView tvMinute;
    private TextView tvSecond;

    private TextView tvCouponExpired;

    private MaterialRippleLayout btnConfirmationNo;

    private MaterialRippleLayout btnConfirmationYes;

    private SlideToActView btnSwipe;

    /**
     * Shared by all three requests. It is created in initComponent, so no request may start before
     * that method has run.
     */
    ProgressDialog progressDialog;

    /**
     * Stays null until startTimer runs, which is why cancelTimer checks it before cancelling.
     */
    CountDownTimer countDownTimer = null;

    final int permissionRequestCode;
    final String[] permissions;

    public MealCouponActivity() {
        permissionRequestCode = 1;
        permissions = new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_WIFI_STATE",
                "android.permission.VIBRATE", "android.permission.RECEIVE_BOOT_COMPLETED",
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.WAKE_LOCK", "android.permission.CAMERA",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.RECORD_AUDIO"};
    }

    /**
     * Passes req both as the "data"/"req" extras and as the result request code. For example, req
     * 1 with a merchant JSON string opens the confirmation flow, and any other req ignores data
     * and loads the coupon list.
     */
    public static void navigate(Activity activity, String data, int req) {
        Intent intent = new Intent(activity, MealCouponActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("req", req);
        activity.startActivityForResult(intent, req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the layout is set, so injected members exist before any view setup
        // uses them.
        activityComponent().inject(this);
        setContentView(R.layout.activity_meal_coupon);
        // initData must run before initComponent, because initComponent branches on mReq and reads
        // mDataMerchant.
        initData();
        initToolbar();
        initComponent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and cancelling the tagged requests keeps their callbacks from
        // updating views of a destroyed screen. Dismissing a dialog that is still showing avoids
        // leaking its window.
        cancelTimer();
        AndroidNetworking.cancel("couponConfirmation");
        AndroidNetworking.cancel("couponActivated");
        AndroidNetworking.cancel("couponList");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow acts like the system back button. Any other item is left to
            // the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Loads the signed-in user from preferences as JSON through Gson, then reads the launch
     * extras. If the merchant string is not valid JSON, the exception is only printed and
     * mDataMerchant stays null.
     */
    public void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
        mBundle = getIntent().getExtras();
        try {
            mReq = mBundle.getInt("req", 0);
            Log.d(TAG, "mReq => " + mReq);
            if (mReq == 1) {
                mDataMerchant = new JSONObject(mBundle.getString("data"));
                Log.d(TAG, "mData => " + mDataMerchant);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an up arrow on the toolbar so that onOptionsItemSelected receives android.R.id.home.
     */
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.menu_meal_coupon));
        Tools.systemBarLolipop(this);
    }

    /**
     * Binds the views and listeners, then sets the starting visibility for the mode. In mode 1
     * only the confirmation section and the merchant name and description show. In list mode
     * everything is hidden behind the no-data layout until getListCoupon's response decides what
     * to show.
     */
    public void initComponent(Bundle savedInstanceState) {

        DialogFactory dialogFactory = new DialogFactory();
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));

        // init linear layout
        lytConfirmationCoupon = (LinearLayout) findViewById(R.id.lyt_confirmation_coupon);
        lytDetailCoupon = (LinearLayout) findViewById(R.id.lyt_detail_coupon);
        lytSwipeCoupon = (LinearLayout) findViewById(R.id.lyt_swipe_coupon);
        lytActivatedCoupon = (LinearLayout) findViewById(R.id.lyt_actived_coupon);
        lytCountdownCoupon = (LinearLayout) findViewById(R.id.lyt_countdown_coupon);
        lytNoData = (LinearLayout) findViewById(R.id.lyt_no_data);
        lytNoInternet = (LinearLayout) findViewById(R.id.lyt_no_internet);

        // init card view
        cvCoupon = (CardView) findViewById(R.id.cv_coupon);

        // init circular image view
        imgMerchant = (CircularImageView) findViewById(R.id.img_merchant);

        // init text view
        tvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        tvCouponDate = (TextView) findViewById(R.id.tv_coupon_date);
        tvHour = (TextView) findViewById(R.id.tv_hour);
        tvMinute = (TextView) findViewById(R.id.tv_minute);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        tvCouponExpired = (TextView) findViewById(R.id.tv_coupon_expired);

        // init button
        btnConfirmationNo = (MaterialRippleLayout) findViewById(R.id.btn_confirmation_no);
        btnConfirmationYes = (MaterialRippleLayout) findViewById(R.id.btn_confirmation_yes);
        btnSwipe = (SlideToActView) findViewById(R.id.btn_swipe);

        // Declining only closes the screen, so no request is sent.
        btnConfirmationNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnConfirmationYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processConfirmationCoupon();
            }
        });

        // A completed slide is the only trigger for activation, and it needs mDataCoupon from an
        // earlier confirmation or list response.
        btnSwipe.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(@NonNull SlideToActView slideToActView) {
                processActivatedCoupon();
            }
        });

        if (mReq == 1) {
            setLytVisible(lytDetailCoupon, false);
            setLytVisible(lytSwipeCoupon, false);
            setLytVisible(lytActivatedCoupon, false);
            setTextViewVisible(tvCouponExpired, false);
            try {
                // A missing key stops both setText calls, because the exception skips the rest of
                // the block.
                String merchantName = mDataMerchant.getString("merchant_name");
                String description = mDataMerchant.getString("description");
                tvMerchantName.setText(merchantName);
                tvDescription.setText(description);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            setLytVisible(lytNoData, true);
            setCardViewVisible(cvCoupon, false);
            setLytVisible(lytConfirmationCoupon, false);
            setLytVisible(lytDetailCoupon, false);
            setLytVisible(lytSwipeCoupon, false);
            setLytVisible(lytActivatedCoupon, false);
            setTextViewVisible(tvCouponExpired, false);

            // The list request starts only in non-1 mode, after every section has been hidden, so
            // a failed request leaves just the no-data layout visible.
            getListCoupon();
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden sections take no room in the layout. The same holds
     * for the two helpers below.
     */
    public void setLytVisible(LinearLayout linearLayout, boolean isShow) {
        linearLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setCardViewVisible(CardView cardView, boolean isShow) {
        cardView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setTextViewVisible(TextView textView, boolean isShow) {
        textView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showProgressDialog() {
        progressDialog.show();
    }

    public void stopProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Turns a server or client error code into a message through the application instance and
     * shows it as an alert. It also closes the progress dialog, so each failure path needs only
     * this one call.
     */
    public void showError(String errorCode) {
        AlerterHelper.showError(this, ZalmedorApplication.getInstance().getMessage(errorCode));
        stopProgressDialog();
    }

    /**
     * Sends company_id, the chosen merchant's merchant_id and the user's emp_pin, encoded by
     * Fin.encodeData, as the raw string body. It depends on mDataMerchant, which is set only in
     * mode 1. A JSONException while building the body is only printed, so the request still goes
     * out with the fields added so far.
     */
    public void processConfirmationCoupon() {

        JSONObject dataOriginal = new JSONObject();
        try {
            dataOriginal.put("company_id", mDataUser.getDataCompany().getCompanyId());
            dataOriginal.put("merchant_id", mDataMerchant.getString("merchant_id"));
            dataOriginal.put("emp_pin", mDataUser.getDataEmp().getEmpPin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "data original prepared");

        String dataEncoded = Fin.encodeData(dataOriginal.toString());
        Log.d(TAG, "data encoded prepared");

        showProgressDialog();
        // The tag matches the one cancelled in onDestroy.
        AndroidNetworking
                .post(Fin.ENDPOINT_API + "meal_coupon/confirmation")
                .addStringBody(dataEncoded)
                .setTag("couponConfirmation")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => " + response.toString());
                        try {
                            // A false success routes the server's error_code to showError. A
                            // response missing "success" or "error_code" throws, and IO_APK_2 is
                            // reported instead.
                            Boolean success = response.getBoolean("success");
                            if (success.equals(true)) {
                                showSuccessfulConfirmationCoupon(response);
                            } else {
                                String errorCode = response.getString("error_code");
                                showError(errorCode);
                            }
                        } catch (JSONException e) {
                            showError("IO_APK_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Transport or HTTP failures all map to the single code IO_APK_1.
                        showError("IO_APK_1");
                        Log.d(TAG, "response error => " + anError.getResponse());
                    }
                });
    }

    /**
     * Swaps the confirmation section for the detail and swipe sections, then fills them from
     * response.data. That object becomes mDataCoupon, which the later activation request depends
     * on.
     */
    public void showSuccessfulConfirmationCoupon(JSONObject response) {

        stopProgressDialog();

        setLytVisible(lytConfirmationCoupon, false);
        setLytVisible(lytDetailCoupon, true);
        setLytVisible(lytSwipeCoupon, true);
        setLytVisible(lytActivatedCoupon, false);

        try {
            mDataCoupon = response.getJSONObject("data");


            String merchantName = mDataCoupon.getString("merchant_name");
            String merchantPhoto = mDataCoupon.getString("merchant_photo");
            String description = mDataCoupon.getString("description");

            // created_at goes through Tools with the server pattern "yyyy-MM-dd HH:mm:ss", and the
            // string form of the result is reparsed by Joda's DateTime.parse, which expects
            // ISO-8601 text. It is then printed as, for example, "05 Mar 2021".
            String createdAt = DateTime.parse(Tools.convertDateTimeToLocalDateTime(
                    mDataCoupon.getString("created_at"), "yyyy-MM-dd HH:mm:ss").toString()).toString("dd MMM yyyy");

            tvMerchantName.setText(merchantName);
            tvDescription.setText(description);
            tvCouponDate.setText(createdAt);

            // "-" and "no-image.png" count as no photo, like null or empty, and leave the image
            // view unchanged.
            if (merchantPhoto != null && !merchantPhoto.isEmpty() && !merchantPhoto.equals("-") && !merchantPhoto.equals("no-image.png")) {
                PicassoTrustAll.getInstance(MealCouponActivity.this).load(merchantPhoto).transform(new CircleTransform()).into(imgMerchant);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends merchant_id and created_at from the current coupon plus the user's emp_pin. Together
     * these identify the coupon to activate, so mDataCoupon must already be set, or the first
     * getString throws a NullPointerException.
     */
    public void processActivatedCoupon() {
        JSONObject dataOriginal = new JSONObject();

        try {
            dataOriginal.put("merchant_id", mDataCoupon.getString("merchant_id"));
            dataOriginal.put("emp_pin", mDataUser.getDataEmp().getEmpPin());
            dataOriginal.put("created_at", mDataCoupon.getString("created_at"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "data original prepared");

        String dataEncoded = Fin.encodeData(dataOriginal.toString());
        Log.d(TAG, "data encoded prepared");

        showProgressDialog();
        AndroidNetworking.post(Fin.ENDPOINT_API + "meal_coupon/activated")
                .addStringBody(dataEncoded)
                .setTag("couponActivated")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => " + response.toString());
                        try {
                            // The same success and error handling as the confirmation request: the
                            // server's error_code, IO_APK_2 for a malformed reply and IO_APK_1 for
                            // a failed request.
                            Boolean success = response.getBoolean("success");
                            if (success.equals(true)) {
                                showSuccessfulActivatedCoupon(response);
                            } else {
                                String errorCode = response.getString("error_code");
                                showError(errorCode);
                            }
                        } catch (JSONException e) {
                            showError("IO_APK_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError("IO_APK_1");
                        Log.d(TAG, "response error => " + anError.getResponse());
                    }
                });
    }

    /**
     * Hides the swipe control and shows the activated section. The server's countdown is a number
     * of minutes, where 0 means the coupon has already expired, so the expired text replaces the
     * clock and no timer starts.
     */
    public void showSuccessfulActivatedCoupon(JSONObject response) {
        stopProgressDialog();

        setLytVisible(lytSwipeCoupon, false);
        setLytVisible(lytActivatedCoupon, true);

        try {
            mDataCoupon = response.getJSONObject("data");
            Integer countdownMinutes = mDataCoupon.getInt("countdown");
            if (countdownMinutes.equals(0)) {
                setLytVisible(lytCountdownCoupon, false);
                setTextViewVisible(tvCouponExpired, true);
            } else {
                startTimer(countdownMinutes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the user's coupons by company_id and emp_pin. Of the returned array,
     * only the first entry is shown.
     */
    public void getListCoupon() {
        JSONObject dataOriginal = new JSONObject();

        try {
            dataOriginal.put("company_id", mDataUser.getDataCompany().getCompanyId());
            dataOriginal.put("emp_pin", mDataUser.getDataEmp().getEmpPin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "data original prepared");

        String dataEncoded = Fin.encodeData(dataOriginal.toString());
        Log.d(TAG, "data encoded prepared");

        showProgressDialog();
        AndroidNetworking
                .post(Fin.ENDPOINT_API + "meal_coupon/list")
                .addStringBody(dataEncoded)
                .setTag("couponList")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response => " + response.toString());
                        try {
                            Boolean success = response.getBoolean("success");
                            if (success.equals(true)) {
                                showSuccessfulListCoupon(response);
                            } else {
                                String errorCode = response.getString("error_code");
                                showError(errorCode);
                            }
                        } catch (JSONException e) {
                            showError("IO_APK_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError("IO_APK_1");
                        Log.d(TAG, "response error => " + anError.getResponse());
                    }
                });
    }

    /**
     * When the array is not empty, shows the card and detail and makes its first element the
     * current coupon. Status 0 shows the swipe control; status 1 shows the activated section with
     * either the expired text (countdown 0) or a running timer. Any other status shows neither. An
     * empty array keeps the no-data layout.
     */
    public void showSuccessfulListCoupon(JSONObject response) {
        stopProgressDialog();
        try {
            JSONArray dataArray = response.getJSONArray("data");
            if (dataArray.length() > 0) {
                setLytVisible(lytNoData, false);
                setCardViewVisible(cvCoupon, true);
                setLytVisible(lytDetailCoupon, true);

                // Copying the element through its string form gives a separate JSONObject,
                // whatever type dataArray.get(0) returns.
                mDataCoupon = new JSONObject(dataArray.get(0).toString());
                String merchantName = mDataCoupon.getString("merchant_name");
                String merchantPhoto = mDataCoupon.getString("merchant_photo");
                String description = mDataCoupon.getString("description");

                String createdAt = DateTime.parse(Tools.convertDateTimeToLocalDateTime(
                        mDataCoupon.getString("created_at"), "yyyy-MM-dd HH:mm:ss").toString()).toString("dd MMM yyyy");

                // getInt throws if status or countdown is missing, which skips the text and photo
                // below while the card is already visible.
                Integer couponStatus = mDataCoupon.getInt("status");
                Integer couponCountdown = mDataCoupon.getInt("countdown");

                if (couponStatus.equals(0)) {
                    setLytVisible(lytSwipeCoupon, true);
                } else if (couponStatus.equals(1)) {
                    setLytVisible(lytActivatedCoupon, true);
                    if (couponCountdown.equals(0)) {
                        setLytVisible(lytCountdownCoupon, false);
                        setTextViewVisible(tvCouponExpired, true);
                    } else {
                        startTimer(couponCountdown);
                    }
                }

                tvMerchantName.setText(merchantName);
                tvDescription.setText(description);
                tvCouponDate.setText(createdAt);

                if (merchantPhoto != null && !merchantPhoto.isEmpty() && !merchantPhoto.equals("-") && !merchantPhoto.equals("no-image.png")) {
                    PicassoTrustAll.getInstance(MealCouponActivity.this).load(merchantPhoto).transform(new CircleTransform()).into(imgMerchant);
                }

            } else {
                setLytVisible(lytNoData, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts down countdownMinutes plus one extra second, with a tick every second. For example,
     * 90 minutes gives 5,401,000 ms. The first tick arrives just under that, and floor division
     * gives 5400 s, so the clock starts at 01:30:00 rather than 01:29:59.
     */
    public void startTimer(int countdownMinutes) {
        // convert minute to millisecond
        // parameter first is total countdown in milisecond
        // parameter second is value of tick in milisecond
        countDownTimer = new CountDownTimer((countdownMinutes * 60 * 1000) + 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining whole seconds into h:m:s. For example, 3725 s gives hours
                // 1, tempMint 125, minutes 2 and seconds 5, shown as 01:02:05. Hours above 99
                // simply print with more digits.
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / (60 * 60);
                int tempMint = (seconds - (hours * 60 * 60));
                int minutes = tempMint / 60;
                seconds = tempMint - (minutes * 60);
                tvHour.setText(String.format("%02d", hours));
                tvMinute.setText(String.format("%02d", minutes));
                tvSecond.setText(String.format("%02d", seconds));
            }

            // When the timer ends, the same expired state is shown as when the server reports a
            // countdown of 0.
            public void onFinish() {
                setLytVisible(lytCountdownCoupon, false);
                setTextViewVisible(tvCouponExpired, true);
            }
        };

        countDownTimer.start();
    }

    /**
     * Cancels only the timer held in countDownTimer. It does nothing when no timer has started.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
