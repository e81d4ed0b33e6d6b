/*
 * Runs passcode validation for a screen that may come and go, and forwards each outcome to
 * whichever OtpListener is attached. Factory.obtain reuses the instance registered with the
 * application, so the manager outlives any one fragment. attach switches the command deferrer out
 * of capturing, and release switches it back in, which brackets the listener's visible life.
 * validatePasscode records the access token it sent, and each outcome callback or cancel clears
 * it.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa;

import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandDeferrer;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;

/**
 * Lightweight entry point for OTP flows
 */
final class OtpManager implements OtpListener {
    public static final Factory FACTORY = new Factory();

    private HaikuApplication haikuApplication;
    private OtpListener listener;
    private String accessToken;
    /**
     * The manager is its own command owner, so validation commands belong to this deferrer and not
     * to any fragment.
     */
    private final CommandDeferrer commandCollection = new CommandDeferrer(this);

    public OtpManager() {}

    @Override
    public void onValidationError(String errorMessage) {
        // The listener is copied to a local variable so the null check and the call see the same
        // listener even if release runs in between.
        OtpListener listener = this.listener;
        if (listener != null) {
            listener.onValidationError(errorMessage);
        }
        accessToken = null;
    }

    @Override
    public void onTokenReceived(String token) {
        OtpListener listener = this.listener;
        if (listener != null) {
            listener.onTokenReceived(token);
        }
        accessToken = null;
    }

    public void cancel() {
        getCommandCollection().cancelAll();
        accessToken = null;
    }

    @Override
    public void onValidationFailed(String message, String errorMessageCode) {
        OtpListener listener = this.listener;
        if (listener != null) {
            listener.onValidationFailed(message, errorMessageCode);
        }
        accessToken = null;
    }

    public void release() {
        // Paired with stopCapturing in attach; after this the listener and application are
        // dropped, so later outcomes reach no listener.
        commandCollection.startCapturing();
        listener = null;
        haikuApplication = null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void attach(OtpListener listener, HaikuApplication haikuApplication) {
        this.listener = listener;
        this.haikuApplication = haikuApplication;
        commandCollection.stopCapturing();
    }

    public void validatePasscode(String passcode, String accessToken) {
        HaikuApplication application = haikuApplication;
        // When no application is attached, nothing is sent and no token is recorded.
        if (application != null) {
            new Validate2FAPasscode(application).validatePasscode(passcode, accessToken, this);
            this.accessToken = accessToken;
        }
    }

    @Override
    public CommandCollection getCommandCollection() {
        return commandCollection;
    }

    public static final class Factory {
        private Factory() {}

        public OtpManager obtain(HaikuApplication haikuApplication) {
            // registerComponent runs whether the manager was found or newly created.
            OtpManager manager = haikuApplication.getComponent(OtpManager.class);
            if (manager == null) {
                manager = new OtpManager();
            }
            haikuApplication.registerComponent(manager);
            return manager;
        }
    }
}
