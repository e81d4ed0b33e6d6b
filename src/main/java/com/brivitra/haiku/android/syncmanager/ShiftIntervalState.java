package com.brivitra.haiku.android.syncmanager;

/**
 * Enum form of the interval flag in SaveShiftEnd.Response. true maps to IntervalOK.
 */
public enum ShiftIntervalState
{
    /**
     * The time interval is valid.
     */
    IntervalOK,
    /**
     * The time interval is NOT valid.
     */
    IntervalNotOk,
 
}
