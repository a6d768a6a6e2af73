/*
 * Shows the booking-service records for the signed-in user's location as a scrollable list, and
 * opens a detail screen for the record the user taps. onCreate runs initialize, which reads the
 * stored user from PreferencesHelper, connects the RecyclerView to an adapter that shares
 * bookingServiceList, and starts the first load. generateBookingService does each load, both at
 * start-up and on pull-to-refresh. It posts the location id as an encoded string body. Its
 * callbacks refill the shared list in place and switch which of three layouts is visible.
 */
package com.zalmedor.kitasatu.ui.account.booking_service;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.BookingService;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.adapter.BookingServiceAdapter;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingServiceActivity extends AppCompatActivity {

    private ActionBar actionBar;
    /**
     * The adapter holds this same instance, so each load clears and refills it rather than
     * assigning a new list; replacing the reference would leave the adapter showing stale rows.
     */
    private List<BookingService> bookingServiceList = new ArrayList<>();
    private RecyclerView rv_booking_service;
    private BookingServiceAdapter bookingServiceAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * After each load exactly one of these is visible: content for a non-empty successful result,
     * not-found for an empty or unsuccessful result, and no-internet for a request error or a
     * response whose keys cannot be read.
     */
    private LinearLayout lyt_not_found, lyt_no_internet, lyt_content;
    private SwipeRefreshLayout swipeRefresh;
    PreferencesHelper preferencesHelper;
    /**
     * Built from the JSON string held in preferences. generateBookingService dereferences it and
     * its employee data without a null check, so a stored user must exist before the first load.
     */
    DataUser dataUser;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, because every findViewById call there looks up
        // views in this layout.
        setContentView(R.layout.activity_booking_service);
        initialize();
        initToolbar();
    }

    private void initialize(){

        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        preferencesHelper = new PreferencesHelper(getApplicationContext());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lyt_no_internet = findViewById(R.id.lyt_no_internet);
        lyt_content = findViewById(R.id.lyt_content);

        rv_booking_service = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_booking_service.setLayoutManager(layoutManager);
        rv_booking_service.setHasFixedSize(true);

        // The adapter is given the shared list before any data arrives, so it starts empty and
        // fills when the first response lands.
        bookingServiceAdapter = new BookingServiceAdapter(this, bookingServiceList);
        rv_booking_service.setAdapter(bookingServiceAdapter);

        bookingServiceAdapter.setOnItemClickListener(new BookingServiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BookingService obj, int position) {


                // The tapped record goes under the key "data", which BookingServiceDetailActivity
                // reads back with getSerializableExtra, so BookingService has to remain
                // Serializable.
                Intent intent = new Intent(getApplicationContext(), BookingServiceDetailActivity.class);
                intent.putExtra("data", obj);
                startActivityForResult(intent, 100);
            }
        });

        // A pull-to-refresh reruns the same load as start-up, with the same parameters.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generateBookingService();
            }
        });

        generateBookingService();

    }

    private void generateBookingService(){

        // The swipe spinner is stopped at once and progressBar shows the pending request instead,
        // so a refresh shows only one indicator.
        swipeRefresh.setRefreshing(false);

        final JSONObject params = new JSONObject();

        progressBar.setVisibility(View.VISIBLE);

        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            // location_id is the only parameter sent. A JSONException from put is only logged, and
            // the request still goes out with whatever params holds.
            params.put("location_id", dataUser.getDataEmp().getLocationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get booking service", params.toString());

        // The params JSON text is passed through Fin.encodeData and sent as the raw string body,
        // not as form fields.
        String encryptedData = Fin.encodeData(params.toString());

        // The request is asynchronous, and the method returns before either callback runs. Layout
        // changes happen only inside onResponse or onError.
        AndroidNetworking.post(Fin.ENDPOINT_API + "booking_service/get_booking_service_kitasatu")
                .addStringBody(encryptedData)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("result product", response.toString());

                        progressBar.setVisibility(View.GONE);

                        try {

                            // getBoolean throws if "success" is missing or not a boolean. That
                            // sends control to the catch block, which shows the no-internet
                            // layout.
                            Boolean success = response.getBoolean("success");

                            if (success) {

                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                Gson gson = new Gson();
                                JSONArray jsonArray = response.getJSONArray("data");
                                // A TypeToken keeps the List<BookingService> element type, which
                                // erasure would otherwise lose, so Gson builds BookingService
                                // objects rather than maps.
                                Type founderSetType = new TypeToken<List<BookingService>>(){}.getType();
                                List<BookingService> bookingServiceList1 = gson.fromJson(jsonArray.toString(), founderSetType);

                                // The list is cleared before addAll so that a refresh replaces
                                // rows instead of appending duplicates. For example, 3 old rows
                                // followed by 2 new ones gives a list of 2.
                                bookingServiceList.clear();
                                bookingServiceList.addAll(bookingServiceList1);
                                bookingServiceAdapter.notifyDataSetChanged();
                                bookingServiceAdapter.refresh();

                                Log.d("jumlah data", "" + bookingServiceAdapter.getItemCount());
                                Log.d("jumlah list", "" + bookingServiceList.size());

                                // A successful but empty response first shows content and is then
                                // switched to not-found here. For example, "data": [] gives a size
                                // of 0, so only lyt_not_found stays visible.
                                if (bookingServiceList1.size()==0){
                                    lyt_content.setVisibility(View.GONE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.VISIBLE);
                                }

                            } else {

                                // When success is false, the list is left as it was and only the
                                // not-found layout is shown, so old rows stay in the hidden
                                // content layout.
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException e) {

                            // A missing or mistyped "success" or "data" key is shown with the same
                            // layout as a network failure.
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);

                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(ANError error) {

                        error.printStackTrace();

                        // On a request error the spinner is hidden and the no-internet layout
                        // replaces the content, whatever the list currently holds.
                        progressBar.setVisibility(View.GONE);

                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * getSupportActionBar returns the toolbar only after setSupportActionBar has run, so these two
     * steps must stay in this order.
     */
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setTitle(getString(R.string.booking_service));

        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen. The method returns true for every item, so all menu
        // selections count as handled.
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }
}
