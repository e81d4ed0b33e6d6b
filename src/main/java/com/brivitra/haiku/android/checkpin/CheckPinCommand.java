/*
 * Sends the CHECKPIN request and turns its reply into CheckPinListener callbacks. submitAnswer
 * loads the stored PIN token through an RSA keystore cipher and uses its token string as the
 * connection id. It encrypts the typed PIN with an AES key stored per environment address and
 * sends the request with the user id and app details. Transport errors, server errors and a
 * returned refresh token each reach the listener as onPinError or onTokenReceived.
 */
package com.brivitra.haiku.android.checkpin;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.Environment2;
import app.platform.Platform2;
import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.authentication.multifactor.SecurePrefs;
import com.brivitra.haiku.android.authentication.multifactor.native2fa.AuthorizedConnectionRequest;
import com.brivitra.login.LoginIdStore;
import com.brivitra.login.security.SecureToken;
import com.brivitra.login.subsequentauth.CheckPIN;
import com.brivitra.login.subsequentauth.CheckPinInfoStore;
import com.brivitra.login.subsequentauth.RsaKeyStoreCipher;
import com.brivitra.util.AesCipher;

import java.io.StreamCorruptedException;
import java.util.Objects;

public final class CheckPinCommand extends AuthorizedConnectionRequest<CheckPIN.Request, CheckPIN.Response, CheckPinListener> {

    public CheckPinCommand(Application application) {
        super(application);
    }

    /**
     * Throws IllegalArgumentException if the activity has no current environment, and
     * IllegalStateException if the stored token cannot be read.
     */
    public final void submitAnswer(@NonNull String answer, @NonNull HaikuActivity haikuActivity, @NonNull Context context, @NonNull CheckPinListener listener) {
        Environment2 environment = haikuActivity.getCurrentEnvironment();
        if (environment == null) {
            throw new IllegalArgumentException("You need to have an environment to call this.");
        }

        SecureToken pinToken;
        try {
            // StreamCorruptedException means the stored token data cannot be deserialized; it is
            // rethrown unchecked so callers do not need to catch it.
            pinToken = CheckPinInfoStore.factory.create(context, environment).loadToken(new RsaKeyStoreCipher().getCipher());
        } catch (StreamCorruptedException e) {
            throw new IllegalStateException(e);
        }
        String connectionId = pinToken.getTokenString();

        Environment2 currentEnvironment = Objects.requireNonNull(haikuActivity.getCurrentEnvironment());

        // The AES key is looked up by environment address, so each environment encrypts PINs with
        // its own key.
        byte[] keyBytes = SecurePrefs.loadBytes(context, currentEnvironment.getAddress());
        AesCipher aes = new AesCipher(keyBytes);
        // Only the hex form of the encrypted PIN leaves the device; the plain answer is not put in
        // the request.
        String scrambledPIN = aes.encryptToHex(answer);

        // Create request
        CheckPIN.Request request = new CheckPIN.Request(
                scrambledPIN,
                LoginIdStore.getUserId(context),
                Platform2.getAppInfo().getStoreUrl(),
                String.valueOf(2),
                String.valueOf(Platform2.getAppInfo().getCode()));

        // ...and submit it
        beginCommand(createConnection(connectionId), request, listener);
    }

    /**
     * Transport-level errors always pass canRetry false, so CheckPinFragment shows a toast, clears
     * the stored token and leaves the screen.
     */
    @Override
    public void onCommandError(@NonNull CommandError error, @NonNull CheckPinListener listener) {
        String errorMessage = error.getLocalizedMessage();
        listener.onPinError(errorMessage, false);
    }

    @Override
    public String getCommandName() {
        return "CHECKPIN";
    }

    @Override
    public Class<CheckPIN.Response> getResponseClass() {
        return CheckPIN.Response.class;
    }

    @Override
    public void onCommandFinished(CheckPIN.Response response, CheckPinListener listener) {
        // A non-empty error string takes priority over any refresh token, and the server's own
        // canRetry flag decides between the retry dialog and leaving.
        if (!TextUtils.isEmpty(response.getError())) {
            String errorMessage = response.getError();
            //noinspection ConstantConditions
            listener.onPinError(errorMessage, response.getCanRetry());
        } else {
            String refreshToken = response.getRefreshToken();
            // With no error and no refresh token, the listener gets no callback at all.
            if (refreshToken != null) {
                listener.onTokenReceived(refreshToken);
            }
        }
    }

}
