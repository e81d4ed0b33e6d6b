/*
 * Loads one clinical review list by running a single child service command and handing its
 * response to a translator supplied by the caller. The constructor fixes the list type, patient,
 * offset and translator, and builds the completion callback. beginWork picks the request form from
 * the list type, starts the child and keeps a reference to it. When the child finishes, the
 * callback stores the translated response, finishes with the child's error and drops the
 * reference, while forceEndWork cancels whatever child is still held.
 */
package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.SyntheticCommand;
import com.brivitra.haiku.android.infrastructure.Patient;

import app.clinical.review.model.ClinicalReviewListType;
import app.command.FacadeCommand;

import kotlin.jvm.functions.Function1;

/** A {@link SyntheticCommand} that loads data for each of the types of clinical review lists. */
public final class ClinicalReviewListCommand<T> extends SyntheticCommand<T> {
    private final ClinicalReviewListType listType;
    private final Patient patient;
    /**
     * Start position used only by the incremental request; the non-incremental request ignores it.
     */
    private final int offset;
    private final Function1<ClinicalReviewList.Response, T> translator;
    private final CommandListener<ClinicalReviewList.Request, ClinicalReviewList.Response> callback;

    /**
     * Set in beginWork and cleared when the child completes or is cancelled.
     */
    private FacadeCommand<ClinicalReviewList.Request, ClinicalReviewList.Response> childCommand;

    public ClinicalReviewListCommand(
            Connection connection,
            ClinicalReviewListType listType,
            Patient patient,
            int offset,
            Function1<? super ClinicalReviewList.Response, ? extends T> translator)
    {
        super(connection);

        this.listType = listType;
        this.patient = patient;
        this.offset = offset;
        // Narrows the wildcard types so the field can be called with a Response and yield T; any
        // function that accepts a supertype of Response and returns a subtype of T fits that use.
        this.translator = (Function1<ClinicalReviewList.Response, T>) translator;

        callback = new CommandListener<ClinicalReviewList.Request, ClinicalReviewList.Response>() {
            @Override
            public final void commandDidFinish(CommandOwner owner, Command<? extends ClinicalReviewList.Request, ? extends ClinicalReviewList.Response> command) {
                // The translator receives null when no command is passed back, so it must accept a
                // null response; the response is stored before the command is finished.
                setResponse(ClinicalReviewListCommand.this.translator.invoke(command != null ? command.getResponse() : null));
                finishExecuteWithError(command != null ? command.getError() : null);
                childCommand = null;
            }
        };
    }

    @Override
    protected void beginWork() {
        String endpoint;
        ClinicalReviewList.Request request;

        // Incremental lists go to the newer endpoint with the offset and a page size of 20; all
        // other lists use the older endpoint with no paging.
        if (listType.usesIncrementalLoading()) {
            endpoint = "urn:epicsystems-com:EpicOnHand.2010-12.Services.ClinicalReview.GetList";
            request = new ClinicalReviewList.IncrementalRequest(
                    getConnection().getEpicSettings(),
                    patient,
                    listType,
                    offset,
                    20);
        } else {
            endpoint = "urn:epicsystems-com:EpicOnHand.2010-01.Services.ClinicalReview.GetList";
            request = new ClinicalReviewList.Request(
                    getConnection().getEpicSettings(),
                    patient,
                    listType);
        }

        final FacadeCommand<ClinicalReviewList.Request, ClinicalReviewList.Response> command =
                new FacadeCommand<>(getConnection(), endpoint, request, ClinicalReviewList.Response.class);
        command.setOptions(CommandOption.SuppressConnectionErrors);

        beginExecuteChildCommand(command, callback);
        // Kept so that forceEndWork can cancel the running child.
        childCommand = command;
    }

    @Override
    protected void forceEndWork() {
        Command.cancel(childCommand);
        childCommand = null;
    }
}
