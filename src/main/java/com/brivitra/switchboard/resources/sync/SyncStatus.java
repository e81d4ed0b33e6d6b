/*
 * Enumerates resource sync states and classifies them: three count as success, three as errors,
 * and the rest, including the deprecated constant, belong to neither set, so both checks return
 * false for them.
 */
package com.brivitra.switchboard.resources.sync;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum SyncStatus
{
    NotSynced,
    Syncing,
    SyncError,
    RecoverableSyncError,
    NonRecoverableSyncError,
    Synced,
    PendedData,
    Uploaded,
    PatientMerged,
    @Deprecated
    RedirectedEncounter;

    private static final Set<SyncStatus> SUCCESS_TYPES
        = Collections.unmodifiableSet(EnumSet.of(SyncStatus.Synced, SyncStatus.Uploaded, SyncStatus.PatientMerged));

    private static final Set<SyncStatus> ERROR_TYPES
        = Collections.unmodifiableSet(EnumSet.of(SyncStatus.NonRecoverableSyncError, SyncError, RecoverableSyncError));

    /**
     * A null argument returns false, since EnumSet membership tests reject null without throwing.
     */
    public static boolean isErrorType(final SyncStatus status) {
        return ERROR_TYPES.contains(status);
    }

    public static boolean isSuccessType(final SyncStatus status) {
        return SUCCESS_TYPES.contains(status);
    }
}
