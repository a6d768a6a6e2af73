/*
 * Shows a full-screen list of attendance types and returns the one the user taps. Each row pairs a
 * radio button with a fixed index (0–5 or 99) and a string resource. The host can preset a
 * selection with setPayment and a request code with setRequestCode before the view is built.
 * initComponent then checks the matching radio, or creates a default at index 0 when no selection
 * was preset. A tap clears all radios, checks the tapped one, rewrites the shared AttendanceType
 * in place, hands it to the callback with the request code and dismisses.
 */
package com.zalmedor.kitasatu.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.AttendanceType;
import com.zalmedor.kitasatu.util.Tools;

public class FragmentDialogAttendanceType extends DialogFragment {
    private View root_view;
    /**
     * The click handlers change this one instance, so an object passed to setPayment is changed in
     * place, and that same object is what sendResult receives.
     */
    private AttendanceType attendanceType = null;

    private AppCompatRadioButton radio_come_in, radio_come_out, radio_overtime_in, radio_overtime_out, radio_meal_break, radio_end_break, radio_other;
    /**
     * Returned unchanged with every result so the host can tell which request it answers; it stays
     * 0 when setRequestCode is never called.
     */
    private int request_code = 0;

    public interface CallbackResult {
        void sendResult(int requestCode, AttendanceType name);
    }
    /**
     * Public and may stay null; selections then still update the radios and dismiss the dialog,
     * but no result is delivered.
     */
    public CallbackResult callbackResult;

    public void setOnCallbackResult(CallbackResult callback) {
        this.callbackResult = callback;
    }


    @Override
    public int getTheme() {
        return R.style.AppTheme_FullScreenDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initComponent has to run after inflation because it looks up every radio and row inside
        // root_view.
        root_view = inflater.inflate(R.layout.fragment_dialog_attendance_type, container, false);
        initComponent();
        Tools.setSystemBarColorFragment(getActivity(), this, R.color.grey_soft);
        Tools.setSystemBarLightFragment(this);
        return root_view;
    }

    private void initComponent() {
        radio_come_in   =  root_view.findViewById(R.id.radio_come_in);
        radio_come_out   =  root_view.findViewById(R.id.radio_come_out);
        radio_meal_break   =  root_view.findViewById(R.id.radio_meal_break);
        radio_end_break   =  root_view.findViewById(R.id.radio_end_break);
        radio_overtime_in   =  root_view.findViewById(R.id.radio_overtime_in);
        radio_overtime_out   =  root_view.findViewById(R.id.radio_overtime_out);
        radio_other   =  root_view.findViewById(R.id.radio_other);

        // Unchecks every radio so that at most one is checked after the branch below; an index
        // other than 0–5 or 99 leaves all seven unchecked.
        refreshRadioButton();
        if(attendanceType != null){

            // This index-to-radio mapping matches the setIdx values in the click handlers: a
            // preset with idx 3 checks radio_end_break, and tapping lyt_end_break writes 3 back.
            if(attendanceType.getIdx() == 0) radio_come_in.setChecked(true);
            else if(attendanceType.getIdx() == 1) radio_come_out.setChecked(true);
            else if(attendanceType.getIdx() == 2) radio_meal_break.setChecked(true);
            else if(attendanceType.getIdx() == 3) radio_end_break.setChecked(true);
            else if(attendanceType.getIdx() == 4) radio_overtime_in.setChecked(true);
            else if(attendanceType.getIdx() == 5) radio_overtime_out.setChecked(true);
            else if(attendanceType.getIdx() == 99) radio_other.setChecked(true);

        }else{

            // With no preset, a fresh object at index 0 is created so that every click handler has
            // a non-null instance to change.
            attendanceType = new AttendanceType();
            attendanceType.setIdx(0);
            attendanceType.type = getString(R.string.come_in);
            radio_come_in.setChecked(true);

        }

        root_view.findViewById(R.id.lyt_come_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every row handler runs the same steps in this order: uncheck all, check the
                // tapped radio, write index and label, deliver the result, then dismiss.
                refreshRadioButton();
                radio_come_in.setChecked(true);

                attendanceType.setIdx(0);
                // The label is read from resources at tap time, so it follows the current locale.
                attendanceType.type = getString(R.string.log_type_0);

                sendDataResult(attendanceType);
                dismissDialog();
            }
        });
        root_view.findViewById(R.id.lyt_come_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshRadioButton();
                radio_come_out.setChecked(true);

                attendanceType.setIdx(1);
                attendanceType.type = getString(R.string.log_type_1);

                sendDataResult(attendanceType);
                dismissDialog();
            }
        });
        root_view.findViewById(R.id.lyt_meal_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshRadioButton();
                radio_meal_break.setChecked(true);

                attendanceType.setIdx(2);
                attendanceType.type = getString(R.string.log_type_2);

                sendDataResult(attendanceType);
                dismissDialog();
            }
        });
        root_view.findViewById(R.id.lyt_end_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshRadioButton();
                radio_end_break.setChecked(true);

                attendanceType.setIdx(3);
                attendanceType.type = getString(R.string.log_type_3);

                sendDataResult(attendanceType);
                dismissDialog();
            }
        });
        root_view.findViewById(R.id.lyt_overtime_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshRadioButton();
                radio_overtime_in.setChecked(true);

                attendanceType.setIdx(4);
                attendanceType.type = getString(R.string.log_type_4);

                sendDataResult(attendanceType);
                dismissDialog();
            }
        });
        root_view.findViewById(R.id.lyt_overtime_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshRadioButton();
                radio_overtime_out.setChecked(true);

                attendanceType.setIdx(5);
                attendanceType.type = getString(R.string.log_type_5);

                sendDataResult(attendanceType);
                dismissDialog();
            }
        });
        root_view.findViewById(R.id.lyt_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshRadioButton();
                radio_other.setChecked(true);

                // "Other" uses index 99 instead of 6, and initComponent maps 99 back to
                // radio_other.
                attendanceType.setIdx(99);
                attendanceType.type = getString(R.string.log_type_99);

                sendDataResult(attendanceType);
                dismissDialog();
            }
        });

        ImageView img_back = (ImageView) root_view.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back dismisses without calling sendResult, so the host gets no result and the
                // shared object keeps whatever was last written to it.
                dismissDialog();
            }
        });
    }

    /**
     * Unchecks all seven radios one by one; it is called before each setChecked(true) so that only
     * the tapped radio stays checked.
     */
    private void refreshRadioButton(){
        radio_come_in.setChecked(false);
        radio_come_out.setChecked(false);
        radio_meal_break.setChecked(false);
        radio_end_break.setChecked(false);
        radio_overtime_in.setChecked(false);
        radio_overtime_out.setChecked(false);
        radio_other.setChecked(false);

    }
    private void sendDataResult(AttendanceType data) {

        // Does nothing when no callback is registered.
        if (callbackResult != null)
            callbackResult.sendResult(request_code, data);
    }

    private void dismissDialog() {
        dismiss();
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the title area of the default dialog window; window features must be requested
        // before content is set, which is why this runs here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Presets the selection; it only decides which radio starts checked if it is called before
     * onCreateView, because initComponent reads the field once.
     */
    public void setPayment(AttendanceType attendanceType) {
        this.attendanceType = attendanceType;
    }

    /**
     * Read in sendDataResult, so it must be set before the user taps a row.
     */
    public void setRequestCode(int request_code) {
        this.request_code = request_code;
    }

}
