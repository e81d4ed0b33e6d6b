package com.brivitra.clinical.trackboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.clinical.trackboard.model.SortMethod;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.TimeUnit;

/**
 * The ED track board from the home screen, on the server stand-in's board (the README's example):
 * its views, chosen from the header's menu, list the department's patients, the detailed view sorts them, and the "my and
 * unassigned" view assigns a patient to the user, which the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackBoardJobTest {

    /** The row of the board's current view that shows the patient's name, or null. */
    private static View row(UserTabActivity home, String name) {
        ViewPager views = home.findViewById(R.id.views_pager);
        for (int i = 0; i < views.getChildCount(); i++) {
            View view = views.getChildAt(i).getLeft() == views.getScrollX() ? AppDriver.find(views.getChildAt(i), name) : null;
            while (view != null && !(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Whether the current view shows both patients, the first above the second. */
    private static boolean above(UserTabActivity home, String upper, String lower) {
        return row(home, upper) != null && row(home, lower) != null && row(home, upper).getTop() < row(home, lower).getTop();
    }

    @Test
    public void theBoardListsSortsAndAssignsPatients() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.TrackBoard);
            // the first view, my and unassigned: Reed is the user's patient, Park is unassigned
            AppDriver.waitFor(() -> above(home, "Reed, Jordan", "Park, Casey"));
            assertTrue(above(home, "Reed, Jordan", "Park, Casey"));
            assertTrue(AppDriver.shows(home, "ED-04"));

            // the user assigns Park to themself: edit, select the row, assign
            AppDriver.click(home.findViewById(R.id.trtButton));
            AppDriver.click(row(home, "Park, Casey"));
            AppDriver.click(home.findViewById(R.id.trtAccept));
            ServerData.BoardPatient onBoard = driver.data.users.get(0).departments.get(0).trackBoard.patients.get(1);
            AppDriver.waitFor(() -> "E1001".equals(onBoard.provider));
            assertEquals("E1001", onBoard.provider);

            // the server keeps it: the next load shows both as the user's patients
            UserTabActivity next = driver.home("avery", "s3cret!");
            AppDriver.tab(next, MenuEntry.TrackBoard);
            assertTrue(AppDriver.shows(next, next.getString(R.string.my_patients_section_header) + " (2)"));
            assertTrue(AppDriver.shows(next, next.getString(R.string.unassigned_section_header) + " (0)"));

            // the department's detailed view, chosen from the views menu of the board's header, sorts
            // by acuity, then by bed as chosen from its menu
            AppDriver.tap(next, "My and unassigned (2)");
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0);
            // the pager scrolls to it as the screen draws its frames
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ((ViewPager) next.findViewById(R.id.views_pager)).computeScroll();
            AppDriver.waitFor(() -> above(next, "Reed, Jordan", "Park, Casey"));
            assertTrue(above(next, "Reed, Jordan", "Park, Casey"));
            assertTrue(shadowOf(next).clickMenuItem(SortMethod.SortByBed.getValue()));
            AppDriver.waitFor(() -> above(next, "Park, Casey", "Reed, Jordan"));
            assertTrue(above(next, "Park, Casey", "Reed, Jordan"));
        }
    }
}
