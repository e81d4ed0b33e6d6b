package com.brivitra.login.biometric;

/**
 * Interface to indicate the state changed
 */
public interface FingerprintCallback {
    /**
     * The flag carries the state itself; no source or reason is passed.
     */
    void onStateChanged(boolean on);
}
