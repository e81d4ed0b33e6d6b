/*
 * Pages one schedule fragment per calendar day, across a window from an earliest date to a latest
 * date around a start date. Two day counts fixed at construction, before and after the start,
 * convert pager positions to dates and back. getItem builds each page's arguments from the date at
 * its position and picks the fragment class by the metric flag.
 */
package com.brivitra.schedule;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.schedule.appointments.ScheduleFragment;
import com.brivitra.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class ScheduleDayPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private final Date startDate;
    private final int daysBeforeStart;
    private final int daysAfterStart;
    private final boolean showMetric;
    private String selectedIdentifier;

    public ScheduleDayPagerAdapter(androidx.fragment.app.FragmentManager fm, Date startDate, Date earliestDate, Date latestDate, String selectedIdentifier, boolean showMetric) {
        super(fm);

        this.startDate = startDate;
        // Position 0 is the earliest date, so the start date sits at position daysBeforeStart; for
        // example, 3 days before and 4 after gives positions 0 through 7, with the start at 3.
        daysBeforeStart = (int) DateUtil.daysBetween(earliestDate, startDate);
        daysAfterStart = (int) DateUtil.daysBetween(startDate, latestDate);
        this.showMetric = showMetric;
        this.selectedIdentifier = selectedIdentifier;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle;

        Date fragmentDate = getDateAt(position);

        if (!showMetric) {
            bundle = ScheduleListFragment.createArguments(fragmentDate, selectedIdentifier);
            fragment = new ScheduleListFragment();
        } else {
            bundle = ScheduleListFragment.createArguments(fragmentDate, selectedIdentifier);
            fragment = new ScheduleFragment();
        }

        fragment.setArguments(bundle);

        return fragment;
    }

    public Date getDateAt(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // Shifts the start date by the page's distance from the start position; with 3 days before
        // the start, position 5 maps to the start date plus 2 days.
        calendar.add(Calendar.DAY_OF_MONTH, position - daysBeforeStart);

        return calendar.getTime();
    }

    public int getPositionOf(Date date) {
        // The inverse of getDateAt: the start date maps to daysBeforeStart and each later day adds
        // one.
        return (int) DateUtil.daysBetween(startDate, date) + daysBeforeStart;
    }

    public int getStartOffset() {
        return daysBeforeStart;
    }

    @Override
    public int getCount() {
        // The extra 1 is the start day itself; 3 days before and 4 after give 8 pages.
        return daysBeforeStart + 1 + daysAfterStart;
    }
}
