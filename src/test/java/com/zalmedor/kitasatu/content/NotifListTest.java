/*
 * Opens the main screen, switches the bottom navigation to the notification tab and expects the 10
 * demo rows. A long press starts the fragment's action mode and a tap adds a second row to it.
 * Delete plus confirm removes both rows and ends the mode, and filtering afterwards still counts
 * only the 8 rows left. The mode is read from the fragment's private actionMode field by
 * reflection, so renaming that field breaks this test.
 */
package com.zalmedor.kitasatu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.ui.notif.NotifFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The demo notification list, the main screen's notification tab: select, delete, search. */
@RunWith(RobolectricTestRunner.class)
public class NotifListTest {

    @Before
    public void setUp() throws Exception {
        ContentTestSupport.signIn();
    }

    @Test
    public void longPressSelectsAndDeleteRemovesTheRows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notif);
        // The tab switch replaces the fragment in frame_content asynchronously, so the test polls
        // for up to 2000 ms until a NotifFragment sits there.
        assertTrue(AppDriver.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof NotifFragment, 2000));
        NotifFragment f = (NotifFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        RecyclerView rv = f.recyclerView;
        // Counted without waiting, so the 10 demo rows must be present as soon as the fragment is
        // attached.
        assertEquals(10, AppDriver.count(rv));

        // long press starts the selection, a tap adds a row
        AppDriver.row(rv, 0).performLongClick();
        AppDriver.row(rv, 1).performClick();
        // actionMode is private; setAccessible lets the test read it directly.
        Field field = NotifFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(f);
        // Row 0 by long press plus row 1 by tap gives a title of "2 selected".
        assertEquals("2 selected", mode.getTitle().toString());

        // delete → confirm → rows gone, selection mode over
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // Delete asks first; the latest dialog shown is that confirmation, a support AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that never holds, used only to give the deletion time to land before
        // counting.
        AppDriver.await(() -> false, 300);
        // 10 rows minus the 2 selected leaves 8.
        assertEquals(8, AppDriver.count(rv));
        // A null field shows the action mode was finished and its reference cleared after the
        // delete.
        assertNull(field.get(f));

        // search filters the rows; clearing it keeps the deleted ones out
        f.mAdapter.getFilter().filter("zzz");
        assertTrue(AppDriver.await(() -> AppDriver.count(rv) == 0, 5000));
        f.mAdapter.getFilter().filter("");
        // An empty query brings back 8 rows, not 10, so the filter works over the list as it
        // stands after the delete.
        assertTrue(AppDriver.await(() -> AppDriver.count(rv) == 8, 5000));
    }
}
