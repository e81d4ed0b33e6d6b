package com.brivitra.haiku.android;

/**
 * A reason indicating why an offline transition failed.
 */
public enum OfflineTransitionFailure {
    /** Entering offline mode required a verified account. One was not provided. */
    NoVerifiedAccount,

    /** Entering offline mode was attempted while the sync manager was syncing. */
    SyncPreventingOfflineSwitch,

    /** The cipher key required to go offline was unavailable. */
    NoCipherKey,

    /** Initializing the offline cache failed. */
    CacheDeserializationFailure,

    /** The cached EpicSettings required to go offline were not available. */
    EpicSettingsNotCached,
}
