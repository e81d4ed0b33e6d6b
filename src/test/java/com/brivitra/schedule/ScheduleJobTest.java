package com.brivitra.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.schedule.filters.status.StatusFilterDialog;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
            text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertTrue(AppDriver.shows(search, "Arrived: Follow-up"));
            assertTrue(AppDriver.shows(search, "Scheduled: Lab review"));
            assertNull(AppDriver.find(search.getWindow().getDecorView(), "Stone, Morgan"));

            shadowOf(search).clickMenuItem(R.id.filter);
            ShadowLooper.idleMainLooper();
            DialogFragment filter = (DialogFragment) ((FragmentActivity) search).getSupportFragmentManager().findFragmentByTag(StatusFilterDialog.class.getName());
            AppDriver.click(filter.getDialog().findViewById(ScheduleViewIds.filtersOnToggle));
            AppDriver.tap(filter.getDialog().getWindow().getDecorView(), "Scheduled");
            AppDriver.click(filter.getDialog().findViewById(ScheduleViewIds.doneButton));
            AppDriver.waitFor(() -> AppDriver.find(search.getWindow().getDecorView(), "Scheduled: Lab review") == null);
            assertNull(AppDriver.find(search.getWindow().getDecorView(), "Scheduled: Lab review"));
            assertTrue(AppDriver.shows(search, "Arrived: Follow-up"));
            assertEquals(List.of("1"), driver.data.findUserById("E1008").hiddenStatuses);
        }
    }
}
