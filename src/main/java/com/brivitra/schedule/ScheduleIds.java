/*
 * Names schedule view ids from this package's R for finding views.
 */
package com.brivitra.schedule;

/**
 * Resource ids (id).
 */
public final class ScheduleIds {
    public static final int message = R.id.message;
    public static final int recyclerView = R.id.recycler_view;
    public static final int swipeRefresh = R.id.swipe_refresh;
}
