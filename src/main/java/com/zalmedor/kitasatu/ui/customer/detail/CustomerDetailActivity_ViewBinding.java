/*
 * Attaches the activity's ten view fields to the views found by id under a source view, and sets
 * them all back to null when unbind is called.
 */
package com.zalmedor.kitasatu.ui.customer.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitasatu.R;

public class CustomerDetailActivity_ViewBinding<T extends CustomerDetailActivity> implements Unbinder {
  /**
   * Kept until unbind, which uses it to clear the fields and then drops it.
   */
  protected T target;

  @UiThread
  public CustomerDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception when the id is missing or the view has another type; the
    // quoted field name appears in that error message.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_job_title_location = Utils.findRequiredViewAsType(source, R.id.tv_job_title_location, "field 'tv_job_title_location'", TextView.class);
    target.tv_contact_person = Utils.findRequiredViewAsType(source, R.id.tv_contact_person, "field 'tv_contact_person'", TextView.class);
    target.tv_province = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'tv_province'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_sub_district = Utils.findRequiredViewAsType(source, R.id.tv_sub_district, "field 'tv_sub_district'", TextView.class);
    target.tv_business_type = Utils.findRequiredViewAsType(source, R.id.tv_business_type, "field 'tv_business_type'", TextView.class);
    target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
    target.lyt_business_type = Utils.findRequiredViewAsType(source, R.id.lyt_business_type, "field 'lyt_business_type'", LinearLayout.class);
    target.lyt_note = Utils.findRequiredViewAsType(source, R.id.lyt_note, "field 'lyt_note'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the end of the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_name = null;
    target.tv_job_title_location = null;
    target.tv_contact_person = null;
    target.tv_province = null;
    target.tv_city = null;
    target.tv_sub_district = null;
    target.tv_business_type = null;
    target.tv_note = null;
    target.lyt_business_type = null;
    target.lyt_note = null;

    // Dropping the reference marks the binding as released.
    this.target = null;
  }
}
