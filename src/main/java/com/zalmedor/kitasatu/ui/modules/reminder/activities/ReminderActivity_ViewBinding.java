/*
 * Binds the reminder list screen's tab strip, toolbar, view pager and floating action button to
 * fields of the target activity, and sends debounced button clicks to fabClicked. unbind clears
 * those fields, the button's listener and the target, and throws if called a second time.
 */
package com.zalmedor.kitasatu.ui.modules.reminder.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.zalmedor.kitasatu.R;

public class ReminderActivity_ViewBinding<T extends ReminderActivity> implements Unbinder {
  protected T target;

  private View viewFabButton;

  @UiThread
  public ReminderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.pagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'pagerSlidingTabStrip'", PagerSlidingTabStrip.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    // The button is looked up once, so the same instance becomes the field and receives the click
    // listener.
    view = Utils.findRequiredView(source, R.id.fab_button, "field 'floatingActionButton' and method 'fabClicked'");
    target.floatingActionButton = Utils.castView(view, R.id.fab_button, "field 'floatingActionButton'", FloatingActionButton.class);
    viewFabButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fabClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pagerSlidingTabStrip = null;
    target.toolbar = null;
    target.viewPager = null;
    target.floatingActionButton = null;

    // The listener is removed through the saved view, because the target's button field was nulled
    // just above.
    viewFabButton.setOnClickListener(null);
    viewFabButton = null;

    this.target = null;
  }
}
