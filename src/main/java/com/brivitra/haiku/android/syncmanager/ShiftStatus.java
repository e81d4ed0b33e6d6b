package com.brivitra.haiku.android.syncmanager;

/**
 * Validity of a shift start or end, as returned by the server.
 */
public enum ShiftStatus {
    StatusOK, StatusNotOk;
}
