/*
 * Fills each @BindView field of a WelcomeMailAddActivity from the given root view.
 * Utils.findRequiredViewAsType throws if an id is missing or has the wrong view class. unbind()
 * later sets the same fields back to null. The target reference is held between the two calls, and
 * unbind is allowed only once.
 */
package com.zalmedor.kitasatu.ui.customer.welcome_mail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitasatu.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class WelcomeMailAddActivity_ViewBinding<T extends WelcomeMailAddActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WelcomeMailAddActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the exception message if the view is absent or of
    // another class.
    target.input_email = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'input_email'", EditText.class);
    target.input_name = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'input_name'", EditText.class);
    target.input_address = Utils.findRequiredViewAsType(source, R.id.input_address, "field 'input_address'", EditText.class);
    target.input_note = Utils.findRequiredViewAsType(source, R.id.input_note, "field 'input_note'", EditText.class);
    target.input_phone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'input_phone'", EditText.class);
    target.input_contact_person = Utils.findRequiredViewAsType(source, R.id.input_contact_person, "field 'input_contact_person'", EditText.class);
    target.input_phone_person = Utils.findRequiredViewAsType(source, R.id.input_phone_person, "field 'input_phone_person'", EditText.class);
    target.spinner_business_type = Utils.findRequiredViewAsType(source, R.id.spinner_business_type, "field 'spinner_business_type'", MaterialSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.input_email = null;
    target.input_name = null;
    target.input_address = null;
    target.input_note = null;
    target.input_phone = null;
    target.input_contact_person = null;
    target.input_phone_person = null;
    target.spinner_business_type = null;

    // Clearing target is what marks these bindings as released for the check above.
    this.target = null;
  }
}
