/*
 * Names schedule color resource ids from this package's own R class.
 */
package com.brivitra.schedule;

/**
 * Resource ids (color).
 */
public final class ScheduleColorIds {
    public static final int accent = R.color.accent;
    public static final int trackingDocumented = R.color.tracking_documented;
    public static final int trackingNotDocumented = R.color.tracking_not_documented;
}
