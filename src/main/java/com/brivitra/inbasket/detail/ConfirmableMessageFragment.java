/*
 * Message action fragment that can ask the user to confirm a responsibility message before running
 * its action. createMessageArguments builds the argument bundle, and onCreateSecure reads the
 * message and display flag. On first resume it either shows a Yes/No alert or runs
 * performPendingAction at once. Yes runs the action, while No falls to the base class and ends it
 * with None.
 */
package com.brivitra.inbasket.detail;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;

public abstract class ConfirmableMessageFragment extends AbstractMessageFragment {
    private String responsibilityMessage;
    private boolean shouldDisplayRespTakenMsg;

    /**
     * Writes the keys the base onCreate reads, plus this class's two. No responsibility entry is
     * written, so the base class reads it as null.
     */
    public static Bundle createMessageArguments(IBCommand ibCommand, String messageId, String membership,
                                               String messageType, @Nullable IBPatient patient,
                                               String responsibilityTakenMessage,
                                               boolean shouldDisplayRespTakenMessage) {
        Bundle message = new Bundle();

        message.putSerializable("ibCommand", ibCommand);
        message.putString("messageID", messageId);
        message.putString("membership", membership);
        message.putString("messageType", messageType);
        message.putSerializable("patient", patient);
        message.putString("responsibilityMessage", responsibilityTakenMessage);
        message.putBoolean("shouldDisplayRespTakenMsg", shouldDisplayRespTakenMessage);

        return message;
    }

    @Override
    public void onYesSelected() {
        performPendingAction();
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        responsibilityMessage = getSecureArguments().getString("responsibilityMessage");
        shouldDisplayRespTakenMsg = getSecureArguments().getBoolean("shouldDisplayRespTakenMsg");
    }

    @Override
    public void onResume() {

        // Ask for confirmation of the taken responsibility before running the pending action.
        if (!this.isStarted()) {
            // Setting the flag before super.onResume stops the base class from running the action
            // a second time.
            this.setStarted(true);
            // The prompt is skipped for the ViewReport command even when display is requested.
            if (shouldDisplayRespTakenMsg && getIbCommand().getEpicCommand() != InBasketCommand.ViewReport) {
                showAlertDialog(new Alertable(getString(StringIds.alertTitle),
                        responsibilityMessage, Alertable.AlertType2.YesNo), false);
            } else {
                performPendingAction();
            }
        }
        super.onResume();
    }
}
