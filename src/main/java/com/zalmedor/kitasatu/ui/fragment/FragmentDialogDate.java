/*
 * Full-screen single-day picker. The caller sets its title, request code and earliest month before
 * showing it. initComponent limits the DatePicker to the span from now plus lastMonthMinus months
 * up to now, and starts it on today. OK turns the chosen day into a Date at local midnight, sends
 * it with the request code, and asks the caller to close the dialog through callbackDismiss.
 */
package com.zalmedor.kitasatu.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Full-screen dialog for picking one day between today plus setLastMonthMinus months (a negative
 * number) and today. "OK" reports the day through callbackResult, then asks the caller to close
 * the dialog through callbackDismiss.
 */
public class FragmentDialogDate extends DialogFragment {

    private View root_view;
    private String title = "";
    private int request_code = 0;
    /**
     * With the default 0, the lower bound is the current moment, so only today can be picked.
     */
    private int lastMonthMinus = 0;

    public interface CallbackResult {
        void sendResult(int requestCode, Date date);
    }
    public CallbackResult callbackResult;

    public void setOnCallbackResult(CallbackResult callback) {
        this.callbackResult = callback;
    }

    public interface CallbackDismiss {
        void dismiss();
    }
    public CallbackDismiss callbackDismiss;

    public void setOnCallbackDismiss(CallbackDismiss callback) {
        this.callbackDismiss = callback;
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_FullScreenDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_dialog_date, container, false);
        initComponent();
        return root_view;
    }

    private void initComponent() {
        ((TextView) root_view.findViewById(R.id.tv_title)).setText(title);

        final DatePicker datePicker = (DatePicker) root_view.findViewById(R.id.date_picker);
        Calendar min = Calendar.getInstance();
        // Example: on 15 May with -3, the minimum becomes 15 February at the current time of day.
        // Calendar clamps the day when it overflows, so 31 May minus 3 months gives the last day
        // of February.
        min.add(Calendar.MONTH, lastMonthMinus);
        datePicker.setMinDate(min.getTimeInMillis());
        // A second reading of the clock, taken just after the minimum, is the upper bound, so no
        // future day can be chosen.
        Calendar today = Calendar.getInstance();
        datePicker.setMaxDate(today.getTimeInMillis());
        // updateDate takes a 0-based month, the same as Calendar.MONTH, so no +1 is needed.
        datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        root_view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // Hours, minutes and seconds are set to zero and milliseconds cleared below. The
                // result is therefore the start of the chosen day in the device's time zone, not
                // the moment OK was pressed.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                sendDataResult(calendar.getTime());
                dismissDialog();
            }
        });

        ImageView img_back = (ImageView) root_view.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    private void sendDataResult(Date date) {
        if (callbackResult != null)
            callbackResult.sendResult(request_code, date);
    }

    private void dismissDialog() {
        if (callbackDismiss != null)
            callbackDismiss.dismiss();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Must be set before the view is created; the title is read once in initComponent.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Echoed back with the date, so one callback can serve several date fields.
     */
    public void setRequestCode(int request_code) {
        this.request_code = request_code;
    }

    /**
     * How many months back the earliest selectable day lies, as a negative number (-3 = three
     * months ago).
     */
    public void setLastMonthMinus(int lastMonthMinus) {
        this.lastMonthMinus = lastMonthMinus;
    }

}
