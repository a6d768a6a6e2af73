/*
 * Binds the views of the reminder create/edit layout to fields of the target activity and routes
 * clicks on seven views to its handler methods. The constructor looks up each view by id under the
 * given root and casts it to the field's type. It registers debouncing click listeners and keeps
 * each clicked view in a private field. unbind later uses those fields to detach the listeners,
 * then clears every bound field and the target, so it works only once and a second call throws
 * IllegalStateException.
 */
package com.zalmedor.kitasatu.ui.modules.reminder.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmedor.kitasatu.R;

public class CreateEditActivity_ViewBinding<T extends CreateEditActivity> implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each clickable view is kept here as well as on the target, because the time, date, icon,
   * colour and repeat rows have no field on the target and unbind must still reach them to remove
   * their listeners.
   */
  private View viewSwitchToggle;

  private View viewForeverRow;

  private View viewTimeRow;

  private View viewDateRow;

  private View viewIconSelect;

  private View viewColourSelect;

  private View viewRepeatRow;

  /**
   * Must run on the UI thread. Every lookup is a required one, so a layout missing any of these
   * ids fails here, and the quoted description names the field or method in that error.
   */
  @UiThread
  public CreateEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click handler, so one instance gets both.
    View view;
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.create_coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.notification_title, "field 'titleEditText'", EditText.class);
    target.contentEditText = Utils.findRequiredViewAsType(source, R.id.notification_content, "field 'contentEditText'", EditText.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateText'", TextView.class);
    target.repeatText = Utils.findRequiredViewAsType(source, R.id.repeat_day, "field 'repeatText'", TextView.class);
    // Looked up once and then cast separately, so the same View becomes the field and carries the
    // listener.
    view = Utils.findRequiredView(source, R.id.switch_toggle, "field 'foreverSwitch' and method 'switchClicked'");
    target.foreverSwitch = Utils.castView(view, R.id.switch_toggle, "field 'foreverSwitch'", SwitchCompat.class);
    viewSwitchToggle = view;
    // The debouncing listener ignores a rapid second click, so a double tap cannot call the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchClicked();
      }
    });
    target.timesEditText = Utils.findRequiredViewAsType(source, R.id.show_times_number, "field 'timesEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forever_row, "field 'foreverRow' and method 'toggleSwitch'");
    target.foreverRow = Utils.castView(view, R.id.forever_row, "field 'foreverRow'", LinearLayout.class);
    viewForeverRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleSwitch();
      }
    });
    target.bottomRow = Utils.findRequiredViewAsType(source, R.id.bottom_row, "field 'bottomRow'", LinearLayout.class);
    target.bottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    target.showText = Utils.findRequiredViewAsType(source, R.id.show, "field 'showText'", TextView.class);
    target.timesText = Utils.findRequiredViewAsType(source, R.id.times, "field 'timesText'", TextView.class);
    target.iconText = Utils.findRequiredViewAsType(source, R.id.select_icon_text, "field 'iconText'", TextView.class);
    target.colourText = Utils.findRequiredViewAsType(source, R.id.select_colour_text, "field 'colourText'", TextView.class);
    target.imageColourSelect = Utils.findRequiredViewAsType(source, R.id.colour_icon, "field 'imageColourSelect'", ImageView.class);
    target.imageIconSelect = Utils.findRequiredViewAsType(source, R.id.selected_icon, "field 'imageIconSelect'", ImageView.class);
    target.imageWarningTime = Utils.findRequiredViewAsType(source, R.id.error_time, "field 'imageWarningTime'", ImageView.class);
    target.imageWarningDate = Utils.findRequiredViewAsType(source, R.id.error_date, "field 'imageWarningDate'", ImageView.class);
    target.imageWarningShow = Utils.findRequiredViewAsType(source, R.id.error_show, "field 'imageWarningShow'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The time row is bound only for its click handler and gets no field on the target.
    view = Utils.findRequiredView(source, R.id.time_row, "method 'timePicker'");
    viewTimeRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.timePicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_row, "method 'datePicker'");
    viewDateRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other handlers, datePicker receives the clicked view.
        target.datePicker(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_select, "method 'iconSelector'");
    viewIconSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.iconSelector();
      }
    });
    view = Utils.findRequiredView(source, R.id.colour_select, "method 'colourSelector'");
    viewColourSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.colourSelector();
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_row, "method 'repeatSelector'");
    viewRepeatRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repeatSelector();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views of the torn-down layout.
    target.coordinatorLayout = null;
    target.titleEditText = null;
    target.contentEditText = null;
    target.timeText = null;
    target.dateText = null;
    target.repeatText = null;
    target.foreverSwitch = null;
    target.timesEditText = null;
    target.foreverRow = null;
    target.bottomRow = null;
    target.bottomView = null;
    target.showText = null;
    target.timesText = null;
    target.iconText = null;
    target.colourText = null;
    target.imageColourSelect = null;
    target.imageIconSelect = null;
    target.imageWarningTime = null;
    target.imageWarningDate = null;
    target.imageWarningShow = null;
    target.toolbar = null;

    // The saved views are needed here because several clickable rows are never stored on the
    // target.
    viewSwitchToggle.setOnClickListener(null);
    viewSwitchToggle = null;
    viewForeverRow.setOnClickListener(null);
    viewForeverRow = null;
    viewTimeRow.setOnClickListener(null);
    viewTimeRow = null;
    viewDateRow.setOnClickListener(null);
    viewDateRow = null;
    viewIconSelect.setOnClickListener(null);
    viewIconSelect = null;
    viewColourSelect.setOnClickListener(null);
    viewColourSelect = null;
    viewRepeatRow.setOnClickListener(null);
    viewRepeatRow = null;

    // Cleared last so that any later unbind call fails the guard above.
    this.target = null;
  }
}
