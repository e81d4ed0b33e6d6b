/*
 * Names the schedule page background color id from this package's R.
 */
package com.brivitra.schedule;

/**
 * Resource ids (color).
 */
public final class ScheduleColorResIds {
    public static final int pageBackground = R.color.schedule_page_background;
}
