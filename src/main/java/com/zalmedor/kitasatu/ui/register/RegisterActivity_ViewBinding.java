/*
 * ButterKnife binding for RegisterActivity. The constructor looks up each @BindView id in source
 * and assigns the view to the matching field, and unbind sets those fields back to null. The
 * quoted field names appear in the error thrown when a required view is missing or has another
 * type.
 */
package com.zalmedor.kitasatu.ui.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitasatu.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    target._signupButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field '_signupButton'", Button.class);
    target._loginLink = Utils.findRequiredViewAsType(source, R.id.link_login, "field '_loginLink'", TextView.class);
    target._lytProvince = Utils.findRequiredViewAsType(source, R.id.lyt_province, "field '_lytProvince'", LinearLayout.class);
    target._tvProvice = Utils.findRequiredViewAsType(source, R.id.tv_province, "field '_tvProvice'", TextView.class);
    target._lytCity = Utils.findRequiredViewAsType(source, R.id.lyt_city, "field '_lytCity'", LinearLayout.class);
    target._tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field '_tvCity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._emailText = null;
    target._signupButton = null;
    target._loginLink = null;
    target._lytProvince = null;
    target._tvProvice = null;
    target._lytCity = null;
    target._tvCity = null;

    // Clearing target releases the activity and enables the repeated-call check above.
    this.target = null;
  }
}
