/*
 * Results-table screen for one order inside an in-basket message. It adds the message ID and
 * membership to the base fragment's arguments. onCreate requires the server capability
 * IB_RESULTS_TABLE_COMMAND, throws without it, and then reads those two values. createRequest
 * builds a GetResultsTable command from them, and the response is routed by its command name to
 * onDataLoaded.
 */
package com.brivitra.inbasket.results;

import android.os.Bundle;

import com.brivitra.clinical.clinicalreview.command.ResultsPagingRequest;
import com.brivitra.clinical.clinicalreview.command.ResultsTableData;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.results.command.GetResultsTable;

import app.clinical.results.BaseResultsFragment;

public class ResultsTableFragment extends BaseResultsFragment {
    private String messageId;
    private String membership;

    /**
     * Callers must build arguments with this overload. If they don't, onCreate reads null for the
     * message ID and membership, because Bundle.getString returns null for missing keys.
     */
    public static Bundle createArguments(final String orderID, final String messageId, final String membership,
                                         final String orderName, Patient patient) {
        Bundle arguments = createArguments(orderID, orderName, patient);

        arguments.putString("BUNDLE_KEY_MESSAGE_ID", messageId);
        arguments.putString("BUNDLE_KEY_MEMBERSHIP", membership);

        return arguments;
    }

    @Override
    protected Command<? extends ResultsPagingRequest, ? extends ResultsTableData> createRequest(final String orderID, final boolean allHome) {
        // Passes both the fragment's own getOrderId() and the orderID argument, along with the
        // message ID and membership set in onCreate.
        return GetResultsTable.getResultsTable(getEpicConnection(), getOrderId(), messageId, membership,
                20, orderID, allHome);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The capability is checked before the arguments are read. On an unsupported server the
        // fragment fails at creation instead of sending a command the server lacks.
        if (getEpicConnection().getServerInfo().hasCapability(HaikuCapability.IB_RESULTS_TABLE_COMMAND)) {
            Bundle bundle = getArguments();
            messageId = bundle.getString("BUNDLE_KEY_MESSAGE_ID");
            membership = bundle.getString("BUNDLE_KEY_MEMBERSHIP");
        } else {
            throw new IllegalStateException(ResultsTableFragment.class.getSimpleName() + " is only compatible with server versions with the IB_RESULTS_TABLE_COMMAND capability.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the base teardown. The values are set again only by a later onCreate.
        messageId = null;
        membership = null;
    }

    /**
     * Handles the response whose command name matches the annotation and hands it to the base
     * class's onDataLoaded.
     */
    @CommandName(name = "Epic.Mobile.InBasket.GetResultsTable")
    public void processGetResultsTableResponse(Command<GetResultsTable.Request, GetResultsTable.Response> command) {
        onDataLoaded(command);
    }

}
