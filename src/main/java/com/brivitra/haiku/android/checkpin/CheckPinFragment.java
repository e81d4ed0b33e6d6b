/*
 * Completes the PIN screen by checking the typed PIN against the service. onSubmit skips empty
 * input and refuses locally when the stored token is no longer valid; otherwise it shows a loading
 * indicator and sends a CheckPinCommand with this fragment as listener. A retryable error opens a
 * blocking PinErrorDialog. Any other error shows a toast, clears the stored token and resets the
 * session. A received refresh token becomes a one-time-token LoginRequest handed to the host
 * activity.
 */
package com.brivitra.haiku.android.checkpin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivitra.communication.LoginResponse;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.login.LoginHandler;
import com.brivitra.login.LoginRequest;
import com.brivitra.login.subsequentauth.CheckPinInfoStore;

import java.util.HashMap;
import java.util.Objects;

public abstract class CheckPinFragment extends BaseCheckPinFragment implements CheckPinListener {

    private HashMap viewCache;

    /**
     * Pin was entered by user. Try to verify it with the service.
     */
    private void verifyPin(String pin) {
        // The indicator shown here is hidden in onPinError; onTokenReceived leaves it to the login
        // flow.
        LoadingIndicator.show(this);

        CheckPinCommand command = new CheckPinCommand(getHaikuApplication());
        command.submitAnswer(pin, getHaikuActivity(), Objects.requireNonNull(getContext()), this);
    }

    @Override
    protected void onSubmit() {
        String pin = String.valueOf(getPasswordLayout() != null && getPasswordLayout().getEditText() != null ? getPasswordLayout().getEditText().getText() : null);
        // An empty field does nothing: no request and no error message.
        if (pin.length() > 0) {
            // A missing or expired stored token is reported as a non-retryable error without any
            // network call, so the screen clears the token and leaves.
            if (CheckPinInfoStore.factory.create(Objects.requireNonNull(getContext()), Objects.requireNonNull(getHaikuActivity().getCurrentEnvironment())).hasValidToken()) {
                verifyPin(pin);
            } else {
                onPinError(getString(R.string.checkpin_token_expired), false);
            }
        }
    }

    /**
     * Only the token for the activity's current environment is removed.
     */
    protected final void invalidateToken() {
        CheckPinInfoStore
                .factory.create(Objects.requireNonNull(getContext()), Objects.requireNonNull(getHaikuActivity().getCurrentEnvironment())).clearToken();
    }

    @Override
    public void onPinError(String error, boolean canRetry) {
        LoadingIndicator.hide(this);
        clearPinField();
        // Non-retryable errors toast the message, or a generic one when it is empty, then drop the
        // stored token and leave the screen.
        if (!canRetry) {
            if (TextUtils.isEmpty(error)) {
                Toast.makeText(getContext(), getString(R.string.generic_error_message), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
            }

            invalidateToken();
            goBack();
        } else {
            PinErrorDialog dialog = new PinErrorDialog();
            // A retryable error with an empty message falls back to the invalid_pin text.
            error = error.length() > 0 ? error : getString(R.string.invalid_pin);
            // The dialog is created as blocking, and its tag is the class name.
            dialog.setArguments(MessageDialogFragment.createArgsWithBlocking(getString(R.string.pin_error_title), error, true));
            dialog.show(getChildFragmentManager(), PinErrorDialog.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_pin, container, false);
    }

    @Override
    public void onTokenReceived(String refreshToken) {
        // The user id comes from the same per-environment store that holds the PIN token.
        LoginRequest loginRequest = LoginRequest.forOneTimeToken(CheckPinInfoStore.factory.create(Objects.requireNonNull(getContext()), Objects.requireNonNull(getHaikuActivity().getCurrentEnvironment())).getUserId(), refreshToken);
        // The host activity must implement LoginHandler; otherwise the cast throws
        // ClassCastException, and a missing host fails requireNonNull.
        LoginHandler loginHandler = (LoginHandler) getHostActivity();
        Objects.requireNonNull(loginHandler).onLoginRequest(loginRequest);
    }

    /**
     * Does nothing here; this fragment's outcomes arrive through onTokenReceived and onPinError.
     */
    @Override
    public void onSuccess(LoginResponse result) {
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
