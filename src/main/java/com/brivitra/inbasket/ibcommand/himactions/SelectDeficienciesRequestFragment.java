/*
 * Builds the SelectDeficiencies command from the fields the base class read out of its arguments,
 * shows a loading indicator and runs the command with this fragment receiving its events, so the
 * base class's response handler hides the indicator and reports the outcome.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.inbasket.model.IBCommand;

public class SelectDeficienciesRequestFragment extends SelectDeficienciesBaseFragment {

    @SuppressWarnings("UnusedDeclaration")
    public static Bundle createRequestArgs(String messageId, String membership, String[] signedDeficiencies, String[] declinedDeficiencies, String declineReason, String declineComment, boolean authenticationRequired, IBCommand ibCommand) {
        // Public entry point that delegates to the base class's protected builder, so callers can
        // build arguments through this class.
        return SelectDeficienciesBaseFragment.createRequestArgs(messageId, membership, signedDeficiencies, declinedDeficiencies, declineReason, declineComment, authenticationRequired, ibCommand);
    }

    @Override
    public void sendRequest() {
            // Stored in request so onPause can cancel it while it is still executing.
            request = getEpicConnection().createCommand("Epic.Mobile.InBasket.HIM.SelectDeficiencies", new SelectDeficiencies.Request(messageId,
                    membership, signedDeficiencies, declinedDeficiencies, declineReason, declineComment, ibCommand), SelectDeficiencies.Response.class);

            LoadingIndicator.show(this);
            request.beginExecuteWithEvents(this);
    }
}
