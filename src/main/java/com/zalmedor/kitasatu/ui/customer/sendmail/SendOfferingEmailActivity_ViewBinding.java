/*
 * Connects the send-offering screen's views to the fields of a SendOfferingEmailActivity and later
 * releases them. The constructor looks up each view by id under the given root view and casts it
 * to the field's type. unbind then nulls every one of those fields and drops the target reference,
 * so it can succeed only once per binding.
 */
package com.zalmedor.kitasatu.ui.customer.sendmail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitasatu.R;

public class SendOfferingEmailActivity_ViewBinding<T extends SendOfferingEmailActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws when its id is missing from source or the view has a different type, so the
   * layout must contain all twelve views; the quoted field name is used only in that error
   * message.
   */
  @UiThread
  public SendOfferingEmailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.txt_tipe = Utils.findRequiredViewAsType(source, R.id.txt_tipe, "field 'txt_tipe'", TextView.class);
    target.input_extra_file = Utils.findRequiredViewAsType(source, R.id.input_extra_file, "field 'input_extra_file'", EditText.class);
    target.input_name = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'input_name'", EditText.class);
    target.input_perihal = Utils.findRequiredViewAsType(source, R.id.input_perihal, "field 'input_perihal'", EditText.class);
    target.input_perihal_en = Utils.findRequiredViewAsType(source, R.id.input_perihal_en, "field 'input_perihal_en'", EditText.class);
    target.input_note = Utils.findRequiredViewAsType(source, R.id.input_note, "field 'input_note'", EditText.class);
    target.input_sender = Utils.findRequiredViewAsType(source, R.id.input_sender, "field 'input_sender'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'recyclerView2'", RecyclerView.class);
    target.recyclerView3 = Utils.findRequiredViewAsType(source, R.id.recyclerView3, "field 'recyclerView3'", RecyclerView.class);
    target.radio_cv = Utils.findRequiredViewAsType(source, R.id.radio_cv, "field 'radio_cv'", RadioButton.class);
    target.radio_pt = Utils.findRequiredViewAsType(source, R.id.radio_pt, "field 'radio_pt'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, because the last step below clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txt_tipe = null;
    target.input_extra_file = null;
    target.input_name = null;
    target.input_perihal = null;
    target.input_perihal_en = null;
    target.input_note = null;
    target.input_sender = null;
    target.recyclerView = null;
    target.recyclerView2 = null;
    target.recyclerView3 = null;
    target.radio_cv = null;
    target.radio_pt = null;

    this.target = null;
  }
}
