package com.quasavex.license;

/**
 * License Activation is reported to consumer via this listener interface.
 */

public interface LicenseActivationListener {
    /**
     * Receives one LicenseStatus value describing the outcome of an activation attempt.
     */
    void onActivationResult(LicenseStatus result);
}
