/*
 * Builds ScheduleDayPagerAdapter directly with a null first argument and no activity, and checks
 * its day-to-page arithmetic across a month end. It also checks which fragment class getItem
 * returns, and with what arguments, depending on the last constructor flag.
 */
package com.brivitra.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The schedule's day pager: one page per day from the earliest to the latest date, and the page
 * fragment picked by the metric flag.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDayPagerAdapterTest {

    private static Date day(int year, int month, int dayOfMonth) {
        // GregorianCalendar months are zero-based, hence the Calendar constants; each date is
        // midnight local time.
        return new GregorianCalendar(year, month, dayOfMonth).getTime();
    }

    @Test
    public void pagesEachDayAcrossMonthEndAndPicksListFragment() {
        Date start = day(2026, Calendar.JANUARY, 30);
        ScheduleDayPagerAdapter adapter = new ScheduleDayPagerAdapter(null, start,
                day(2026, Calendar.JANUARY, 27), day(2026, Calendar.FEBRUARY, 2), "SCHED1", false);

        // January 27 through February 2 inclusive is 7 days: 27 to 31 is 5, plus February 1 and 2.
        // The start, January 30, is 3 days past the 27th, giving offset 3, and position 5 is
        // January 27 plus 5 days, which is February 1.
        assertEquals(7, adapter.getCount());
        assertEquals(3, adapter.getStartOffset());
        assertEquals(day(2026, Calendar.FEBRUARY, 1), adapter.getDateAt(5));
        assertEquals(5, adapter.getPositionOf(day(2026, Calendar.FEBRUARY, 1)));

        Fragment page = adapter.getItem(5);
        assertTrue(page instanceof ScheduleListFragment);
        assertEquals(day(2026, Calendar.FEBRUARY, 1), page.getArguments().getSerializable("Day"));
        assertEquals("SCHED1", page.getArguments().getString("SelectedIdentifier"));
    }

    @Test
    public void metricFlagPicksAppointmentsFragment() {
        Date start = day(2026, Calendar.MARCH, 10);
        // Earliest, latest and start are one date, so there is a single page at position 0.
        ScheduleDayPagerAdapter adapter = new ScheduleDayPagerAdapter(null, start, start, start, "SCHED1", true);

        Fragment page = adapter.getItem(0);
        assertTrue(page instanceof com.brivitra.schedule.appointments.ScheduleFragment);
        assertEquals(start, page.getArguments().getSerializable("Day"));
    }
}
