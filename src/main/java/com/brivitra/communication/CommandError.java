/*
 * Describes a failed command: its error code, an optional cause, a localized message and an
 * internal message. Both messages come from an ErrorMessageProvider when one is given. Otherwise
 * they come from a built-in table of developer-facing texts and a fixed title.
 */
package com.brivitra.communication;

public class CommandError
{
    private final ErrorCode errorCode;
    private final Throwable cause;
    private final String localizedMessage;
    private final String internalMessage;

    public CommandError(String commandName, ErrorCode errorCode, ErrorMessageProvider messageProvider, String info, Throwable cause)
    {
        this.errorCode = errorCode;

        if (messageProvider != null)
        {
            this.localizedMessage = messageProvider.getLocalizedMessage(errorCode);
            this.internalMessage = messageProvider.getInternalMessage(errorCode);
        }
        else
        {
            // internalMessage is still unset when getDefaultMessage runs, so codes with no case in
            // describeError, such as NoConnection or TimedOut, leave it null.
            this.internalMessage = getDefaultMessage();
            // Without a provider, the localized message is the fixed title from getTitle.
            this.localizedMessage = getTitle();
        }
        this.cause = cause;
    }

    /**
     * Returns null for every code without a case, for example None, Unknown, NoConnection and
     * TimedOut; a null code throws at the switch.
     */
    private static String describeError(ErrorCode errorCode)
    {
        String errorMessage = null;
        switch (errorCode)
        {
        case BadClientConfiguration:
            errorMessage = "Internal message: The URL entered does not appear to be pointed to a functioning Interconnect instance.  Please try it out in Chrome.";
            break;
        case BadRequest:
            errorMessage = "Internal message: The request sent to the server was unexpected.  Check request object and turn on verbose logging.";
            break;
        case NotAuthorized:
            errorMessage = "Internal message: The session has expired.  Please write a QAN.";
            break;
        case AuthorizationRequired:
            errorMessage = "Internal message: The command was sent without an authentication token.  Either it was marked as not needing authentication, or something unexpected has occurred.";
            break;
        case CommandNotFound:
            errorMessage = "Internal message: The command does not appear to exist.  Please ensure you are connecting to a compatible environment, that the command exists there, and that Interconnect has generated the service.";
            break;
        case ServerFailure:
            errorMessage = "Internal message: An error has occurred on the server.  See TraceViewer for details.";
            break;
        case SerializationFailure:
            errorMessage = "Internal message: The response could not be parsed.  Please turn on verbose logging for more information.";
            break;
        case InvalidSerializedTime:
            errorMessage = "Internal message: The server sent a date value which is not supported. See TraceViewer for details.";
            break;
        }
        return errorMessage;
    }

    /**
     * Prefers the built-in text and falls back to the stored internal message, which may itself be
     * null.
     */
    public String getDefaultMessage()
    {
        //dependent upon internal error code
        String errorMessage = describeError(errorCode);

        return errorMessage == null ? internalMessage : errorMessage;
    }

    public ErrorCode getErrorCode()
    {
        return errorCode;
    }

    public Throwable getCause()
    {
        return cause;
    }

    public String getInternalMessage()
    {
        return internalMessage;
    }

    public String getLocalizedMessage()
    {
        return localizedMessage;
    }

    public String getTitle()
    {
        return "Communication Failure";
    }
}
