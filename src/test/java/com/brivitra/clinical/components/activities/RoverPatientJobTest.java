/*
 * Exercises the patient chart as the ClientType.Rover client opens it from the patient list. The
 * tests check that the chart is a RoverPatientActivity for the tapped patient and that the
 * drawer's jump button opens the summary in the user's desktop session. They also cover the admin
 * info page's entries and time pickers, the note pages the drawer offers, and the drawer's profile
 * row. Most tests open the drawer without animation, then idle the main looper so its rows are
 * laid out before they are searched.
 */
package com.brivitra.clinical.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivitra.clinical.admininfo.AdminInfoIds;
import com.brivitra.communication.ClientType;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.jumpToHyperspace.J2HButton;
import com.brivitra.haiku.android.profile.UserProfileActivity;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The Rover client's patient chart (RoverPatientActivity), opened from the patient list tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RoverPatientJobTest {

    @Test
    public void tappingAPatientOpensTheRoverChart() throws Exception {
        try (AppDriver driver = new AppDriver(ClientType.Rover)) {
            Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Reed, Jordan");

            assertTrue(chart instanceof RoverPatientActivity);
            // The chart implements PatientContext, so its patient's ID can be checked against the
            // tapped patient (Z100).
            assertEquals("Z100", ((PatientContext) chart).getPatient().getID());
            // the patient's first page, under the patient's name in the app bar
            assertTrue(((TextView) chart.findViewById(com.brivitra.clinical.components.ViewIds.TITLE_SUBCONTENT)).getText().toString().startsWith("Reed, Jordan"));
        }
    }

    @Test
    public void theDrawersJumpOpensThePatientsSummaryOnTheDesktop() throws Exception {
        try (AppDriver driver = new AppDriver(ClientType.Rover)) {
            Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Reed, Jordan");
            ((DrawerLayout) chart.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
            // Runs the main thread's pending work so the opened drawer's rows exist before they
            // are looked up.
            ShadowLooper.idleMainLooper();
            // the summary's row (each page's row has its own jump button)
            AppDriver.waitFor(() -> AppDriver.find(chart.getWindow().getDecorView(), chart.getString(R.string.summary_title)) != null);
            // Each page's row has its own jump button, so the button is taken from the summary
            // row's parent and not from the whole window.
            J2HButton jump = ((View) AppDriver.find(chart.getWindow().getDecorView(), chart.getString(R.string.summary_title)).getParent()).findViewById(R.id.iconButton_patientSummary);
            // A click on the icon before it is enabled would not start the jump.
            AppDriver.waitFor(() -> jump.isShown() && jump.findViewById(R.id.j2h_button_icon).isEnabled());

            View icon = jump.findViewById(R.id.j2h_button_icon);
            // The first user in the server data is taken as the logged-in one, whose desktop
            // session records the jump.
            ServerData.User avery = driver.data.users.get(0);
            AppDriver.click(icon);
            // Waits for both the server's record of the opened page and the icon showing again
            // after the button's wait.
            AppDriver.waitFor(() -> !avery.desktopSession.opened.isEmpty() && icon.isShown());
            assertEquals("Z100", avery.desktopSession.opened.get(0).patientId);
            assertEquals("HKU_SUMMARY", avery.desktopSession.opened.get(0).activity);
            // the desktop's event ends the button's wait
            assertTrue(icon.isShown());

            // not logged in on the desktop: the server's message
            avery.desktopSession = null;
            // With the desktop session gone, the same click gets the server's message instead of a
            // jump.
            AppDriver.click(icon);
            assertTrue(AppDriver.shows(chart, "Log in on the desktop first, then jump again."));
        }
    }

    @Test
    public void theAdminPageOpensWithItsSections() throws Exception {
        try (AppDriver driver = new AppDriver(ClientType.Rover)) {
            Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Reed, Jordan");
            ((DrawerLayout) chart.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
            ShadowLooper.idleMainLooper();
            AppDriver.tap(chart, chart.getString(R.string.admin_info_title));

            // the visit's entry from the server: started, with its comment
            assertTrue(AppDriver.shows(chart, chart.getString(R.string.visit_header)));
            assertTrue(AppDriver.shows(chart, chart.getString(R.string.visit_in_progress)));
            assertTrue(AppDriver.shows(chart, "Dressing changed"));
        }
    }

    @Test
    public void theDrawerOffersEachNotePageOutsideRoversOrder() throws Exception {
        try (AppDriver driver = new AppDriver(ClientType.Rover)) {
            // Logs in as a different user from the other tests; the two note entries are expected
            // in that user's drawer.
            Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
            ((DrawerLayout) chart.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
            ShadowLooper.idleMainLooper();

            // getDisplayTitle gives the title the drawer row shows for the menu entry.
            assertTrue(AppDriver.shows(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.EDMyNote))));
            assertTrue(AppDriver.shows(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.HPInterval))));
        }
    }

    @Test
    public void theAdminPageKeepsPickedTimesAndShowsThemAsTimes() throws Exception {
        try (AppDriver driver = new AppDriver(ClientType.Rover)) {
            Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Reed, Jordan");
            ((DrawerLayout) chart.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
            ShadowLooper.idleMainLooper();
            AppDriver.tap(chart, chart.getString(R.string.admin_info_title));
            // The visit start time from the example data, before any time is picked.
            assertTrue(AppDriver.shows(chart, "9:00 AM"));

            pickTime(chart, AdminInfoIds.visitStartRow, 7, 45);
            assertTrue(AppDriver.shows(chart, "7:45 AM"));
            pickTime(chart, AdminInfoIds.visitEndRow, 8, 30);
            assertTrue(AppDriver.shows(chart, "8:30 AM"));
            // Setting an end time makes the visit show as completed.
            assertTrue(AppDriver.shows(chart, chart.getString(R.string.visit_completed)));
            ServerData.VisitAdmin kept = driver.data.findPatient("Z100").encounters.get(0).visitAdmin;
            // 27900 is 7×3600 + 45×60, so the start row keeps the picked 7:45 as seconds after
            // midnight.
            assertEquals("27900", kept.visitStartTime);
            // Likewise 30600 is 8×3600 + 30×60 for the picked 8:30.
            assertEquals("30600", kept.visitEndTime);
        }
    }

    /** Picks the time in the picker that the admin page's row opens, and accepts it. */
    private static void pickTime(Activity chart, int row, int hour, int minute) {
        // the page takes one tap each half second
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Clicking the row opens the picker dialog, which is then taken as the latest dialog
        // shown.
        AppDriver.click(chart.findViewById(row));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker has no ID to look up here, so it is found by walking the dialog's view tree.
        TimePicker picker = timePicker(dialog.getWindow().getDecorView());
        picker.setHour(hour);
        picker.setMinute(minute);
        // The positive button accepts the picked time and hands it to the page.
        AppDriver.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Depth-first search that returns the first TimePicker found under the view, or null if there
     * is none. The loop's first condition stops the search from descending into a view that is
     * itself a picker; that view is returned at the end. For a group with a plain child and then a
     * picker child, the plain child returns null and the picker child is returned.
     */
    private static TimePicker timePicker(View view) {
        for (int i = 0; !(view instanceof TimePicker) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TimePicker found = timePicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof TimePicker ? (TimePicker) view : null;
    }

    @Test
    public void theDrawersUserRowOpensTheUsersProfile() throws Exception {
        try (AppDriver driver = new AppDriver(ClientType.Rover)) {
            Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Reed, Jordan");
            ((DrawerLayout) chart.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
            ShadowLooper.idleMainLooper();
            // Waits until the profile row is created and visible in the opened drawer.
            AppDriver.waitFor(() -> chart.findViewById(R.id.view_navigation_my_profile) != null && chart.findViewById(R.id.view_navigation_my_profile).isShown());
            AppDriver.click(chart.findViewById(R.id.view_navigation_my_profile));

            // The activity started from the chart is expected to be the user profile.
            Activity profile = AppDriver.next(chart);
            assertTrue(profile instanceof UserProfileActivity);
        }
    }
}
