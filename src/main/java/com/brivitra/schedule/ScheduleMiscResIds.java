package com.brivitra.schedule;

/**
 * Further resource id of the schedule module.
 */
public final class ScheduleMiscResIds {

    /**
     * Compile-time constant, inlined into readers, so they must be rebuilt when it changes.
     */
    public static final int miscResId = 2131952155;
}
