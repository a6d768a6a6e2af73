/*
 * Lets the user pick one location from a list that the server returns for a parent location passed
 * as the "data" argument. onCreateView reads that argument, then initComponent builds a searchable
 * RecyclerView; when the argument is present, generateCity posts the parent's kode to a
 * master_data endpoint whose last segment comes from masterData(). The response's data array is
 * parsed into Province objects, appended to the list and shown. The success flag, a parse failure
 * or a network error decides which of the content, not-found and no-internet layouts is visible. A
 * tapped item goes to CallbackResult with the request code, and the host is then asked through
 * CallbackDismiss to close the dialog.
 */
package com.zalmedor.kitasatu.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Province;
import com.zalmedor.kitasatu.ui.adapter.ProvinceListAdapter;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDialogCity extends DialogFragment {

    private View root_view;
    /**
     * The same list instance is passed to the adapter and later filled in place by generateCity,
     * followed by notifyDataSetChanged.
     */
    List<Province> provinces = new ArrayList<>();

    private LinearLayout lyt_no_internet, lyt_not_found, lyt_content;

    ProvinceListAdapter adapter;
    private int request_code = 0;

    private ProgressDialog mProgressDialog;
    private ProgressBar progressBar;

    public interface CallbackResult {
        void sendResult(int requestCode, Province name);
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

    /**
     * The parent location whose kode is sent with the request; it is null when no argument was
     * given, and then initComponent skips the fetch.
     */
    private Province choosedCity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root_view =  inflater.inflate(R.layout.fragment_dialog_city, container, false);

        // When there is no argument, the host receives a null Province, is asked to dismiss, and a
        // toast shows missingArgumentText. The view is still inflated and initialised, but no
        // request is made.
        if(argument() != null) {
            choosedCity = argument();
        } else {
            Log.d("Argument", "tidak ada");
            sendDataResult(null);
            dismissDialog();
            Toast.makeText(getActivity().getApplicationContext(), missingArgumentText(), Toast.LENGTH_LONG).show();
        }

        initToolbar();
        initComponent();

        return root_view;
    }
    /** The master-data list shown for the "data" argument; FragmentDialogSubDistrict lists a city's sub-districts. */
    protected String masterData() {
        return "city";
    }

    protected String missingArgumentText() {
        return "Please choose province first";
    }

    /** The "data" argument; FragmentDialogProvince takes none: its empty Province posts {}. */
    protected Province argument() {
        return (Province) getArguments().getSerializable("data");
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) root_view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    private void initComponent() {
        progressBar = (ProgressBar) root_view.findViewById(R.id.progressBar);
        new DialogFactory();
        // The progress dialog is created here and reused by showProgressDialog and
        // stopProgressDialog, so generateCity must not run before this line.
        mProgressDialog = DialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));

        lyt_not_found = (LinearLayout) root_view.findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) root_view.findViewById(R.id.lyt_no_internet);
        lyt_content = (LinearLayout) root_view.findViewById(R.id.lyt_content);

        final ImageView imgClear = (ImageView) root_view.findViewById(R.id.img_clear);

        final EditText etSearch = (EditText) root_view.findViewById(R.id.et_search);
        final RecyclerView recyclerView = (RecyclerView) root_view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        //set data and list adapter
        adapter = new ProvinceListAdapter(getActivity(), provinces);
        recyclerView.setAdapter(adapter);
        // A tap sends the chosen item first, then asks the host to dismiss.
        adapter.setOnItemClickListener(new ProvinceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Province obj, int position) {
                sendDataResult(obj);
                dismissDialog();
            }
        });


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke passes the full current text to the adapter's filter. The clear
                // icon appears only when the trimmed text is non-empty, so "  " keeps it hidden.
                adapter.getFilter().filter(etSearch.getText().toString());

                if(!etSearch.getText().toString().trim().equals("")){
                    imgClear.setVisibility(View.VISIBLE);
                }else {
                    imgClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged again, which resets the filter and hides
                // the clear icon.
                etSearch.setText("");
            }
        });

        // The list is fetched only when a parent location was given; otherwise the list stays
        // empty.
        if(choosedCity != null) {
            generateCity();
        }

    }

    private void generateCity() {
        showProgressDialog();
        // The request body is {"kode": <parent kode>}.
        JSONObject finalRequest = new JSONObject();
        try {
            finalRequest.put("kode", choosedCity.getKode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get city", finalRequest.toString());
        // The JSON text is encoded by Fin.encodeData and posted as a plain string body, not as a
        // JSON body.
        String req = Fin.encodeData(finalRequest.toString());

        // With the default masterData the path ends in "master_data/city".
        AndroidNetworking.post(Fin.ENDPOINT_API_LOCATION + "master_data/"+masterData())
                .addStringBody(req)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress dialog closes on every response before the body is
                        // inspected.
                        stopProgressDialog();
                        try {
                            // A missing "success" key throws JSONException, which lands in the
                            // catch and shows the no-internet layout rather than not-found.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                progressBar.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);
                                lyt_content.setVisibility(View.VISIBLE);

                                Gson gson = new Gson();
                                List<Province> cities = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<List<Province>>() {}.getType());

                                // Rows are appended, so any entries already in the list stay ahead
                                // of the new ones.
                                provinces.addAll(cities);
                                adapter.notifyDataSetChanged();
                                Log.d("jumlah data", adapter.getItemCount() + "");
                                Log.d("jumlah list", provinces.size() + "");

                            } else {
                                // The server answered with success false, so the not-found layout
                                // is shown instead of the list.
                                progressBar.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);
                                lyt_content.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                            lyt_content.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network error the progress dialog is closed and the no-internet
                        // layout is shown.
                        anError.printStackTrace();
                        stopProgressDialog();
                        progressBar.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);
                        lyt_content.setVisibility(View.GONE);
                    }

                });
    }

    /**
     * Requires initComponent to have run, because mProgressDialog is created there.
     */
    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Does nothing when no callback is registered; otherwise it may pass null, as in the
     * missing-argument path.
     */
    private void sendDataResult(Province data) {

        if (callbackResult != null)
            callbackResult.sendResult(request_code, data);
    }

    /**
     * Does not call dismiss() itself; closing is left to the host's CallbackDismiss, and with none
     * registered the dialog stays open after a selection.
     */
    private void dismissDialog() {
       if (callbackDismiss != null)
           callbackDismiss.dismiss();
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog's title area; the feature has to be requested before content is set,
        // so it is requested here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Sent back with each result; it stays 0 when never set.
     */
    public void setRequestCode(int request_code) {
        this.request_code = request_code;
    }

}
