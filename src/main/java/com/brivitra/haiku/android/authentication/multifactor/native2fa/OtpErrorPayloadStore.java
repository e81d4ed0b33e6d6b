/*
 * Keeps a single OTPErrorPayload in the application's session state. The payload is wrapped in a
 * Bundle under KEY_OTP_ERROR_PAYLOAD_BLOB, and that Bundle is stored under blobKey. Saving
 * replaces the whole bundle, loading unwraps it, and clearing removes it.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa;

import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.BundleStore;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.login.multifactor.OTPErrorPayload;

/**
 * Store for the {@link OTPErrorPayload}.
 */
public final class OtpErrorPayloadStore {
    private static final String KEY_OTP_ERROR_PAYLOAD_BLOB = "OtpErrorPayload";

    private static final String blobKey = "com.brivitra.haiku.android.authentication.multifactor.native2fa.h";

    public static final OtpErrorPayloadStore INSTANCE = new OtpErrorPayloadStore();

    private OtpErrorPayloadStore() {}

    public void clearPayload(HaikuApplication haikuApplication) {
        BundleStore sessionState = haikuApplication.getSessionState();
        sessionState.removeBundle(blobKey);
    }

    public OTPErrorPayload loadPayload(HaikuApplication haikuApplication) {
        BundleStore sessionState = haikuApplication.getSessionState();
        Object payload = sessionState.getBundle(blobKey).get(KEY_OTP_ERROR_PAYLOAD_BLOB);
        // Anything under the key that is not an OTPErrorPayload, including null, loads as null.
        return payload instanceof OTPErrorPayload ? (OTPErrorPayload) payload : null;
    }

    public void savePayload(HaikuApplication haikuApplication, OTPErrorPayload otpErrorPayload) {
        BundleStore sessionState = haikuApplication.getSessionState();
        // A fresh bundle is built on each save, so a save overwrites any earlier payload instead
        // of merging with it.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_OTP_ERROR_PAYLOAD_BLOB, otpErrorPayload);
        sessionState.putBundle(blobKey, bundle);
    }
}
