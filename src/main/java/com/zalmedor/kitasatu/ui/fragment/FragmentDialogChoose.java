/*
 * Generic full-screen picker. The subclass supplies a title resource and a label for each item;
 * the caller supplies the items and a request code before the view is created. On creation the
 * items become labels in a plain ArrayAdapter. A tap sends the item at that index, with the
 * request code, to callbackResult and then asks callbackDismiss to close the dialog. The dialog
 * never closes itself: both a pick and the back icon go through callbackDismiss.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog listing the items handed over with setData, by the subclass's title and item
 * names (FragmentDialogLocation, FragmentDialogPosition). The tapped item is reported through
 * callbackResult, then callbackDismiss asks the caller to close the dialog.
 */
public abstract class FragmentDialogChoose<T> extends DialogFragment {

    private View root_view;
    /**
     * Must be set with setData before the view is created. Labels are built once in initComponent,
     * so a later setData does not change the list already shown.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Passed back unchanged with each result, so one callback can tell several pickers apart.
     */
    private int request_code = 0;

    public interface CallbackResult<T> {
        void sendResult(int requestCode, T data);
    }
    public CallbackResult<T> callbackResult;

    public void setOnCallbackResult(CallbackResult<T> callback) {
        this.callbackResult = callback;
    }

    public interface CallbackDismiss {
        void dismiss();
    }
    public CallbackDismiss callbackDismiss;

    public void setOnCallbackDismiss(CallbackDismiss callback) {
        this.callbackDismiss = callback;
    }

    protected abstract int title();

    protected abstract String name(T item);

    @Override
    public int getTheme() {
        return R.style.AppTheme_FullScreenDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_dialog_choose, container, false);
        initComponent();
        return root_view;
    }

    private void initComponent() {
        ((TextView) root_view.findViewById(R.id.tv_title)).setText(getString(title()));

        // Labels are added in the same order as items, so a ListView position maps straight back
        // to items.get(position).
        List<String> names = new ArrayList<>();
        for (T p : items) {
            names.add(name(p));
        }
        ListView listView = (ListView) root_view.findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result is sent before dismissal, so the caller handles the item while the
                // dialog is still attached.
                sendDataResult(items.get(position));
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

    private void sendDataResult(T data) {
        // With no result callback set, a pick reports nothing.
        if (callbackResult != null)
            callbackResult.sendResult(request_code, data);
    }

    private void dismissDialog() {
        // With no dismiss callback set, neither a pick nor the back icon closes the dialog.
        if (callbackDismiss != null)
            callbackDismiss.dismiss();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the default window title, because the layout draws its own title in tv_title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setData(List<T> items) {
        this.items = items;
    }

    public void setRequestCode(int request_code) {
        this.request_code = request_code;
    }

}
