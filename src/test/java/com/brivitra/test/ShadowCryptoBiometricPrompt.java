/*
 * Passes Robolectric's shadow a wrapper around the app's authentication callback: errors and
 * failures go through unchanged, and each success is rebuilt around the crypto object given to
 * authenticate.
 */
package com.brivitra.test;

import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.concurrent.Executor;

/**
 * Robolectric's biometric prompt, handing back the crypto object that the app gave it, as a device
 * does (Robolectric's hands back none).
 */
@Implements(value = BiometricPrompt.class, minSdk = Build.VERSION_CODES.P)
public class ShadowCryptoBiometricPrompt extends ShadowBiometricPrompt {

    @Implementation
    @Override
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
                                BiometricPrompt.AuthenticationCallback callback) {
        // The wrapper captures this call's crypto and callback, so each authenticate call answers
        // with its own crypto object.
        super.authenticate(crypto, cancel, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int code, CharSequence message) {
                callback.onAuthenticationError(code, message);
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // A new result is built from the captured crypto, copying the shadow's
                // authentication type so that only the crypto object changes.
                callback.onAuthenticationSucceeded(new BiometricPrompt.AuthenticationResult(crypto, result.getAuthenticationType()));
            }
        });
    }
}
