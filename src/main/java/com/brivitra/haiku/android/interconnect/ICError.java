/*
 * Pairs an ICResult code with the exception behind it and turns failures into a user-facing toast.
 * showAlert fills title and message from string resources according to the result, logs the
 * current user out on an authentication error, and shows nothing for success or user cancellation.
 * isServiceNotFoundError tests for one server fault type.
 */
package com.brivitra.haiku.android.interconnect;

import android.content.Context;
import android.widget.Toast;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.User;

public class ICError
{
    public ICResult  result;
    public Exception exception;
    /**
     * message and title stay null until showAlert sets them.
     */
    public String message;
    public String title;
    
    public ICError(ICResult theResult, Exception theException)
    {
        super();
        result = theResult;
        exception = theException;
    }
    
    public void showAlert(Context context) {
        if ((result != null) && (result != ICResult.ICR_Success) && (result != ICResult.ICR_UserCancelled))
        {
            if (result == ICResult.ICR_AuthError)
            {
                // session expired: log the current user out
                User.getCurrentUser().logout();
            }
            
            switch(result) {
            case ICR_AuthError:
                title = context.getString(R.string.session_expired);
                message = context.getString(R.string.your_session_has_expired_please_re_login_to_resume);
                break;
            case ICR_InterconnectError:
                title = context.getString(R.string.communication_failure);
                message = context.getString(R.string.the_interconnect_server_returned_an_error);
                break;
            case ICR_XmlReadError:
            case ICR_XmlWriteError:
                title = context.getString(R.string.communication_failure);
                message = context.getString(R.string.the_servers_response_was_in_an_unrecognized_format);
                break;
            case ICR_UrlBlankError:
            case ICR_UrlIncorrectError:
            case ICR_UrlMalformedError:
                title = context.getString(R.string.communication_failure);
                message = context.getString(R.string.the_connection_settings_appear_to_be_misconfigured);
                break;
            case ICR_WebConnectError:
            case ICR_WebServerError:
                // When the exception is an ICException this is null, because that class is built
                // without a detail message and only overrides toString, so no detail line is
                // appended.
                String errMessage = exception.getLocalizedMessage();
                title = context.getString(R.string.communication_failure);
                message = context.getString(R.string.an_error_occurred_while_communicating_with_the_server_please_consult_your_administrator_if_the_problem_persists_);
                if(errMessage != null) {
                	// For example, an exception text such as "Connection refused" is filled into
                	// the infra_error string and added after a blank line.
                	message += "\n\n" + String.format(context.getString(R.string.infra_error), errMessage);
                }
                break;
            default:
                title = null;
                message = null;
            }
            
            String textMessage = null;
            // A null title means the message is shown alone; otherwise the two are joined by a
            // newline, and no toast appears if the text ends up null.
            if(title == null)
            	textMessage = message;
            else if(message != null)
            	textMessage = String.format("%s\n%s",title, message);
            
            if(textMessage != null)
            	Toast.makeText(context, textMessage, Toast.LENGTH_LONG).show();
        }

    }
    
    public Boolean isServiceNotFoundError()
    {
        if (exception instanceof ICException)
        {
            ICException icException = (ICException)exception;
            // Comparing from the constant side means a null type simply yields false.
            if ("FacadeServiceNotFound".equals(icException.type))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Outcome codes for a connection; ICR_Success and ICR_UserCancelled are the two that showAlert
     * never displays.
     */
    public enum ICResult
    {
        ICR_Success, ICR_AuthError, ICR_UrlBlankError, ICR_UrlMalformedError, ICR_UrlIncorrectError,
        ICR_InterconnectError, ICR_XmlWriteError, ICR_XmlReadError, ICR_WebConnectError, ICR_WebServerError,
        ICR_UserCancelled
    }
}
