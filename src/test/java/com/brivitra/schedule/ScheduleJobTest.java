package com.brivitra.schedule;

import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
}
