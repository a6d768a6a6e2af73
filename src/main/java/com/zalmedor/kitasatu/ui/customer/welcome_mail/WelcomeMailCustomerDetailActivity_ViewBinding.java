/*
 * Connects the detail activity's fields to views in its layout. The constructor looks up each of
 * the nine views by id in the source view, checks its type and writes it into the activity's
 * package-private field. A missing or wrongly typed view fails with an exception named after the
 * field. unbind reverses this by nulling every field and the stored target, so a second unbind
 * throws IllegalStateException.
 */
package com.zalmedor.kitasatu.ui.customer.welcome_mail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitasatu.R;

public class WelcomeMailCustomerDetailActivity_ViewBinding<T extends WelcomeMailCustomerDetailActivity> implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public WelcomeMailCustomerDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The description string only appears in the error raised when the id is not found or has the
    // wrong type.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_job_title_location = Utils.findRequiredViewAsType(source, R.id.tv_job_title_location, "field 'tv_job_title_location'", TextView.class);
    target.tv_company_email = Utils.findRequiredViewAsType(source, R.id.tv_company_email, "field 'tv_company_email'", TextView.class);
    target.tv_company_phone = Utils.findRequiredViewAsType(source, R.id.tv_company_phone, "field 'tv_company_phone'", TextView.class);
    target.tv_contact_person = Utils.findRequiredViewAsType(source, R.id.tv_contact_person, "field 'tv_contact_person'", TextView.class);
    target.tv_contact_phone = Utils.findRequiredViewAsType(source, R.id.tv_contact_phone, "field 'tv_contact_phone'", TextView.class);
    target.tv_business_type = Utils.findRequiredViewAsType(source, R.id.tv_business_type, "field 'tv_business_type'", TextView.class);
    target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
    target.lyt_business_type = Utils.findRequiredViewAsType(source, R.id.lyt_business_type, "field 'lyt_business_type'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_name = null;
    target.tv_job_title_location = null;
    target.tv_company_email = null;
    target.tv_company_phone = null;
    target.tv_contact_person = null;
    target.tv_contact_phone = null;
    target.tv_business_type = null;
    target.tv_note = null;
    target.lyt_business_type = null;

    this.target = null;
  }
}
