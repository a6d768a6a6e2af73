/*
 * Full-screen range picker with a start DatePicker and an end DatePicker that share the same
 * bounds. The earliest day is now plus lastYearMinus years and lastMonthMinus months, and the
 * latest is now. On OK, dayOf sets both picks to local midnight, and they are swapped if the end
 * comes before the start. The range is then expanded into one Date per day, both ends included,
 * and sent to callbackResult with the request code before callbackDismiss is asked to close the
 * dialog. Title and bounds must be set before the view is created.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Full-screen dialog for picking a range of days ("from" and "to") between today plus
 * setLastYearMinus years and setLastMonthMinus months (negative numbers) and today. "OK" reports
 * every day of the range in ascending order (first = start, last = end) through callbackResult,
 * then asks the caller to close the dialog through callbackDismiss.
 */
public class FragmentDialogDateRange extends DialogFragment {

    private View root_view;
    private String title = "";
    private int request_code = 0;
    private int type = 0;
    private int mode = 0;
    private int lastYearMinus = 0;
    private int lastMonthMinus = 0;

    public interface CallbackResult {
        void sendResult(int requestCode, List<Date> dates);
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
        root_view = inflater.inflate(R.layout.fragment_dialog_date_range, container, false);
        initComponent();
        return root_view;
    }

    private void initComponent() {
        ((TextView) root_view.findViewById(R.id.tv_title)).setText(title);

        Calendar min = Calendar.getInstance();
        // Years are applied before months. For example, lastYearMinus -1 and lastMonthMinus -2 on
        // 10 June give 10 April of the previous year.
        min.add(Calendar.YEAR, lastYearMinus);
        min.add(Calendar.MONTH, lastMonthMinus);
        Calendar today = Calendar.getInstance();
        // Both pickers share this upper bound, which is read once.
        long max = today.getTimeInMillis();

        final DatePicker startPicker = (DatePicker) root_view.findViewById(R.id.date_picker_start);
        final DatePicker endPicker = (DatePicker) root_view.findViewById(R.id.date_picker_end);
        startPicker.setMinDate(min.getTimeInMillis());
        startPicker.setMaxDate(max);
        endPicker.setMinDate(min.getTimeInMillis());
        endPicker.setMaxDate(max);
        // Both pickers start on today, so pressing OK straight away yields a one-element list.
        startPicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        endPicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        root_view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar start = dayOf(startPicker);
                Calendar end = dayOf(endPicker);
                // The picks are swapped instead of rejected, so start 20 and end 18 of the same
                // month return the 18th, 19th and 20th, still in ascending order.
                if (end.before(start)) {
                    Calendar swap = start;
                    start = end;
                    end = swap;
                }
                List<Date> dates = new ArrayList<>();
                // Both ends are at midnight, so the !after(end) test includes the end day.
                // Example: start 28 February and end 2 March in a non-leap year give 28 Feb, 1 Mar
                // and 2 Mar, because adding to DAY_OF_MONTH rolls into the next month. Changing
                // start here is harmless because dayOf returned a fresh Calendar.
                while (!start.after(end)) {
                    // getTime returns a new Date on each call, so the add on the next line does
                    // not alter entries already in the list.
                    dates.add(start.getTime());
                    start.add(Calendar.DAY_OF_MONTH, 1);
                }
                sendDataResult(dates);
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

    /**
     * Builds a Calendar for the picker's day at 00:00:00.000 local time. Each call returns a new
     * instance, so swapping or stepping one range end never touches the other.
     */
    private Calendar dayOf(DatePicker datePicker) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private void sendDataResult(List<Date> dates) {
        if (callbackResult != null)
            callbackResult.sendResult(request_code, dates);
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRequestCode(int request_code) {
        this.request_code = request_code;
    }

    /** Kept as the callers set it (they only ever pass 2); the picker is the same for every type. */
    public void setType(int type) {
        this.type = type;
    }

    /** Kept as the callers set it (they only ever pass 2); the picker is the same for every mode. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A negative number of years back. With 0 the bound uses only lastMonthMinus.
     */
    public void setLastYearMinus(int lastYearMinus) {
        this.lastYearMinus = lastYearMinus;
    }

    /**
     * A negative number of months back, applied after the years, e.g. -6 with 0 years gives six
     * months ago.
     */
    public void setLastMonthMinus(int lastMonthMinus) {
        this.lastMonthMinus = lastMonthMinus;
    }

}
