/*
 * Shows one customer's reseller application, passed in as a serialized Customer, and lets staff
 * accept or refuse it. onCreate asks for any missing permissions, then initialize fills the text
 * views and loads the siup photo, and initToolbar sets up the up-navigation bar. clickAccept and
 * clickRefuse each ask for confirmation in a dialog. They then build a JSON body holding the
 * customer id, the logged-in staff id and a status code, and pass it to verifyReseller.
 * verifyReseller shows the shared progress dialog, posts the encoded body and, on success, closes
 * the screen after a short delay.
 */
package com.zalmedor.kitasatu.ui.verify_reseller;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResellerDetailActivity extends BaseActivity {

  @BindView(R.id.tv_name) TextView tv_name;
  @BindView(R.id.tv_job_title_location) TextView tv_job_title_location;
  @BindView(R.id.tv_contact_person) TextView tv_contact_person;
  @BindView(R.id.tv_province) TextView tv_province;
  @BindView(R.id.tv_city) TextView tv_city;
  @BindView(R.id.tv_sub_district) TextView tv_sub_district;

  @BindView(R.id.photo_siup) ImageView photo_siup;

  private ActionBar actionBar;
  /**
   * Created once in initialize and not cancelable, so each outcome of verifyReseller's listener
   * has to dismiss it or the screen stays blocked.
   */
  private ProgressDialog mProgressDialog;

  /**
   * Read from the launching Intent's "data" extra; every later method uses it without a null
   * check.
   */
  private Customer customer;

  /**
   * Passed to requestPermissions only to tag this request in the permission result callback.
   */
  final int requestCode = 1;
  /**
   * All three are checked together in onCreate; if any one is missing, all three are requested
   * again in a single prompt.
   */
  final String[] permissions = {
      Manifest.permission.INTERNET,
      Manifest.permission.ACCESS_NETWORK_STATE,
      Manifest.permission.CALL_PHONE};

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityComponent().inject(this);
    setContentView(R.layout.activity_verify_reseller_detail);

    ButterKnife.bind(this);

    // The permission request is asynchronous, so initialize and initToolbar run at once without
    // waiting for the user's answer.
    if (!hasPermissions(this, permissions)) {
      ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    initialize();
    initToolbar();
  }

  /**
   * Returns false as soon as one permission is not granted. Below API 23 permissions are granted
   * at install time, so the loop is skipped and the result is true; a null context or a null array
   * also gives true.
   */
  public static boolean hasPermissions(Context context, String... permissions) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
      for (String permission : permissions) {
        if (ActivityCompat.checkSelfPermission(context, permission)
            != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Precondition: the Intent carries a Customer under "data"; otherwise the first setText call
   * throws a NullPointerException.
   */
  private void initialize() {
    DialogFactory dialogFactory = new DialogFactory();
    // The dialog is not cancelable, so a back press cannot hide it while a request is running.
    mProgressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));

    customer = (Customer) getIntent().getSerializableExtra("data");

    tv_name.setText(customer.getName());
    tv_contact_person.setText(customer.getContact_person());
    tv_province.setText(customer.getNama_propinsi());
    tv_city.setText(customer.getNama_kota());
    tv_sub_district.setText(customer.getNama_kecamatan());
    if (customer.getCustomer_type().equals("1")) {
      tv_job_title_location.setText(getString(R.string.user));
    } else {
      tv_job_title_location.setText(getString(R.string.user));
    }

    // Picasso loads the siup photo asynchronously, so the zoom dialog below may open before the
    // bitmap is in place.
    Picasso.with(this).load(customer.getSiup()).into(photo_siup);

    // Each tap builds a new dialog with a zoomable TouchImageView that shows the same photo.
    photo_siup.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(VerifyResellerDetailActivity.this);
        View dialog_view = getLayoutInflater().inflate(R.layout.dialog_image_detail, null);
        TouchImageView photo_invoice = (TouchImageView) dialog_view.findViewById(R.id.photo_invoice);

        // Reuses the bitmap already shown instead of loading it again. The image is only set
        // when the drawable is a BitmapDrawable.
        if (photo_siup.getDrawable() instanceof BitmapDrawable) {
          photo_invoice.setImageBitmap(((BitmapDrawable) photo_siup.getDrawable()).getBitmap());
        }

        // The dialog has no buttons; it closes through AlertDialog's default cancel behaviour, by
        // a back press or a touch outside it.
        alert.setView(dialog_view);

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
      }
    });
  }

  public void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();

    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setTitle(getString(R.string.customer_detail));
    Tools.systemBarLolipop(this);
  }

  /**
   * Consumes every menu item; only the home (up) button does anything, and it closes this screen.
   */
  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }

    return true;
  }

  /**
   * The accept path runs only when the siup value is neither empty nor "-"; otherwise it warns
   * that the photo was not uploaded. On confirm it sends status 1, so customer 42 accepted by
   * staff user 7 gives customer_id 42, staff_id "7", status 1.
   */
  public void clickAccept(View view) {
    if (!customer.getSiup().isEmpty() && !customer.getSiup().equals("-")) {
      new MaterialDialog.Builder(this)
          .title(getString(R.string.verify_reseller))
          .content(getString(R.string.verify_reseller_confirmation))
          .positiveText(getString(R.string.mdtp_ok))
          .negativeText(getString(R.string.mdtp_cancel))
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              try {
                JSONObject objSet = new JSONObject();
                // The staff id comes from the stored user JSON. If that text is not valid JSON or
                // has no "user_id", the JSONException is only printed and no request is sent.
                PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
                JSONObject objUser =
                    new JSONObject(preferencesHelper.getDataUser());

                objSet.put("customer_id", customer.getCustomer_id());
                objSet.put("staff_id", objUser.getString("user_id"));
                objSet.put("status", 1);

                verifyReseller(objSet);
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }).show();
    } else {
      AlerterHelper.showWarning(this, getString(R.string.siup_not_uploaded));
    }
  }

  /**
   * Same guard and the same body as clickAccept, but status 2 marks the refusal. Apart from that,
   * only the confirmation text differs.
   */
  public void clickRefuse(View view) {
    if (!customer.getSiup().isEmpty() && !customer.getSiup().equals("-")) {
      new MaterialDialog.Builder(this)
          .title(getString(R.string.verify_reseller))
          .content(getString(R.string.refuse_reseller_confirmation))
          .positiveText(getString(R.string.mdtp_ok))
          .negativeText(getString(R.string.mdtp_cancel))
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              try {
                JSONObject objSet = new JSONObject();
                PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
                JSONObject objUser =
                    new JSONObject(preferencesHelper.getDataUser());

                objSet.put("customer_id", customer.getCustomer_id());
                objSet.put("staff_id", objUser.getString("user_id"));
                objSet.put("status", 2);

                verifyReseller(objSet);
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }).show();
    } else {
      AlerterHelper.showWarning(this, getString(R.string.siup_not_uploaded));
    }
  }

  /**
   * Shows the progress dialog, encodes the JSON text with Fin.encodeData and posts it at medium
   * priority as a raw string body to the customer/verify_reseller endpoint.
   */
  private void verifyReseller(JSONObject data) {
    mProgressDialog.show();

    String dataEnc = Fin.encodeData(data.toString());
    Log.d("data dealer", dataEnc);
    AndroidNetworking.post(Fin.ENDPOINT_API + "customer/verify_reseller")
        .addStringBody(dataEnc)
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override public void onResponse(JSONObject response) {
            Log.d("result req dealer", response.toString());
            mProgressDialog.dismiss();

            try {
              // A response without a boolean "success" field throws a JSONException and ends in
              // the same "Server Error" toast as a network failure.
              if (response.getBoolean("success")) {
                AlerterHelper.showSuccess(VerifyResellerDetailActivity.this,
                    getString(R.string.success_verify_reseller));

                // Delays finish by 2000 ms so the success alert stays visible; cancel then stops
                // the timer's thread after its single run.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                  @Override public void run() {
                    finish();
                    timer.cancel();
                  }
                };

                timer.schedule(task, 2000L);
              } else {
                AlerterHelper.showError(VerifyResellerDetailActivity.this,
                    getString(R.string.failed_verify_reseller));
              }
            } catch (JSONException e) {
              Toast.makeText(getApplicationContext(), "Server Error",
                  Toast.LENGTH_LONG).show();
              e.printStackTrace();
            }
          }

          // On a network or HTTP failure the dialog is dismissed first so the screen can be used
          // again, then the user sees a generic toast.
          @Override public void onError(ANError error) {
            mProgressDialog.dismiss();

            error.printStackTrace();
            Toast.makeText(getApplicationContext(), "Server Error",
                Toast.LENGTH_LONG).show();
          }
        });
  }
}
