package com.brivitra.haiku.resources.pendeddata;

import com.brivitra.switchboard.Entity;

/**
 * Contains sets of pended schedules.
 */
public final class PendedDataEntity extends Entity {
    /**
     * Set of pending schedules.
     */
    public PendingScheduleEntity[] pendingSchedules;
}
