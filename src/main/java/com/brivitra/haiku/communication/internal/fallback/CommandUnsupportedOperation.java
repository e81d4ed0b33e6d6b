package com.brivitra.haiku.communication.internal.fallback;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandTask;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.webservices.WebServiceException;

/**
 * A task that reports a command as not found, so that the command failure is
 * reported like it would be by the web service.
 *
 */
public class CommandUnsupportedOperation extends CommandTask {

    public CommandUnsupportedOperation(Command<?, ?> command) {
        super(command);
    }

    @Override
    protected void main() {
        // A cancelled task returns without finishing, so no error is reported for it.
        if ( isCancelled() )
            return;

        // Only the command name, the delegate's error messages and a fixed transport label are
        // filled in; the remaining error details are null.
        finishWithError(new WebServiceException(getCommand().getName(), ErrorCode.CommandNotFound, getCommand().getConnection().getDelegate().getCommandCache(), "ECFMobile/None", null, null, null));
    }
}
