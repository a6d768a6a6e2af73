/*
 * Connects GuestbookCustomerAddActivity's annotated fields to the views of its layout, and later
 * releases them. The constructor looks up each view by id in the given source and assigns it
 * directly to the target's field. unbind nulls those same fields and then drops the target, so one
 * instance can be unbound only once. Binding must happen before the activity reads any of these
 * fields.
 */
package com.zalmedor.kitasatu.ui.account.guestbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitasatu.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class GuestbookCustomerAddActivity_ViewBinding<T extends GuestbookCustomerAddActivity> implements Unbinder {
  /**
   * Writing target's fields directly works only because they are not private and this class is in
   * the activity's package.
   */
  protected T target;

  @UiThread
  public GuestbookCustomerAddActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field when the id is missing from
    // the layout or the view is of another type, so a layout mismatch fails here at bind time.
    target._lytProvince = Utils.findRequiredViewAsType(source, R.id.lyt_province, "field '_lytProvince'", LinearLayout.class);
    target._lytCity = Utils.findRequiredViewAsType(source, R.id.lyt_city, "field '_lytCity'", LinearLayout.class);
    target._lytSubDistrict = Utils.findRequiredViewAsType(source, R.id.lyt_sub_district, "field '_lytSubDistrict'", LinearLayout.class);
    target._tvProvice = Utils.findRequiredViewAsType(source, R.id.tv_province, "field '_tvProvice'", TextView.class);
    target._tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field '_tvCity'", TextView.class);
    target.tv_sub_district = Utils.findRequiredViewAsType(source, R.id.tv_sub_district, "field 'tv_sub_district'", TextView.class);
    target.input_email = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'input_email'", EditText.class);
    target.input_name = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'input_name'", EditText.class);
    target.input_address = Utils.findRequiredViewAsType(source, R.id.input_address, "field 'input_address'", EditText.class);
    target.input_phone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'input_phone'", EditText.class);
    target.input_note = Utils.findRequiredViewAsType(source, R.id.input_note, "field 'input_note'", EditText.class);
    target.input_contact_person = Utils.findRequiredViewAsType(source, R.id.input_contact_person, "field 'input_contact_person'", EditText.class);
    target.input_phone_person = Utils.findRequiredViewAsType(source, R.id.input_phone_person, "field 'input_phone_person'", EditText.class);
    target.input_email_cc1 = Utils.findRequiredViewAsType(source, R.id.input_email_cc1, "field 'input_email_cc1'", EditText.class);
    target.input_email_cc2 = Utils.findRequiredViewAsType(source, R.id.input_email_cc2, "field 'input_email_cc2'", EditText.class);
    target.spinner_business_type = Utils.findRequiredViewAsType(source, R.id.spinner_business_type, "field 'spinner_business_type'", MaterialSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._lytProvince = null;
    target._lytCity = null;
    target._lytSubDistrict = null;
    target._tvProvice = null;
    target._tvCity = null;
    target.tv_sub_district = null;
    target.input_email = null;
    target.input_name = null;
    target.input_address = null;
    target.input_phone = null;
    target.input_note = null;
    target.input_contact_person = null;
    target.input_phone_person = null;
    target.input_email_cc1 = null;
    target.input_email_cc2 = null;
    target.spinner_business_type = null;

    // Clearing target last is what lets the check above detect a repeated unbind.
    this.target = null;
  }
}
