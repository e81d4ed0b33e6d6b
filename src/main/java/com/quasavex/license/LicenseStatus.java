/*
 * License states reported to consumers, covering activation, validity, expiry, mismatch, count
 * limits and network or server failures.
 */
package com.quasavex.license;

public enum LicenseStatus {
    LicenseStatus_LicenseActivated,
    LicenseStatus_LicenseValid,
    LicenseStatus_LicenseExpired,
    LicenseStatus_LicenseInvalid,
    LicenseStatus_LicenseNotFound,
    LicenseStatus_LicenseMismatch,
    LicenseStatus_LicenseCountExceeded,
    LicenseStatus_LicenseNetworkNotAvailable,
    LicenseStatus_LicenseServerNotAvailable,
    LicenseStatus_LicenseExpiresInDays,
    LicenseStatus_ExecutionCountExceeded;

    /**
     * Cached array for turning an int into a status by ordinal: values[2] is
     * LicenseStatus_LicenseExpired, and any index outside 0..10 throws.
     */
    public static final LicenseStatus values[] = values();

}
