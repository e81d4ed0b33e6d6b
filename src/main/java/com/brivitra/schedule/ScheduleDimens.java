/*
 * Names schedule dimension ids from this package's R; Resources converts them to pixels.
 */
package com.brivitra.schedule;

/**
 * Resource ids (dimen).
 */
public final class ScheduleDimens {
    public static final int bottomContainerOffset = R.dimen.bottom_container_offset;
    public static final int pageMargin = R.dimen.page_margin;
    public static final int topContainerOffset = R.dimen.top_container_offset;
}
