/*
 * Runs the PIN setup flow in one child container. It fetches the PIN length rules from the server,
 * shows the matching entry fragment and asks for the PIN twice. It then sends the encrypted PIN
 * and finally reports to its PinHost. Child fragments call back through onChallengeAnswered,
 * onChallengeStarted, onPinMatched and onInstructionConfirmed. Dialogs return through onConfirm,
 * which branches on the dialog tag. Server commands deliver their results to the @CommandName
 * methods whose names match. firstPinValue and pinSettings carry state between steps and are kept
 * across recreation through the saved instance state.
 */
package com.brivitra.haiku.android.authentication.multifactor.pin.confirm;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.AnimationIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.authentication.multifactor.SecurePrefs;
import com.brivitra.haiku.android.authentication.multifactor.StringEncryptor;
import com.brivitra.haiku.android.authentication.multifactor.ecf.ChallengeExpiration;
import com.brivitra.haiku.android.authentication.multifactor.ecf.PinValidationSettings;
import com.brivitra.haiku.android.authentication.multifactor.ecf.SetPin;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.ConfirmDialogFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.login.multifactor.ecf.AuthFactor;
import com.brivitra.login.security.StorageEncryption;
import com.brivitra.login.subsequentauth.CheckPinInfoStore;

public class PinHostFragment extends CommandWrapper<Object, PinHost> implements PinConfirmFragment2.PinConfirmListener, PinInstructionFragment.InstructionListener, ConfirmDialogFragment.ConfirmListener {
    /**
     * When true, getPinFragmentClass returns PinEntryFragment without reading challengeExpiration.
     */
    private boolean userTriggered;
    /**
     * Holds the PIN from the first entry step until the confirm step compares against it. It is
     * cleared each time showPinFragment restarts the flow.
     */
    private String firstPinValue;
    /**
     * Stays null if the settings request fails; the pad then uses the default lengths of 4 and 20.
     */
    private PinValidationSettings.Response pinSettings;
    private ChallengeExpiration challengeExpiration;

    /**
     * These keys must match the ones read in onCreateSecure.
     */
    public static Bundle createArguments(ChallengeExpiration expiration, boolean triggered) {
        Bundle b = new Bundle();
        b.putSerializable("challengeExpiration", expiration);
        b.putBoolean("userTriggered", triggered);
        return b;
    }

    /**
     * Casts whatever child is in the container. After showInstruction, that child is a
     * PinInstructionFragment.
     */
    private PinEntryFragment getPinFragment() {
        return (PinEntryFragment)this.getChildFragmentManager().findFragmentById(this.getContainerId());
    }

    /**
     * The order of checks matters: a PIN that is both blocked and expired gets the blocked screen.
     * challengeExpiration must be non-null unless userTriggered is set.
     */
    private Class<? extends PinEntryFragment> getPinFragmentClass() {
        if (this.userTriggered) {
            //The user has triggered PIN entry.
            return PinEntryFragment.class;
        }

        if (!this.challengeExpiration.getIsSet()) {
            //No PIN is set.
            return PinConfirmFragment2.class;
        }

        if (this.challengeExpiration.getIsBlocked()) {
            //The PIN is blocked.
            return PinBlockedFragment.class;
        }

        if (this.challengeExpiration.getIsExpired()) {
            //The PIN has expired.
            return PinExpiredFragment.class;
        }

        return PinConfirmFragment2.class;
    }

    private void requestPinSettings() {
        Command<PinValidationSettings.Request, PinValidationSettings.Response> pinSettingsCommand = new Command<>(
                this.getEpicConnection(),
                "Epic.Mobile.Core.Authentication.GetPINValidationSettings",
                new PinValidationSettings.Request(),
                PinValidationSettings.Response.class);
        pinSettingsCommand.setOptions(CommandOption.SuppressConnectionErrors);
        // Also runs while the activity's fragments are being created, so the spinner is committed
        // after that.
        LoadingIndicator.showFromFragment(this);
        // The result arrives in pinValidationSettingsCommandFinished.
        pinSettingsCommand.beginExecuteWithEvents(this);
    }

    @CommandName(name = "Epic.Mobile.Core.Authentication.GetPINValidationSettings")
    private void pinValidationSettingsCommandFinished(Command<PinValidationSettings.Request, PinValidationSettings.Response> command) {
        // The spinner is hidden before branching, so it is removed on both success and error.
        LoadingIndicator.hide(this);
        // On error the previous pinSettings is kept. If there was none, createPinBundle falls back
        // to the defaults, so the pad is shown either way.
        if (!command.hasError()) {
            //Command returned.
            this.pinSettings = command.getResponse();
        }
        this.showPinFragment(this.createPinBundle(this.pinSettings));
    }

    private void showPinFragment(Bundle args) {
        //Forget any previously entered first PIN.
        this.firstPinValue = null;
        //Inject the correct PIN fragment.
        this.showChildFragment(this.getPinFragmentClass(), args, null, true);
    }

    public Bundle createPinBundle(PinValidationSettings.Response pinSettings) {
        // Server lengths are passed on as given, and PinPadBaseFragment.onCreateSecure stores them
        // without clamping.
        return (pinSettings != null)
            ? PinPadBaseFragment.createLengthArguments(pinSettings.getMinimumLength(), pinSettings.getMaximumLength())
            : PinPadBaseFragment.defaultArguments();
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        this.challengeExpiration = (ChallengeExpiration)this.getSecureArguments().getSerializable("challengeExpiration");
        this.userTriggered = this.getSecureArguments().getBoolean("userTriggered");
        // Restores mid-flow state so that a recreated confirm step can still compare against the
        // first PIN.
        if (savedInstanceState != null) {
            this.firstPinValue = savedInstanceState.getString("firstPinValue");
            this.pinSettings = (PinValidationSettings.Response)savedInstanceState.getSerializable("pinSettings");
        }
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);

        outState.putString("firstPinValue", this.firstPinValue);
        outState.putSerializable("pinSettings", this.pinSettings);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation the child fragment manager restores the shown child, so settings are
        // requested only on a fresh start.
        if (savedInstanceState == null) {
            this.showContent();
            //Get the pin configuration to use.
            this.requestPinSettings();
        }
    }

    private void showInstruction(String instruction) {
        final FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimationIds.instructionEnter, AnimationIds.instructionExit);
        transaction.replace(
                this.getContainerId(),
                PinInstructionFragment.newInstance(instruction));
        transaction.commit();
    }

    private void showMessage(String title, String message, String positive) {
        // The positive argument serves as the dialog tag that onConfirm branches on. A null tag
        // restarts PIN entry.
        ConfirmDialogFragment.Companion.showWithTag(this.getChildFragmentManager(), positive, title, message);
    }

    @CommandName(name = "Epic.Mobile.Core.Authentication.SetPIN")
    private void setPinCommandFinished(Command<SetPin.Request, SetPin.Response> command) {
        LoadingIndicator.hide(this);
        // On success the flow completes through either a dialog or the instruction screen. A
        // rejected PIN and a command error both show a dialog with a null tag.
        if (!command.hasError()) {
            final SetPin.Response response = command.getResponse();
            if (response.isSuccess()) {
                final CheckPinInfoStore pinInfoStore = CheckPinInfoStore.newInstance(this.getContext(), this.getFragmentHost().getCurrentEnvironment());

                // The session is saved only when there is a token, the device runs Android M or
                // later and storage is encrypted. This does not depend on which screen follows.
                if (response.getCheckPINToken() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && StorageEncryption.isEncrypted(this.getContext())) {
                    //Store the token and login ID in encrypted storage.
                    pinInfoStore.saveSession(response.getCheckPINToken(), response.getSecuredUserName(), this.getEpicSettings().getLoginID(), response.getDuration(), response.getInactivity(), response.getBarcode());
                }

                // A token with a blank barcode leads to the pinSuccess dialog, which completes the
                // flow. In every other case, including no token, the instruction screen's button
                // completes it.
                if (response.getCheckPINToken() != null && StringUtilsKt.isBlankText(response.getBarcode(), true)) {
                    this.showMessage(this.getString(StringIds.pinSavedTitle), response.getInstructionText(), "pinSuccess");
                } else {
                    this.showInstruction(response.getInstructionText());
                }
            } else {
                this.showMessage(this.getString(StringIds.pinErrorTitle), response.getErrorMessage(), null);
            }
        } else {
            this.showMessage(command.getError().getLocalizedMessage(), command.getError().getInternalMessage(), null);
        }
    }

    @Override
    public void onChallengeAnswered(String value) {
        // PinEntryFragment answers true, while PinConfirmFragment answers false. For example, 1234
        // is stored first; then 1243 on the confirm step shows the mismatch dialog, and confirming
        // it restarts from the first step.
        if (this.getPinFragment().requiresConfirmation()) {
            //Save the first value.
            this.firstPinValue = value;

            //Switch to the confirm PIN fragment.
            this.showChildFragment(PinConfirmFragment.class, this.createPinBundle(this.pinSettings), null, true);
        } else {
            // A null firstPinValue never matches, so the mismatch dialog is shown.
            if (value.equals(this.firstPinValue)) {
                this.submitPin(value);
            } else {
                this.showMessage(this.getString(StringIds.pinErrorTitle), this.getString(StringIds.pinMismatchMessage), null);
            }
        }
    }

    @Override
    public void onPinMatched() {
        // Missing settings or server info select the legacy message. Both messages use the
        // pinLater tag, which defers the PIN factor in onConfirm.
        final boolean hasTouchLogin = this.getEpicSettings() != null && this.getEpicSettings().getServerInfo() != null && this.getEpicSettings().getServerInfo().versionIsAtLeast("8.4");
        if (hasTouchLogin) {
            this.showMessage(null, this.getString(StringIds.pinLaterMessage), "pinLater");
        } else {
            this.showMessage(null, this.getString(StringIds.pinLaterLegacyMessage), "pinLater");
        }
    }

    private void submitPin(String value) {
        final SetPin.Request request = new SetPin.Request();
        request.setUserID(this.getEpicContext().getLoginID());
        // The PIN is encrypted with a salt loaded from SecurePrefs under the current environment's
        // GUID before it goes into the request.
        request.setPinToSave(StringEncryptor.encryptWithSalt(value, SecurePrefs.loadBytes(this.getContext(), this.getFragmentHost().getCurrentEnvironment().getGuid())));
        final Command<SetPin.Request, SetPin.Response> command = new Command<>(this.getEpicConnection(), "Epic.Mobile.Core.Authentication.SetPIN", request, SetPin.Response.class);
        command.setOptions(CommandOption.SuppressConnectionErrors);
        LoadingIndicator.show(this);
        // The result arrives in setPinCommandFinished, which hides this indicator.
        command.beginExecuteWithEvents(this);
    }

    @Override
    public void onChallengeStarted() {
        // This is reached from the pad's cancel button through PinPadBaseFragment.cancelPinEntry,
        // and it cancels the whole PIN flow.
        this.getFragmentHost().onPinCancelled();
    }

    @Override
    public void onConfirm(ConfirmDialogFragment confirmDialogFragment) {
        if ("pinLater".equals(confirmDialogFragment.getTag())) {
            this.getFragmentHost().onFactorDeferred(AuthFactor.PIN);
        } else if ("pinSuccess".equals(confirmDialogFragment.getTag())) {
            this.getFragmentHost().onPinComplete();
        } else {
            // Any other tag, including null, restarts entry. With known settings the pad is shown
            // again at once and firstPinValue is cleared; otherwise the settings are fetched
            // first.
            if (this.pinSettings != null) {
                this.showPinFragment(this.createPinBundle(this.pinSettings));
            } else {
                this.requestPinSettings();
            }
        }
    }

    @Override
    public void onInstructionConfirmed() {
        this.getFragmentHost().onPinComplete();
    }
}
