/*
 * Asks the user to confirm leaving a session, carrying the session type, the attempted menu item
 * and the attempted navigation state through the dialog's secure arguments. Unlike OkCancelDialog,
 * both outcomes go straight to the host activity. That activity must implement
 * IConfirmExitDialogHost, or the cast throws ClassCastException. Cancel reports only the session
 * type; confirm reports all three values.
 */
package com.brivitra.clinical.components.dialogs;

import android.os.Bundle;

import com.brivitra.clinical.model.IConfirmExitDialogHost;
import com.brivitra.clinical.model.RoverSessionType;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;

public class ConfirmExitDialog extends OkCancelDialog {
    /**
     * Kept apart from the inherited TAG, which holds OkCancelDialog's class name.
     */
    public static final String TAG2 = ConfirmExitDialog.class.getName();

    public static ConfirmExitDialog createConfirmExit(
            String title, String message, String ok, String cancel,
            RoverSessionType confirmationTarget,
            NavigationMenuItem attemptedActionIntent,
            NavigationState attemptedNavigationState) {
        ConfirmExitDialog dialog = new ConfirmExitDialog();
        // Always cancelable by touching outside; the keys stored below must match those read back
        // in the two callbacks.
        Bundle bundle = buildArguments(title, message, ok, cancel, true);
        bundle.putSerializable("ConfirmExitDialog.sessionType", confirmationTarget);
        bundle.putSerializable("ConfirmExitDialog.attemptedAction", attemptedActionIntent);
        bundle.putSerializable("ConfirmExitDialog.navigationEvent", attemptedNavigationState);
        dialog.setSecureArguments(bundle);
        return dialog;
    }

    @Override
    protected void onCancelled() {
        ((IConfirmExitDialogHost)this.getHostActivity()).onConfirmationCancel(
                (RoverSessionType) this.getSecureArguments().getSerializable("ConfirmExitDialog.sessionType")
        );
    }

    @Override
    protected void onConfirmed() {
        ((IConfirmExitDialogHost)this.getHostActivity()).onConfirmationOk(
                (RoverSessionType)this.getSecureArguments().getSerializable("ConfirmExitDialog.sessionType"),
                (NavigationMenuItem) this.getSecureArguments().getSerializable("ConfirmExitDialog.attemptedAction"),
                (NavigationState) this.getSecureArguments().getSerializable("ConfirmExitDialog.navigationEvent")
        );

    }

    /**
     * Deep-link requests return false here, skipping DeepLinkDialog's deliver-and-toast handling;
     * other trigger types still go through it.
     */
    @Override
    public boolean onNavigationChangeRequested(NavigationState navigationState) {
        if (navigationState.getScreen().getType() == MenuEntry.NavigationTrigger.DeepLink) {
            return false;
        } else {
            return super.onNavigationChangeRequested(navigationState);
        }
    }
}
