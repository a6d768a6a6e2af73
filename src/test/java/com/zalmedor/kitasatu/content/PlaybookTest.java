/*
 * Walks the playbook from the top list through three child levels to the slide grid. At each level
 * it waits for rows, taps the first, takes the started intent and launches it with
 * AppDriver.launch. Tapping a slide writes one entry to the playbook log in PreferencesHelper as a
 * JSON array string, and building a fresh top screen should send it and leave "[]". A second test
 * checks that the toolbar search narrows the two top rows to one.
 */
package com.zalmedor.kitasatu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Playbook;
import com.zalmedor.kitasatu.ui.account.playbook.PlaybookActivity;
import com.zalmedor.kitasatu.ui.account.playbook.PlaybookChildFirstActivity;
import com.zalmedor.kitasatu.ui.account.playbook.PlaybookChildSecondActivity;
import com.zalmedor.kitasatu.ui.account.playbook.PlaybookChildThirdActivity;
import com.zalmedor.kitasatu.ui.account.playbook.PlaybookDetailActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Playbook levels down to the slide grid; viewed slides are queued and sent with the next load. */
@RunWith(RobolectricTestRunner.class)
public class PlaybookTest {

    @Before
    public void setUp() throws Exception {
        ContentTestSupport.signIn();
    }

    /** Waits for the list of the screen, taps row 0 and returns the screen it starts. */
    private static Intent openFirstRow(Activity screen) {
        // Each level uses the same recyclerView id and a lyt_parent row layout, which lets one
        // helper drive them all.
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        // The screen's simple class name tells which level had no rows after 10000 ms.
        assertTrue("rows arrive in " + screen.getClass().getSimpleName(),
                AppDriver.await(() -> AppDriver.count(rv) > 0, 10000));
        AppDriver.row(rv, 0).findViewById(R.id.lyt_parent).performClick();
        // Robolectric's getNextStartedActivity returns the intent without opening it, or null if
        // the tap started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void levelsLeadToSlidesAndViewedSlidesAreLogged() throws Exception {
        // The same preferences the screens write, read directly to inspect the queued log.
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        PlaybookActivity top = Robolectric.buildActivity(PlaybookActivity.class).setup().get();
        Intent first = openFirstRow(top);
        assertEquals(PlaybookChildFirstActivity.class.getName(), first.getComponent().getClassName());
        // The tapped Playbook travels as a Serializable extra under "data"; the first top row is
        // named "Penjualan".
        assertEquals("Penjualan", ((Playbook) first.getSerializableExtra("data")).getName());

        // Each level is launched from the intent of the one above and its first row opened in
        // turn: top, first, second, third, then detail.
        Intent second = openFirstRow(AppDriver.launch(first));
        assertEquals(PlaybookChildSecondActivity.class.getName(), second.getComponent().getClassName());
        Intent third = openFirstRow(AppDriver.launch(second));
        assertEquals(PlaybookChildThirdActivity.class.getName(), third.getComponent().getClassName());
        Intent detail = openFirstRow(AppDriver.launch(third));
        assertEquals(PlaybookDetailActivity.class.getName(), detail.getComponent().getClassName());

        // the slide grid; tapping a slide opens the viewer and queues a log entry
        PlaybookDetailActivity slides = AppDriver.launch(detail);
        RecyclerView grid = slides.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.await(() -> AppDriver.count(grid) > 0, 10000));
        AppDriver.row(grid, 0).findViewById(R.id.lyt_parent).performClick();
        // One tap on a slide adds exactly one entry to the array.
        JSONArray queued = new JSONArray(prefs.getKeyPlaybookLog());
        assertEquals(1, queued.length());
        // idx is stored as text, so "1" is compared with getString rather than as a number.
        assertEquals("1", queued.getJSONObject(0).getString("idx"));

        // the next load sends the queue with playbook/set_playbook_log; the reply empties it
        Robolectric.buildActivity(PlaybookActivity.class).setup();
        // The wait needs the exact string "[]", so the queue has to be replaced by an empty array;
        // a cleared key would not pass.
        assertTrue("log sent", AppDriver.await(() -> "[]".equals(prefs.getKeyPlaybookLog()), 10000));
    }

    @Test
    public void searchFiltersTheLoadedRows() {
        PlaybookActivity top = Robolectric.buildActivity(PlaybookActivity.class).setup().get();
        RecyclerView rv = top.findViewById(R.id.recyclerView);
        // The two seeded top rows must be present before searching, or the drop to 1 would prove
        // nothing.
        assertTrue(AppDriver.await(() -> AppDriver.count(rv) == 2, 10000));
        // The shared helper pauses briefly before reading the toolbar menu, and the search view is
        // the action view of its action_search item.
        android.support.v7.widget.SearchView search = (android.support.v7.widget.SearchView) ContentTestSupport.menu(top).findItem(R.id.action_search).getActionView();
        search.setQuery("layanan", false);
        assertTrue(AppDriver.await(() -> AppDriver.count(rv) == 1, 5000));
    }
}
