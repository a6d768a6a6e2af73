/*
 * Fills the login activity's button and register-link fields from its view tree and clears them
 * again on unbind; the constructor must run before those fields are used, and unbind may run only
 * once.
 */
package com.zalmedor.kitasatu.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitasatu.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target._loginButton = Utils.findRequiredViewAsType(source, R.id.btn_login, "field '_loginButton'", Button.class);
    target._registerLink = Utils.findRequiredViewAsType(source, R.id.link_register, "field '_registerLink'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binder is single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._loginButton = null;
    target._registerLink = null;

    this.target = null;
  }
}
