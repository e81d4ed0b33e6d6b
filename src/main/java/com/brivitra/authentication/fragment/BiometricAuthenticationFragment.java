/*
 * Shows one authentication step that drives a BiometricAuthFragmentBase child and reacts to its
 * listener calls. When this is the current device, updateButtons starts the prompt. On success,
 * StoreBiometricValidationResult is given the login ID, device ID, attempt count and login
 * validity, and onRecordStored then records the employee ID and completes the device. Errors and
 * failures show a snackbar whose retry action prompts again, and they enable the fallback.
 * Cancelling clears the stored fingerprint token and fails the step.
 */
package com.brivitra.authentication.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.biometric.BiometricPrompt;

import com.brivitra.authentication.AuthenticationResources;
import com.brivitra.authentication.AuthenticationView;
import com.brivitra.authentication.LayoutIds;
import com.brivitra.authentication.ViewIds;
import com.brivitra.authentication.command.StoreBiometricValidationResult;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.Connection;
import com.brivitra.login.biometric.BiometricAuthFragmentBase;
import com.brivitra.login.biometric.FingerprintTokenStore;

import java.util.HashMap;

/**
 * Provides fingerprint authentication via the {@link BiometricAuthFragmentBase} fragment
 */
public final class BiometricAuthenticationFragment extends BaseAuthenticationFragment implements BiometricAuthFragmentBase.Listener, StoreBiometricValidationResult.Listener {

    private HashMap cachedViews;
    /**
     * Found by view ID in onViewCreated, so it is null until the view exists. Each use checks it
     * for null.
     */
    private BiometricAuthFragmentBase biometricFragment;

    @Override
    protected int getLayoutResource() {
        return LayoutIds.fragment_biometric_authentication;
    }

    @Override
    protected int getMaxAttempts() {
        // Allows a single attempt at this step.
        return 1;
    }

    @Override
    protected int getTitleResource() {
        return AuthenticationResources.biometric_authentication_title;
    }

    @Override
    protected void onAuthenticatingChanged(boolean isAuthenticating) {
    }

    @Override
    public void onCancelled() {
        // The stored token is cleared before the step fails with no message.
        FingerprintTokenStore.create(getContext()).clearToken();
        this.failWithMessage(null);
    }

    @Override
    public void onError(CommandError error) {
        String authenticationError = this.getString(AuthenticationResources.problem_while_authenticating);
        this.showErrorMessage(authenticationError);
        this.enableFallback();
    }

    @Override
    public void onErrorMessage(CharSequence message) {
        // Shows the prompt's message with no action; message must be non-null because toString is
        // called on it.
        this.showMessage(message.toString(), null);
    }

    @Override
    public void onFailure(String message) {
        this.showErrorMessage(message);
        this.enableFallback();
    }

    @Override
    protected void onContinue() {
        // The accept bar is hidden in onResume, so this step has no continue button to trigger
        // this.
        throw new UnsupportedOperationException("There should be no accept button for this.");
    }

    @Override
    protected void onRetry(String method) {
    }

    @Override
    public void onPromptShown() {
        // Runs the listener's default handling, then dismisses the snackbar so an earlier error
        // and its retry action are hidden while the prompt is up.
        BiometricAuthFragmentBase.Listener.DefaultImpls.applyDefaults(this);
        this.dismissSnackbar();
    }

    @Override
    public void onRecordStored(String empID) {
        // The employee ID is set on the workflow before completeDevice runs, so completion sees
        // it.
        this.getWorkflow().setEmpId(empID);
        this.enableFallback();
        this.completeDevice();
    }

    @Override
    public void onSuccess(BiometricPrompt.AuthenticationResult result) {
        // Enters the authenticating state before the store command starts; the command reports
        // back to this fragment's onRecordStored or onError.
        this.startAuthenticating();
        StoreBiometricValidationResult storeResult = StoreBiometricValidationResult.INSTANCE;
        Connection epicConnection = this.getEpicConnection();
        String loginId = this.getLoginID2();
        String deviceId = this.getDeviceId();
        // getSettingsValue supplies the attempt count as text, and isBiometricAllowed supplies the
        // workflow's login validity.
        storeResult.storeValidationResult(epicConnection, loginId, deviceId, this.getSettingsValue(), this.isBiometricAllowed(), this);
    }

    private String getLoginID2() {
        AuthenticationView settingsHost = this.getWorkflow();
        String loginId = settingsHost.getLoginId();
        if (loginId == null) {
            // A null login ID is sent as "", so the command always receives a non-null string.
            loginId = "";
        }

        return loginId;
    }

    private boolean isBiometricAllowed() {
        return this.getWorkflow().isLoginValid();
    }

    private String getSettingsValue() {
        AuthenticationView settingsHost = this.getWorkflow();
        // For example, an attempt count of 2 becomes "2".
        return String.valueOf(settingsHost.getAttemptCount());
    }

    @Override
    protected boolean updateButtons() {
        super.updateButtons();
        // Returns false on both paths; the only difference is that the current device also starts
        // the biometric prompt.
        if (this.isCurrentDevice()) {
            if (this.biometricFragment != null) {
                this.biometricFragment.authenticate();
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super on every resume, so the accept bar stays hidden even if the base class
        // shows it.
        this.setAcceptBarVisible(false);
    }

    private void showErrorMessage(String message) {
        this.showSnackbar(message, this.getString(AuthenticationResources.retry), (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Reads the child through the static accessor when retry is tapped; the prompt is
                // skipped if the child is not found.
                BiometricAuthFragmentBase biometricFragment = BiometricAuthenticationFragment.getBiometricFragment(BiometricAuthenticationFragment.this);
                if (biometricFragment != null) {
                    biometricFragment.authenticate();
                }

            }
        }));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the fragment at ViewIds.biometric_fragment is a
        // BiometricAuthFragmentBase; if no fragment is there, the field stays null.
        this.biometricFragment = (BiometricAuthFragmentBase) this.getChildFragmentManager().findFragmentById(ViewIds.biometric_fragment);
    }

    public static final BiometricAuthFragmentBase getBiometricFragment(BiometricAuthenticationFragment fragment) {
        // Gives the anonymous retry listener access to the private field.
        return fragment.biometricFragment;
    }

    public void clearCachedViews() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }
}
