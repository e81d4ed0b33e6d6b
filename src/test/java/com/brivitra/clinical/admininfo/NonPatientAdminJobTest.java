/*
 * Drives the Schedule tab with avery's example data. The first test opens an existing non-patient
 * entry and starts its activity, which sets a start time on the kept record. The second creates a
 * new entry through the schedule's add button and type dialog, checks that it is appended to the
 * kept list, and follows the app to the new entry's page.
 */
package com.brivitra.clinical.admininfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The schedule's non-patient entries (home health admin time) from the home screen's Schedule tab, on
 * the server stand-in (the README's example: avery's "Team meeting" today).
 */
@RunWith(RobolectricTestRunner.class)
public class NonPatientAdminJobTest {

    @Test
    public void aNonPatientEntryOpensItsAdminPageWhereAStartTimeIsKept() throws Exception {
        // The driver is closed at the end of each test, so no server data carries over between
        // them.
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.Schedule);
            AppDriver.tap(home, "Team meeting");
            // Tapping a non-patient entry has to open NonPatientAdminInfoActivity and not a
            // patient page.
            Activity page = AppDriver.next(home);
            assertTrue(page instanceof NonPatientAdminInfoActivity);
            assertTrue(AppDriver.shows(page, "Activity not started"));

            AppDriver.click(page.findViewById(AdminInfoIds.visitNowButton));
            ServerData.NonPatientAdmin kept = driver.data.nonPatientAdmins.get(0);
            // The start time is written asynchronously, so the test polls the kept record before
            // asserting.
            AppDriver.waitFor(() -> !kept.activityStartTime.isEmpty());
            assertFalse(kept.activityStartTime.isEmpty());
            assertTrue(AppDriver.shows(page, "Activity in progress"));
        }
    }

    @Test
    public void aNewNonPatientEntryIsKeptAndOpensItsAdminPage() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.Schedule);
            // Its result is not asserted here.
            AppDriver.shows(home, "Team meeting");
            AppDriver.click(home.findViewById(ScheduleViewIds.mainFab));
            AppDriver.click(home.findViewById(ScheduleViewIds.bottomLabel));
            AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
            // Picks the second type in the list (index 1).
            shadowOf(types.getListView()).performItemClick(1);
            AppDriver.click(types.getButton(DialogInterface.BUTTON_POSITIVE));

            // The page opens only after the entry is saved, so waiting for the started activity
            // also waits for the save.
            AppDriver.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            // The example data holds two entries, so the new one is third, at index 2.
            assertEquals(3, driver.data.nonPatientAdmins.size());
            // The type is kept as the string "2", and the page below shows it as "Training".
            assertEquals("2", driver.data.nonPatientAdmins.get(2).activityType);
            Activity page = AppDriver.next(home);
            assertTrue(page instanceof NonPatientAdminInfoActivity);
            assertTrue(AppDriver.shows(page, "Training"));
        }
    }
}
