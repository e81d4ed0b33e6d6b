/*
 * Checks the anesthesia status board tab on the home screen. The first test starts on the first
 * board, resets to the list of boards, and stars one. It then opens that board, which stores the
 * favourite on the server user before the board's cases show in the list's place. The second test
 * empties the shown board's groups in the server data, then refreshes, and expects the
 * empty-groups view with no patient rows.
 */
package com.brivitra.clinical.anesthesia.statusboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The anesthesia status board on the home screen, against the server stand-in's example data. */
@RunWith(RobolectricTestRunner.class)
public class StatusBoardJobTest {

    @Test
    public void theBoardShowsItsCasesAndAFavouriteBoardIsKept() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("rowan", "r0wan!");
            // Switches the home screen to the status board tab.
            AppDriver.tab(home, MenuEntry.AnesthesiaStatusBoard);
            // the first board, as none is a favourite yet
            assertTrue(AppDriver.shows(home, "Reed, Jordan"));

            // The reset menu item brings back the list of boards, where each row has its own
            // favourite icon.
            shadowOf(home).clickMenuItem(R.id.reset_item);
            assertTrue(AppDriver.shows(home, "Day surgery"));
            View row = (View) AppDriver.find(home.getWindow().getDecorView(), "Day surgery").getParent();
            AppDriver.click(row.findViewById(R.id.favorite_icon));
            ListView list = (ListView) row.getParent();
            // The row's position and item ID are read from the list, so the item click goes
            // through the list's own click handling as a real tap would.
            int position = list.getPositionForView(row);
            // opening a board from the list saves the changed favourites first
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            AppDriver.waitFor(() -> !driver.data.findUser("rowan").favoriteStatusBoards.isEmpty());
            // Only the starred board, SB2, ends up among the user's favourites.
            assertEquals(Collections.singletonList("SB2"), driver.data.findUser("rowan").favoriteStatusBoards);
            // the tapped board shows, in the list's place
            assertTrue(AppDriver.shows(home, "Stone, Morgan"));
            assertFalse(list.isShown());
        }
    }

    @Test
    public void aRefreshedBoardWithNoGroupsLeftShowsNoCases() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("rowan", "r0wan!");
            AppDriver.tab(home, MenuEntry.AnesthesiaStatusBoard);
            assertTrue(AppDriver.shows(home, "Reed, Jordan"));

            // the board's cases are gone on the server by the next load
            synchronized (driver.data) {
                // The lock on driver.data keeps this change from interleaving with other code that
                // synchronizes on the same object.
                driver.data.statusBoards.get(0).groups.clear();
            }
            // The refresh menu item makes the board load again, picking up the emptied groups.
            shadowOf(home).clickMenuItem(R.id.refresh_item);
            AppDriver.waitFor(() -> home.findViewById(R.id.empty_groups_view).isShown());
            assertTrue(home.findViewById(R.id.empty_groups_view).isShown());
            // No patient row remains once the board has no groups.
            assertNull(AppDriver.find(home.getWindow().getDecorView(), "Reed, Jordan"));
        }
    }
}
