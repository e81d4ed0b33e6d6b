/*
 * Drives the Schedule tab under Robolectric against the local test server's schedule data. The
 * tests cover paging days, opening charts, searching and filtering by status, switching schedules,
 * and editing an appointment's time. Each test logs in through its own AppDriver, acts on the
 * screens and checks the text shown. For changes, it also reads the server's data back to confirm
 * what was stored. Which login is used decides what the tab opens: one user gets the day pager and
 * the other a separate patient search screen.
 */
package com.brivitra.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.schedule.filters.status.StatusFilterDialog;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The Schedule tab from the home screen, on the server stand-in's schedules (the README's example).
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobTest {

    @Test
    public void theScheduleTabShowsTheDaysAppointmentsAndPagesToTheNextDay() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.Schedule);
            assertTrue(AppDriver.shows(home, "Reed, Jordan"));
            assertTrue(AppDriver.shows(home, "Arrived: Follow-up"));
            assertTrue(AppDriver.shows(home, "Stone, Morgan"));

            ViewPager days = home.findViewById(ScheduleViewIds.datePager);
            // Pages by setting the ViewPager's item directly; idling the main looper lets the next
            // day's page load before its text is checked.
            days.setCurrentItem(days.getCurrentItem() + 1);
            ShadowLooper.idleMainLooper();
            assertTrue(AppDriver.shows(home, "Scheduled: Lab review"));
        }
    }

    @Test
    public void anAppointmentOpensItsPatientsChart() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.Schedule);
            // Taps the 9:00 time cell, which opens the chart, and the test then waits for the
            // chart's asynchronous patient load.
            AppDriver.tap(home, "9:00");
            Activity chart = AppDriver.next(home);
            AppDriver.waitFor(() -> ((PatientContext) chart).getPatient() != null);
            assertEquals("Z100", ((PatientContext) chart).getPatient().getID());
        }
    }

    @Test
    public void appointmentsAreFoundByPatientAndTheStatusFilterHidesTheStatusesLeftOut() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // the user may find appointments: the tab opens the search
            UserTabActivity home = driver.home("gray", "gr4y!");
            AppDriver.tab(home, MenuEntry.Schedule);
            Activity search = AppDriver.next(home);
            TextView text = search.findViewById(R.id.patient_lookup_text);
            text.setText("reed");
            // Firing IME_ACTION_SEARCH on the field runs the search the same way the keyboard's
            // search key does.
            text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertTrue(AppDriver.shows(search, "Arrived: Follow-up"));
            assertTrue(AppDriver.shows(search, "Scheduled: Lab review"));
            // The results hold only the searched patient's appointments.
            assertNull(AppDriver.find(search.getWindow().getDecorView(), "Stone, Morgan"));

            shadowOf(search).clickMenuItem(R.id.filter);
            // The filter dialog fragment is added when the looper runs, and it is found by its
            // class name as the tag.
            ShadowLooper.idleMainLooper();
            DialogFragment filter = (DialogFragment) ((FragmentActivity) search).getSupportFragmentManager().findFragmentByTag(StatusFilterDialog.class.getName());
            // The toggle turns filtering on, tapping "Scheduled" leaves that status out, and Done
            // applies the filter.
            AppDriver.click(filter.getDialog().findViewById(ScheduleViewIds.filtersOnToggle));
            AppDriver.tap(filter.getDialog().getWindow().getDecorView(), "Scheduled");
            AppDriver.click(filter.getDialog().findViewById(ScheduleViewIds.doneButton));
            AppDriver.waitFor(() -> AppDriver.find(search.getWindow().getDecorView(), "Scheduled: Lab review") == null);
            assertNull(AppDriver.find(search.getWindow().getDecorView(), "Scheduled: Lab review"));
            assertTrue(AppDriver.shows(search, "Arrived: Follow-up"));
            // The filter is also saved to the server, where this user's hidden statuses become the
            // single id "1".
            assertEquals(List.of("1"), driver.data.findUserById("E1008").hiddenStatuses);
        }
    }

    @Test
    public void anotherScheduleChosenInTheSelectionLoadsItsAppointments() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.Schedule);
            assertTrue(AppDriver.shows(home, "Reed, Jordan"));
            // Schedule selection is a separate activity opened from the header menu; returnResult
            // hands its result back to home, which then loads the chosen schedule.
            shadowOf(home).clickMenuItem(ScheduleViewIds.menu_schedule_headers);
            Activity selection = AppDriver.next(home);
            AppDriver.tap(selection, "Medicine Clinic");
            AppDriver.returnResult(home, selection);
            assertTrue(AppDriver.shows(home, "Park, Casey"));
            // The earlier schedule's appointments are gone, so the list was replaced rather than
            // added to.
            assertNull(AppDriver.find(home.getWindow().getDecorView(), "Reed, Jordan"));
        }
    }

    @Test
    public void anAppointmentTheUserMayNotEditOpensItsPatientsChart() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.Schedule);
            assertTrue(AppDriver.shows(home, "Reed, Jordan"));
            shadowOf(home).clickMenuItem(ScheduleViewIds.menu_schedule_headers);
            Activity selection = AppDriver.next(home);
            AppDriver.tap(selection, "Medicine Clinic");
            AppDriver.returnResult(home, selection);
            // In this schedule, tapping the appointment opens the chart of patient Z101 directly
            // rather than the editor.
            AppDriver.tap(home, "Park, Casey");
            Activity chart = AppDriver.next(home);
            AppDriver.waitFor(() -> ((PatientContext) chart).getPatient() != null);
            assertEquals("Z101", ((PatientContext) chart).getPatient().getID());
        }
    }

    /** Opens today's 9:00 appointment of Reed, Jordan for editing and sets its time in the time picker. */
    private static Activity editTime(UserTabActivity home, int hour, int minute) throws InterruptedException {
        AppDriver.tab(home, MenuEntry.Schedule);
        AppDriver.tap(home, "Reed, Jordan");
        Activity edit = AppDriver.next(home);
        assertTrue(AppDriver.shows(edit, "Follow-up"));
        // The time row opens an AlertDialog holding the TimePicker; it is the latest dialog shown,
        // which is how ShadowDialog finds it.
        AppDriver.click(edit.findViewById(ScheduleViewIds.time_row));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(ScheduleViewIds.timePicker);
        time.setHour(hour);
        time.setMinute(minute);
        // The positive button applies the picked time to the appointment being edited, and the
        // caller decides whether to save it.
        AppDriver.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        return edit;
    }

    @Test
    public void anAppointmentsNewTimeIsKeptAndTheScheduleShowsIt() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            Activity edit = editTime(home, 15, 0);
            AppDriver.tap(edit, "SAVE BUTTON");
            // The editor finishes only after a successful save, and only then is the server's data
            // read.
            AppDriver.waitFor(edit::isFinishing);
            // The server stores appointment 53613's time in 24-hour form, "15:00".
            assertEquals("15:00", appointment(driver.data, "53613").time);

            // Handing the editor's result back to home refreshes the schedule, which shows the new
            // time in 12-hour form, "3:00".
            AppDriver.returnResult(home, edit);
            assertTrue(AppDriver.shows(home, "3:00"));
            assertNull(AppDriver.find(home.getWindow().getDecorView(), "9:00"));
        }
    }

    @Test
    public void anEditMissingARequiredFieldIsRefused() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // at 23:50 the 30 minutes run past midnight: the duration is cleared
            Activity edit = editTime(driver.home("avery", "s3cret!"), 23, 50);
            AppDriver.tap(edit, "SAVE BUTTON");
            // The refusal is a toast with this exact text, and the server's stored time stays
            // "09:00".
            assertEquals("Missing fields: Missing field duration", ShadowToast.getTextOfLatestToast());
            assertEquals("09:00", appointment(driver.data, "53613").time);
        }
    }

    private static ServerData.Appointment appointment(ServerData data, String dat) {
        // Searches every schedule's appointments for the given dat; get() throws when none
        // matches, which fails the test.
        return data.schedules.stream().flatMap(schedule -> schedule.appointments.stream()).filter(each -> each.dat.equals(dat)).findFirst().get();
    }
}
