/*
 * Connects the seven view fields of VerifyResellerDetailActivity to views in a layout and clears
 * them again later. The constructor looks up each id in source and assigns the view with a type
 * check. unbind nulls the same fields, drops the target, and may be called only once.
 */
package com.zalmedor.kitasatu.ui.verify_reseller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitasatu.R;

public class VerifyResellerDetailActivity_ViewBinding<T extends VerifyResellerDetailActivity> implements Unbinder {
  protected T target;

  @UiThread public VerifyResellerDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the requested
    // class; the quoted string names the field in that error message.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_job_title_location = Utils.findRequiredViewAsType(source, R.id.tv_job_title_location, "field 'tv_job_title_location'", TextView.class);
    target.tv_contact_person = Utils.findRequiredViewAsType(source, R.id.tv_contact_person, "field 'tv_contact_person'", TextView.class);
    target.tv_province = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'tv_province'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_sub_district = Utils.findRequiredViewAsType(source, R.id.tv_sub_district, "field 'tv_sub_district'", TextView.class);
    target.photo_siup = Utils.findRequiredViewAsType(source, R.id.photo_siup, "field 'photo_siup'", ImageView.class);
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_name = null;
    target.tv_job_title_location = null;
    target.tv_contact_person = null;
    target.tv_province = null;
    target.tv_city = null;
    target.tv_sub_district = null;
    target.photo_siup = null;

    this.target = null;
  }
}
