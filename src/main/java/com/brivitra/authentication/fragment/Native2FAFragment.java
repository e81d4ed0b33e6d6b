/*
 * Runs the native two-factor step of an authentication workflow. It fetches the 2FA settings,
 * hosts a passcode child fragment built from them, and reports the outcome to the base
 * authentication fragment. When updateButtons runs while the device is active and settings have
 * not been requested, it sends GetNative2FASettings. onSettingsReceived then places a
 * Native2FAPasscodeFragment, whose arguments carry the SignalR and token details, and schedules a
 * timeout. The child calls back through TwoFactorHost and PasscodeFragmentHost to bind SignalR
 * clients, report failures and submit the token; the token is stored with StoreOTPAuthResult and
 * the answer arrives through AuthStatusView. SignalR clients live in the application's appState
 * under this class, so they outlive a recreated fragment, and the settings flag and timeout start
 * time survive recreation through the saved state.
 */
package com.brivitra.authentication.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.authentication.R;
import com.brivitra.authentication.command.AuthStatusView;
import com.brivitra.authentication.command.GetNative2FASettings;
import com.brivitra.authentication.command.GetNative2FASettingsListener;
import com.brivitra.authentication.command.StoreOTPAuthResult;
import com.brivitra.authentication.model.WorkflowContext;
import com.brivitra.haiku.android.authentication.multifactor.native2fa.FailedReason;
import com.brivitra.haiku.android.authentication.multifactor.native2fa.TwoFactorFragment;
import com.brivitra.haiku.android.authentication.multifactor.native2fa.TwoFactorSignalRListener;
import com.brivitra.haiku.android.infrastructure.ResultListener2;
import com.brivitra.haiku.android.infrastructure.TimeoutScheduler;
import com.brivitra.haiku.android.signalR.ServiceClient;
import com.brivitra.login.multifactor.OTPErrorPayload;
import com.brivitra.util.EnumUtil;

import java.io.Serializable;

public class Native2FAFragment extends BaseAuthenticationFragment implements GetNative2FASettingsListener, TwoFactorFragment.TwoFactorHost, Native2FAPasscodeFragment.PasscodeFragmentHost, ResultListener2, AuthStatusView {

    /**
     * Set as soon as the settings request is sent, not when it is answered, so settings are
     * requested at most once per fragment state, including after recreation.
     */
    private boolean settingsLoaded = false;
    /**
     * Non-null from receiving settings until a successful status. It holds the start time, so a
     * resumed fragment reschedules only the seconds that remain.
     */
    private TimeoutInfo timeoutInfo = null;

    @Override
    protected boolean updateButtons() {
        // The base result is discarded. This override returns true only when it has just started a
        // settings request.
        super.updateButtons();

        if (shouldRequestSettings()) {
            requestNative2FASettings();
            return true;
        }

        return false;
    }

    @Override
    protected int getMaxAttempts() {
        // A single attempt, which matches onRetry below throwing rather than handling a retry.
        return 1;
    }

    private boolean shouldRequestSettings() {
        return !isInactive() && !settingsLoaded;
    }

    private void requestNative2FASettings() {
        showBottomProgress();
        // Sends the login id and attempt count. The answer comes back to onSettingsReceived, or to
        // onError.
        GetNative2FASettings.INSTANCE.sendRequest(
                getWorkflow().getLoginId(),
                getWorkflow().getAttemptCount(),
                getEpicConnection(),
                this);
        // Set right after sending and before any response, so another updateButtons call while
        // waiting does not send the request again.
        settingsLoaded = true;
    }

    private void unsubscribeNative2FA() {
        // Every client registered for this class refreshes its subscriptions before the list is
        // cleared, so a later startSignalR can register again.
        for (ServiceClient client : getHaikuApplication().appState.getSubscribers(Native2FAFragment.class)) {
            client.refreshSubscriptions();
        }
        getHaikuApplication().appState.clearSubscribers(Native2FAFragment.class);
    }

    // region AuthStatusView
    @Override
    public void showStatus(String empId) {
        // Reached after StoreOTPAuthResult succeeds. The pending timeout is cancelled and
        // timeoutInfo is dropped, so onResume does not reschedule it.
        getWorkflow().setEmpId(empId);
        TimeoutScheduler.INSTANCE.cancelTimeout(getHaikuApplication(), R.id.result_timeout);
        timeoutInfo = null;
        completeDevice();
        enableFallback();
    }

    @Override
    public void showError3(String message) {
        failWithMessage(message);
    }

    // endregion AuthStatusView

    // region GetNative2FASettingsListener

    @Override
    public void onSettingsReceived(final GetNative2FASettings.Response response) {
        // A non-empty error message in the response ends the device with that message instead of
        // showing passcode entry.
        if (!TextUtils.isEmpty(response.getErrorMessage())) {
            final String message = response.getErrorMessage();
            failWithMessage(message);
        } else {
            Fragment fragment = new Native2FAPasscodeFragment();
            // The child receives every connection and token value from the response as an
            // OTPErrorPayload packed into its arguments.
            Bundle arguments = TwoFactorFragment.Companion.toBundle(
                    new OTPErrorPayload(
                            response.getSignalRServiceUrl(),
                            response.getSignalRAccessToken(),
                            response.getKey(),
                            response.getSubKey(),
                            response.getEventNotificationClientID(),
                            response.getEventNotificationAccessToken(),
                            response.getLoginID(),
                            response.getOauthToken(),
                            response.getTimeoutAsInt()
                    )
            );
            fragment.setArguments(arguments);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Replacing the container's fragment keeps a single passcode child there, and
            // getPasscodeFragment finds it by the same id.
            transaction.replace(R.id.passcode_fragment, fragment);
            transaction.commit();
            hideBottomProgress();
            expandIfCurrent();

            // The timer starts when the settings arrive. Example: a timeout of 120 schedules
            // result_timeout 120 seconds out, delivered to onResult.
            timeoutInfo = new TimeoutInfo(response.getTimeoutAsInt());
            TimeoutScheduler
                   .INSTANCE
                   .scheduleTimeout(getHaikuApplication(), R.id.result_timeout, timeoutInfo.getRemainingSeconds(), this);
        }
    }

    @Override
    public void onError(String errorMessage) {
        hideBottomProgress();
        failWithMessage(errorMessage);
    }
    // endregion GetNative2FASettingsListener

    // region TwoFactorFragment.TwoFactorHost

    @Override
    public void setWaiting(boolean isPasscodeTimeout) {
        // Every wait ends the SignalR subscriptions. Only a passcode timeout also fails the
        // device, with no message.
        unsubscribeNative2FA();
        if (isPasscodeTimeout) {
            failWithMessage(null);
        }
    }

    @Override
    public void reportFailedReason(FailedReason reason) {
        switch (reason) {
            case InvalidPasscode:
                // An invalid passcode counts as a failed attempt for the base class.
                onAttemptFailed(null);
                break;
            case DeniedFromPush:
            // Push denial and timeout both go through setWaiting(true), which unsubscribes and
            // fails the device.
            case Timeout:
                setWaiting(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void startSignalR(ServiceClient subscriber) {
        // Only one TwoFactorSignalRListener may be registered at a time; binding a second one
        // throws.
        if (getSignalRService() != null) {
            throw new IllegalStateException("Cannot bind more than one Native2FASubscriber.");
        }
        // Registering under this class lets getSignalRService and unsubscribeNative2FA find the
        // client, including from a recreated instance.
        getHaikuApplication().appState.register(Native2FAFragment.class, subscriber);
        subscriber.bind();
    }

    @Override
    public TwoFactorSignalRListener getSignalRService() {
        // Returns the first registered client that implements TwoFactorSignalRListener, or null if
        // there is none.
        for (ServiceClient client : getHaikuApplication().appState.getSubscribers(Native2FAFragment.class)) {
            if (client instanceof TwoFactorSignalRListener) {
                return (TwoFactorSignalRListener) client;
            }
        }
        return null;
    }

    @Override
    public void notifyTokenSubmitted(String authenticationToken, String authenticationResult) {
        // SignalR is stopped before the result is stored. The token and result are sent with the
        // device id, login validity and user id, and the answer comes back through showStatus or
        // showError3.
        unsubscribeNative2FA();
        boolean isLoginValid = getWorkflow().isLoginValid();
        String userId = getEpicSettings().getUserID();
        // The context is the WorkflowContext whose value equals the workflow's attempt count.
        final WorkflowContext context = EnumUtil.findByValue(WorkflowContext.class, getWorkflow().getAttemptCount());
        StoreOTPAuthResult.Companion.start(
                getEpicConnection(),
                getDeviceId(),
                authenticationToken,
                context,
                authenticationResult,
                isLoginValid,
                userId,
                this
        );
    }

    // endregion TwoFactorFragment.TwoFactorHost

    // region Passcode Callbacks (PasscodeFragmentHost)

    @Override
    public void bindPasscodeField(EditText editText) {
        // Hooks the child's passcode field to the base class's textWatcher.
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void showProgress() {
        // Called by the child when token entry is shown; it reveals the accept bar.
        setAcceptBarVisible(true);
    }

    @Override
    public void refreshNextButton() {
        // Called by the child after a validation error or failure; it turns the fallback option
        // back on.
        enableFallback();
    }

    // endregion

    @Override
    protected int getTitleResource() {
        return R.string.authentication_2fa_code_title;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_next_button;
    }

    private TwoFactorFragment getPasscodeFragment() {
        // Null until onSettingsReceived has committed the child. The cast requires the container
        // to hold a TwoFactorFragment.
        return (TwoFactorFragment) getChildFragmentManager().findFragmentById(R.id.passcode_fragment);
    }

    @Override
    protected void onAuthenticatingChanged(boolean isAuthenticating) {
    }

    @Override
    protected boolean canContinue() {
        if (!super.canContinue()) {
            return false;
        }
        final TwoFactorFragment passcodeFragment = getPasscodeFragment();
        // Continuing also needs the child to exist with a non-empty passcode.
        return passcodeFragment != null && !passcodeFragment.isPasscodeEmpty();
    }

    @Override
    protected void onContinue() {
        // startAuthenticating runs only when the child accepts the submission.
        if (getPasscodeFragment().submitPasscode()) {
            startAuthenticating();
        }
    }

    @Override
    protected void onRetry(String message) {
        throw new UnsupportedOperationException("This device only gets one invalid attempt, so we will never get a chance to handle it.");
    }

    // region lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is being created for the first time
        if (savedInstanceState == null) {
            // Drop any SignalR clients still registered for this fragment.
            unsubscribeNative2FA();
        } else {
            // The restored flag stops settings from being requested again, and the restored
            // timeoutInfo keeps the original start time.
            settingsLoaded = savedInstanceState.getBoolean(BUNDLE_KEY_2FA_SETTINGS_LOADED, false);
            timeoutInfo = (TimeoutInfo) savedInstanceState.getSerializable(BUNDLE_KEY_TIMEOUT_INFO);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer while paused; onResume schedules it again from timeoutInfo.
        TimeoutScheduler.INSTANCE.cancelTimeout(getHaikuApplication(), R.id.result_timeout);
    }

    @Override
    public void onResume() {
        super.onResume();
        final TwoFactorFragment passcodeFragment = getPasscodeFragment();
        // The accept bar shows only when the child exists and reports passcode entry as ready.
        if (passcodeFragment != null && passcodeFragment.isPasscodeEntryReady()) {
            setAcceptBarVisible(true);
        } else {
            setAcceptBarVisible(false);
        }
        // Rescheduled for the time left. Example: a 120-second timeout with 50 seconds elapsed is
        // scheduled 70 seconds out.
        if (timeoutInfo != null) {
            TimeoutScheduler
                    .INSTANCE
                    .scheduleTimeout(getHaikuApplication(), R.id.result_timeout, timeoutInfo.getRemainingSeconds(), this);
        }
    }

    @Override
    public void onResult(int resultId) {
        // Only result_timeout is handled. It shows a toast, then fails the device the same way as
        // a reported timeout.
        if (resultId == R.id.result_timeout) {
            Toast.makeText(getContext(), R.string.authentication_2fa_timeout, Toast.LENGTH_LONG).show();

            reportFailedReason(FailedReason.Timeout);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_KEY_2FA_SETTINGS_LOADED, settingsLoaded);
        // A null timeoutInfo is saved as null, so a recreated fragment schedules nothing on
        // resume.
        outState.putSerializable(BUNDLE_KEY_TIMEOUT_INFO, timeoutInfo);
    }
    // endregion

    // region Data Objects

    private static class TimeoutInfo implements Serializable {
        /**
         * Timeout length and start time on the elapsedRealtime clock, which is not affected by
         * wall-clock changes.
         */
        private final int timeoutSeconds;
        private final long startTimeMillis;

        TimeoutInfo(int seconds) {
            timeoutSeconds = seconds;
            startTimeMillis = SystemClock.elapsedRealtime();
        }

        public int getRemainingSeconds() {
            long elapsedTimeMillis = SystemClock.elapsedRealtime();
            // Integer division truncates the negative elapsed time toward zero, so partial seconds
            // are not subtracted. Example: 120 seconds with 2,500 ms elapsed gives -2500 / 1000 =
            // -2, so 118.
            return (int) (timeoutSeconds + (startTimeMillis - elapsedTimeMillis) / 1000L);
        }
    }

    // endregion

    private static final String BUNDLE_KEY_2FA_SETTINGS_LOADED = "LoadedNative2FASettings";
    /**
     * Keys for the two values that onSaveInstanceState writes and onCreate restores.
     */
    private static final String BUNDLE_KEY_TIMEOUT_INFO = "TimeoutInfo";
}
