/*
 * Signs in through ContentTestSupport before each test, opens the booking list, waits for the
 * first row and taps it. It then checks that the detail screen started by that tap shows the
 * seeded booking's contact person, phone, service type, showroom, time and category. The detail
 * screen is not started by Robolectric itself; it is built from the captured intent with
 * AppDriver.launch.
 */
package com.zalmedor.kitasatu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.account.booking_service.BookingServiceActivity;
import com.zalmedor.kitasatu.ui.account.booking_service.BookingServiceDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service bookings of my location and one booking's details. */
@RunWith(RobolectricTestRunner.class)
public class BookingServiceTest {

    @Before
    public void setUp() throws Exception {
        ContentTestSupport.signIn();
    }

    /**
     * Reads the current text of a TextView on the detail screen; the cast throws
     * ClassCastException if the id belongs to a view of another type.
     */
    private static String text(BookingServiceDetailActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void bookingsOfMyLocationAndTheirDetails() {
        BookingServiceActivity a = Robolectric.buildActivity(BookingServiceActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Rows arrive asynchronously, so the test polls for up to 10000 ms until at least one row
        // is shown instead of counting at once.
        assertTrue(AppDriver.await(() -> AppDriver.count(rv) > 0, 10000));
        AppDriver.row(rv, 0).findViewById(R.id.lyt_parent).performClick();
        // Robolectric records the started intent without opening the screen; this call takes it
        // from the shadow's queue.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(BookingServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        BookingServiceDetailActivity d = AppDriver.launch(detail);
        assertEquals("Yusuf Maulana", text(d, R.id.tv_contact_person));
        assertEquals("081234567890", text(d, R.id.tv_phone));
        assertEquals("Perbaikan mesin absensi", text(d, R.id.tv_service_type));
        assertEquals("Kantor Pusat Bandung", text(d, R.id.tv_showroom));
        // Only the trailing " 10:00" is pinned, so whatever precedes the time in this field is not
        // checked.
        assertTrue(text(d, R.id.tv_date_1).endsWith(" 10:00"));
        assertEquals("Mesin Absensi", text(d, R.id.tv_category));
    }
}
