/*
 * Fetches FDI information and the other users for a patient as one synthetic command. beginWork
 * starts both child requests together. Each listener stores its response and calls
 * onChildFinished, which ends the whole command with the first child error or, once both responses
 * are present, with a combined TelemedicineInfo. The cancelled flag stops a late child callback
 * from finishing the command a second time.
 */
package com.brivitra.clinical.Telemedicine;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.SyntheticCommand;

public class TelemedicineInfoCommand extends SyntheticCommand<TelemedicineInfo> {

    private String patientId;
    private String patientDat;
    /**
     * Set by forceEndWork; once true, child callbacks are ignored.
     */
    private boolean cancelled = false;

    private Command<ECFGetFDIInfo.Request, ECFGetFDIInfo.Response> fdiInfoCommand;
    private ECFGetFDIInfo.Response fdiInfoResponse;

    private Command<ECFGetOtherUsers.Request, ECFGetOtherUsers.Response> otherUsersCommand;
    private ECFGetOtherUsers.Response otherUsersResponse;

    public TelemedicineInfoCommand(Connection connection, String patientID, String patientDat) {
        super();
        setConnection(connection);
        this.patientId = patientID;
        this.patientDat = patientDat;
    }

    /**
     * Called once per child, in either completion order. The result is set only when both stored
     * responses are non-null; on a child error, forceEndWork marks the command cancelled and
     * cancels the sibling before finishing, so the sibling's later callback returns early.
     */
    private void onChildFinished(Command<?, ?> command) {
        if (cancelled) {
            return;
        }

        if (command.hasError()) {
            this.forceEndWork();
            finishExecuteWithError(command.getError());
            return;
        }

        if (fdiInfoResponse != null && otherUsersResponse != null) {
            setResponse(new TelemedicineInfo(fdiInfoResponse, otherUsersResponse));
            // A null error marks successful completion after the response has been set.
            finishExecuteWithError(null);
        }
    }

    private void requestFdiInfo() {
        ECFGetFDIInfo.Request request = new ECFGetFDIInfo.Request(patientId, patientDat);
        fdiInfoCommand = getConnection().createCommand(
                "Epic.Mobile.Telemedicine.GetFDIInformation",
                request,
                ECFGetFDIInfo.Response.class);
        this.beginExecuteChildCommand(this.fdiInfoCommand, new CommandListener<ECFGetFDIInfo.Request, ECFGetFDIInfo.Response>() {
            @Override
            public void commandDidFinish(CommandOwner commandOwner, Command<? extends ECFGetFDIInfo.Request, ? extends ECFGetFDIInfo.Response> command) {
                // Stored before onChildFinished so that the both-present check sees it.
                fdiInfoResponse = command.getResponse();
                onChildFinished(command);
            }
        });
    }

    private void requestOtherUsers() {
        ECFGetOtherUsers.Request request = new ECFGetOtherUsers.Request(patientId, patientDat);
        otherUsersCommand = getConnection().createCommand(
                "Epic.Mobile.Telemedicine.GetOtherUsers",
                request,
                ECFGetOtherUsers.Response.class);
        this.beginExecuteChildCommand(this.otherUsersCommand, new CommandListener<ECFGetOtherUsers.Request, ECFGetOtherUsers.Response>() {
            @Override
            public void commandDidFinish(CommandOwner commandOwner, Command<? extends ECFGetOtherUsers.Request, ? extends ECFGetOtherUsers.Response> command) {
                otherUsersResponse = command.getResponse();
                onChildFinished(command);
            }
        });
    }

    /**
     * Both requests start without waiting for each other.
     */
    @Override
    protected void beginWork() {
        this.requestFdiInfo();
        this.requestOtherUsers();
    }

    @Override
    protected void forceEndWork() {

        cancelled = true;

        Command.cancel(fdiInfoCommand);
        Command.cancel(otherUsersCommand);
    }

}
