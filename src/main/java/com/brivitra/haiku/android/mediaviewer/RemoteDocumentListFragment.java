/*
 * Document list whose data comes from a server command. reloadDocuments hides the empty view and
 * sends the document list request for the current patient's ID. The reply arrives in
 * onMediaDocumentsLoaded, which hands the list and any error to the base class. Connection errors
 * are suppressed, and a pending command is cancelled on pause and dropped on destroy.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.annotation.SuppressLint;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList;

public class RemoteDocumentListFragment extends AbstractMediaViewerFragment {

    /**
     * Holds the latest command so onPause can cancel it; it is null after pause or destroy.
     */
    private Command<GetMediaDocumentList.Request, GetMediaDocumentList.Response> documentListConnection;

    @Override
    protected void reloadDocuments() {
        hideEmptyView();
        GetMediaDocumentList.Request request = new GetMediaDocumentList.Request(getPatient().getID());
        documentListConnection = new Command<GetMediaDocumentList.Request, GetMediaDocumentList.Response>(getEpicConnection(),
                "Epic.Mobile.MediaViewer.GetDocumentList", request, GetMediaDocumentList.Response.class);
        documentListConnection.addOption(CommandOption.SuppressConnectionErrors);
        // This fragment receives the command's events, so the reply is routed to the handler
        // annotated with the matching command name.
        documentListConnection.beginExecuteWithEvents(this);
    }

    /**
     * The annotation name is the same string given to the command in reloadDocuments.
     */
    @CommandName(name = "Epic.Mobile.MediaViewer.GetDocumentList")
    @SuppressLint("Range")
    protected void onMediaDocumentsLoaded(Command<GetMediaDocumentList.Request, GetMediaDocumentList.Response> cmd) {
        onDocumentsLoaded(cmd.getResponse().getDocumentList(), cmd.getError());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        documentListConnection = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (documentListConnection != null) {
            documentListConnection.cancel();
            documentListConnection = null;
        }
    }
}
