/*
 * Binds the views of a reminder detail screen to fields of a ViewActivity and later releases them.
 * The constructor looks up each view by resource id inside the given source view and stores it in
 * the matching target field. unbind nulls every one of those fields and then drops the target, so
 * it must follow construction and can succeed only once.
 */
package com.zalmedor.kitasatu.ui.modules.reminder.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitasatu.R;

/**
 * Implementing Unbinder lets the caller release all bound view references with one call.
 */
public class ViewActivity_ViewBinding<T extends ViewActivity> implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null here means the bindings are already
     * cleared.
     */
    protected T target;

    @UiThread
    public ViewActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent from source or the view is not of the
        // given class; the quoted text names the field in that error.
        target.notificationTitleText = Utils.findRequiredViewAsType(source, R.id.notification_title, "field 'notificationTitleText'", TextView.class);
        target.notificationTimeText = Utils.findRequiredViewAsType(source, R.id.notification_time, "field 'notificationTimeText'", TextView.class);
        target.contentText = Utils.findRequiredViewAsType(source, R.id.notification_content, "field 'contentText'", TextView.class);
        target.iconImage = Utils.findRequiredViewAsType(source, R.id.notification_icon, "field 'iconImage'", ImageView.class);
        target.circleImage = Utils.findRequiredViewAsType(source, R.id.notification_circle, "field 'circleImage'", ImageView.class);
        target.timeText = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeText'", TextView.class);
        target.dateText = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateText'", TextView.class);
        target.repeatText = Utils.findRequiredViewAsType(source, R.id.repeat, "field 'repeatText'", TextView.class);
        target.shownText = Utils.findRequiredViewAsType(source, R.id.shown, "field 'shownText'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'linearLayout'", LinearLayout.class);
        // findRequiredView still requires the view to exist but checks no type, since this field
        // and headerView take a plain View.
        target.shadowView = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'shadowView'");
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
        target.headerView = Utils.findRequiredView(source, R.id.header, "field 'headerView'");
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.view_coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call fails loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing each field drops the activity's references to views of its layout.
        target.notificationTitleText = null;
        target.notificationTimeText = null;
        target.contentText = null;
        target.iconImage = null;
        target.circleImage = null;
        target.timeText = null;
        target.dateText = null;
        target.repeatText = null;
        target.shownText = null;
        target.toolbar = null;
        target.linearLayout = null;
        target.shadowView = null;
        target.scrollView = null;
        target.headerView = null;
        target.coordinatorLayout = null;

        // Cleared last so that any later unbind call reaches the check above.
        this.target = null;
    }
}
