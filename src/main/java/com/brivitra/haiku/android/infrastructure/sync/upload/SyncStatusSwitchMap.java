/*
 * Translates SyncStatus values into the case numbers that the adapter's bind methods switch on:
 * Synced 1, Uploaded 2, SyncError 3, RecoverableSyncError 4. Any other status stays 0 and goes to
 * the default branch. Both tables hold the same values and are sized to the enum, so every ordinal
 * is a valid index.
 */
package com.brivitra.haiku.android.infrastructure.sync.upload;

import com.brivitra.switchboard.resources.sync.SyncStatus;

public final class SyncStatusSwitchMap {
    public static final int[] ADMIN_MAPPING = new int[SyncStatus.values().length];
    public static final int[] APPOINTMENT_MAPPING;

    public SyncStatusSwitchMap() {
    }

    static {
        SyncStatus synced = SyncStatus.Synced;
        ADMIN_MAPPING[synced.ordinal()] = 1;
        SyncStatus uploaded = SyncStatus.Uploaded;
        ADMIN_MAPPING[uploaded.ordinal()] = 2;
        SyncStatus syncError = SyncStatus.SyncError;
        ADMIN_MAPPING[syncError.ordinal()] = 3;
        SyncStatus recoverableSyncError = SyncStatus.RecoverableSyncError;
        ADMIN_MAPPING[recoverableSyncError.ordinal()] = 4;
        APPOINTMENT_MAPPING = new int[SyncStatus.values().length];
        APPOINTMENT_MAPPING[synced.ordinal()] = 1;
        APPOINTMENT_MAPPING[uploaded.ordinal()] = 2;
        APPOINTMENT_MAPPING[syncError.ordinal()] = 3;
        APPOINTMENT_MAPPING[recoverableSyncError.ordinal()] = 4;
    }
}
