/*
 * Sends a set-default-schedule request through one shared command object and reports the outcome
 * to a SetDefaultScheduleListener. execute wraps the identifier in a Request and pairs it with a
 * RevertOnErrorCallback that holds the identifier to fall back to. getCommandName and
 * getResponseClass supply the call's name and its empty Response type.
 */
package com.brivitra.schedule.scheduleselection.command;

import com.brivitra.communication.BaseCommand;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandHandler;
import com.brivitra.communication.Connection;

/**
 * Sends the given identifier as the default schedule; on error the listener is told which identifier to revert to.
 */
public final class SetDefaultScheduleCommand extends BaseCommand<Request, Response, SetDefaultScheduleListener> {

    /**
     * The private constructor keeps this the only instance. Each call's data travels as
     * beginCommand arguments rather than instance fields.
     */
    public static final SetDefaultScheduleCommand INSTANCE = new SetDefaultScheduleCommand();

    private SetDefaultScheduleCommand() {

    }

    public static void execute(Connection connection, String identifier, String revertIdentifier, SetDefaultScheduleListener listener) {
        INSTANCE.beginCommand(connection, new Request(identifier), listener, new RevertOnErrorCallback(revertIdentifier));
    }

    @Override
    public String getCommandName() {
        return "Epic.Mobile.PatientManager.SetDefaultSchedule";
    }

    @Override
    public Class<Response> getResponseClass() {
        return Response.class;
    }

    public static final class RevertOnErrorCallback implements CommandHandler<Response, SetDefaultScheduleListener> {

        private final String revertIdentifier;

        /**
         * Captured per call, so each failure reports its own fallback identifier.
         */
        public RevertOnErrorCallback(String revertIdentifier) {
            this.revertIdentifier = revertIdentifier;
        }

        @Override
        public void onCommandError(CommandError commandError, SetDefaultScheduleListener setDefaultScheduleListener) {
            // On any command error the listener gets back the earlier identifier, not the error
            // itself.
            setDefaultScheduleListener.onRevertSelection(revertIdentifier);
        }

        @Override
        public void onCommandFinished(Response response, SetDefaultScheduleListener setDefaultScheduleListener) {
            setDefaultScheduleListener.onDefaultScheduleSet();
        }
    }
}
