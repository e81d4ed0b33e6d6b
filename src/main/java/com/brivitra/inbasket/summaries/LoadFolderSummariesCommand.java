/*
 * Loads the in-basket folder summaries as one synthetic command that runs a single child server
 * request and turns its reply into an InBasketSummaries result. beginWork picks the request by
 * server version. Each completion handler returns at once if the command was cancelled, passes a
 * child error on unchanged, or else builds summaries with InBasketSummaryBuilder, sets the
 * response and finishes without error. forceEndWork only sets a flag, so a reply that arrives
 * later is ignored.
 */
package com.brivitra.inbasket.summaries;

import android.content.Context;

import com.brivitra.android.EpicContextual;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.SyntheticCommand;
import com.brivitra.inbasket.InBasketModel;
import com.brivitra.inbasket.InBasketSummaries;
import com.brivitra.inbasket.InBasketSummaryBuilder;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.model.IBSummaryMetaData;
import com.brivitra.inbasket.model.LoadFolderSummaries;
import com.brivitra.inbasket.model.LoadLegacyIBFolderSummaries;

import app.command.FacadeCommand;

public class LoadFolderSummariesCommand extends SyntheticCommand<InBasketModel>
{
    /**
     * Holding the application context means the command does not keep an activity alive while
     * requests run.
     */
    private final Context appContext;
    /**
     * Set by forceEndWork; both completion handlers check it first and then neither set a response
     * nor finish.
     */
    private boolean cancelled = false;

    /**
     * The bound on K requires a Context that also supplies its connection, so one argument covers
     * both.
     */
    public <K extends Context & EpicContextual> LoadFolderSummariesCommand(K contextual)
    {
        this(contextual, contextual.getEpicConnection());
    }

    public LoadFolderSummariesCommand(Context context, Connection connection)
    {
        super();
        setConnection(connection);
        appContext = context.getApplicationContext();
    }

    /**
     * Wraps the legacy metadata banner text as a Notification; with no banner it returns null,
     * which is passed on as the summaries' notification.
     */
    private static LoadFolderSummaries.Notification createBannerNotification(IBSummaryMetaData metaData)
    {
        if (metaData.getBanner() == null)
            return null;
        LoadFolderSummaries.Notification notification = new LoadFolderSummaries.Notification();
        notification.setMessage(metaData.getBanner());
        return notification;
    }

    @Override
    protected void beginWork()
    {
        // Servers before 8.2 are queried through the legacy staff messages service.
        if (getConnection().getServerInfo().versionIsAtLeast("8.2"))
            requestFolderSummaries();
        else
            requestLegacyFolderSummaries();
    }

    private void requestFolderSummaries()
    {
        LoadFolderSummaries.Request request = new LoadFolderSummaries.Request();
        // Message types are limited to those the connection allows.
        String[] allowedIBMessagesTypes = InbasketMessageType.getAllowedIBMessageTypesArray(getConnection());
        request.setMessageTypes(allowedIBMessagesTypes);

        Command<LoadFolderSummaries.Request, LoadFolderSummaries.Response> command = new Command<>(getConnection(),
            "Epic.Mobile.InBasket.LoadFolderSummaries",
                request,
                LoadFolderSummaries.Response.class);
        beginExecuteChildCommand(command, new CommandListener<LoadFolderSummaries.Request, LoadFolderSummaries.Response>() {
            @Override
            public void commandDidFinish(CommandOwner commandOwner, Command<? extends LoadFolderSummaries.Request, ? extends LoadFolderSummaries.Response> completedCommand) {
                onFolderSummariesLoaded(completedCommand);
            }
        });
    }

    private void requestLegacyFolderSummaries()
    {
        // The legacy path sends the allowed types as one comma-joined string.
        String messageTypes = InbasketMessageType.getAllowedIBMessagesTypesString(getConnection().getServerInfo(), ",");

        LoadLegacyIBFolderSummaries.Request request = new LoadLegacyIBFolderSummaries.Request();
        request.setRequestType(-1);
        request.setLoadMore(0);

        String dep = getConnection().getConnectionContext().getDepartment().getID();
        // Built from the current department's id and the type list with a comma on each side; for
        // department "D1" and types "A,B" this gives "^1^D1^,A,B,".
        String lastMsgDetails = "^1^" + dep + "^," + messageTypes + ",";
        request.setLastMsgDetails(lastMsgDetails);

        FacadeCommand<LoadLegacyIBFolderSummaries.Request, LoadLegacyIBFolderSummaries.Response> serviceCommand = new FacadeCommand<>(getConnection(),
                "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages",
                request,
                LoadLegacyIBFolderSummaries.Response.class);

        beginExecuteChildCommand(serviceCommand, new CommandListener<LoadLegacyIBFolderSummaries.Request, LoadLegacyIBFolderSummaries.Response>() {
            @Override
            public void commandDidFinish(CommandOwner commandOwner, Command<? extends LoadLegacyIBFolderSummaries.Request, ? extends LoadLegacyIBFolderSummaries.Response> completedCommand) {
                processLegacyLoadFolderSummariesResponse(completedCommand);
            }
        });
    }

    private void onFolderSummariesLoaded(Command<? extends LoadFolderSummaries.Request, ? extends LoadFolderSummaries.Response> completedCommand)
    {
        // Cancellation is checked before errors, so a cancelled command reports neither.
        if(cancelled)
            return;
        if(completedCommand.getError() != null)
        {
            finishExecuteWithError(completedCommand.getError());
            return;
        }

        InBasketSummaryBuilder builder = new InBasketSummaryBuilder(appContext, getConnection(), completedCommand.getResponse());

        // The reply supplies its own deployment warning as the notification, plus the subject
        // length limit.
        setResponse(new InBasketSummaries(builder, completedCommand.getResponse().getBaseDeploymentWarning(), completedCommand.getResponse().getSubjectLengthLimit()));
        // Passing null finishes the command successfully.
        finishExecuteWithError(null);
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages")
    private void processLegacyLoadFolderSummariesResponse(Command<? extends LoadLegacyIBFolderSummaries.Request, ? extends LoadLegacyIBFolderSummaries.Response> completedCommand)
    {
        if(cancelled)
            return;
        if(completedCommand.getError() != null)
        {
            finishExecuteWithError(completedCommand.getError());
            return;
        }

        InBasketSummaryBuilder builder = new InBasketSummaryBuilder(appContext, getConnection(), completedCommand.getResponse());

        // Here the notification is made from the banner in the builder's metadata instead of a
        // warning from the reply.
        LoadFolderSummaries.Notification bannerNotification = createBannerNotification(builder.getMetaData());
        setResponse(new InBasketSummaries(builder, bannerNotification, completedCommand.getResponse().getSubjectLengthLimit()));
        finishExecuteWithError(null);
    }

    @Override
    protected void forceEndWork()
    {
        // Only sets the flag; the handlers then ignore any reply that still arrives.
        cancelled = true;
    }
}
