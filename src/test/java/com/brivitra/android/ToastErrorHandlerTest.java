/*
 * Checks how ToastErrorHandler routes a CommandError. When two handlers accept the same remote
 * status, only the one added last receives the exception, and no toast is shown. A server failure
 * sent with SuppressConnectionErrors shows no toast either. A no-connection error with no options
 * shows a toast with the generic heading and the connection message.
 */
package com.brivitra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.webservices.execution.RemoteServiceException;
import com.brivitra.communication.webservices.execution.ResponseExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.EnumSet;

/**
 * A connection's errors go to the newest handler that takes them, and otherwise to the user as a
 * toast unless the command suppresses it.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastErrorHandlerTest {

    /** Takes the errors of one HTTP status. */
    private static final class StatusHandler implements ResponseExceptionHandler<Void> {
        /**
         * The handler accepts only exceptions whose status code equals this value.
         */
        final int status;
        /**
         * Holds the last exception handed to this handler, and stays null until one arrives.
         */
        RemoteServiceException handled;

        StatusHandler(int status) {
            this.status = status;
        }

        @Override public boolean canHandle(RemoteServiceException exception) { return exception.getStatusCode() == status; }
        @Override public Void handle(RemoteServiceException exception) { handled = exception; return null; }
    }

    private static CommandError remoteError(int status) {
        // The RemoteServiceException becomes the CommandError's cause, which is what the handler
        // is expected to receive.
        return new CommandError("Test.Save", ErrorCode.ServerFailure, null, "WebAPI",
                new RemoteServiceException(status, "Conflict", null, "conflict", null, null, null, null));
    }

    @Test
    public void errorsReachTheNewestHandlerThatTakesThemOrTheUser() {
        ToastErrorHandler errors = new ToastErrorHandler(RuntimeEnvironment.getApplication());
        StatusHandler older = new StatusHandler(409);
        StatusHandler newer = new StatusHandler(409);
        errors.addHandler(older);
        // The order of adding matters: newer is added second, and the test expects it to take
        // precedence.
        errors.addHandler(newer);

        CommandError conflict = remoteError(409);
        errors.notifyError(null, conflict, EnumSet.noneOf(CommandOption.class));

        assertSame(conflict.getCause(), newer.handled);
        assertNull(older.handled);
        // An error taken by a handler must not also reach the user as a toast.
        assertNull(ShadowToast.getLatestToast());

        // Status 500 matches neither handler, so only the suppress option keeps this error from
        // being toasted.
        errors.notifyError(null, remoteError(500), EnumSet.of(CommandOption.SuppressConnectionErrors));
        assertNull(ShadowToast.getLatestToast());

        errors.notifyError(null, new CommandError("Test.Save", ErrorCode.NoConnection, null, "HTTP", new IOException()),
                EnumSet.noneOf(CommandOption.class));
        // The toast has two lines: the generic heading, a newline, then the message for a failed
        // connection.
        assertEquals("An error occurred\nUnable to connect to the server.", ShadowToast.getTextOfLatestToast());
    }
}
