package com.brivitra.haiku.android.infrastructure.sync.upload;

/**
 * Maps each Option to a switch case number; any Option not listed stays 0 and matches no case.
 */
public final class SectionTypeSwitchMap {
    public static final int[] ACTION_MAPPING = new int[UploadRecovery.Option.values().length];

    public SectionTypeSwitchMap() {
    }

    static {
        ACTION_MAPPING[UploadRecovery.Option.Application.ordinal()] = 1;
        ACTION_MAPPING[UploadRecovery.Option.Cache.ordinal()] = 2;
        ACTION_MAPPING[UploadRecovery.Option.Reauthenticate.ordinal()] = 3;
    }
}
