/*
 * Shows the fields of one booking-service record that the list screen passes in under the "data"
 * extra. initialize reads the extra, looks up the eight text views and fills them only when a
 * record is present. initToolbar then sets a fixed title and the up button.
 */
package com.zalmedor.kitasatu.ui.account.booking_service;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.BookingService;
import com.zalmedor.kitasatu.util.Tools;

public class BookingServiceDetailActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private BookingService dataBookingService;
    private TextView tv_contact_person, tv_phone, tv_address, tv_service_type,  tv_showroom, tv_date_1, tv_date_2, tv_category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_service_detail);
        initialize();
        initToolbar();
    }

    private void initialize(){

        // Without the extra the field stays null, and the null check below leaves every text view
        // with its layout default.
        if (getIntent().hasExtra("data")){
            dataBookingService = (BookingService) getIntent().getSerializableExtra("data");
        }

        tv_contact_person = findViewById(R.id.tv_contact_person);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
        tv_service_type = findViewById(R.id.tv_service_type);
        tv_showroom = findViewById(R.id.tv_showroom);
        tv_date_1 = findViewById(R.id.tv_date_1);
        tv_date_2 = findViewById(R.id.tv_date_2);
        tv_category = findViewById(R.id.tv_category);

        if (dataBookingService!=null){

            tv_contact_person.setText(dataBookingService.getCustomer_name());
            tv_phone.setText(dataBookingService.getCustomer_wa());
            tv_address.setText(dataBookingService.getCustomer_address());
            tv_service_type.setText(dataBookingService.getService_name());
            tv_showroom.setText(dataBookingService.getBranch_name());
            // Each date is joined to its time with one space, so a date d and a time t are shown
            // as "d t". A null getter value appears as the text "null", because Java string
            // concatenation turns it into that text.
            tv_date_1.setText(dataBookingService.getDate_1() + " " + dataBookingService.getTime_1());
            tv_date_2.setText(dataBookingService.getDate_2() + " " + dataBookingService.getTime_2());
            // Only the category name is shown; no other category field is read.
            tv_category.setText(dataBookingService.getProduct_category_name());

        }

    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // The up button is enabled here and handled in onOptionsItemSelected, which finishes the
        // screen and returns to the list.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setTitle(getString(R.string.booking_service));

        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Every item returns true, so all menu selections count as handled, but only home has
            // any effect.
            finish();
        }

        return true;
    }
}
