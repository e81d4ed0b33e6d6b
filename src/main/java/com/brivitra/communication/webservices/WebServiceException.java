package com.brivitra.communication.webservices;

import com.brivitra.communication.CommandError;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.ErrorMessageProvider;

/**
 * An exception that represents an error for web service communications.
 */
public class WebServiceException extends CommandError{

    /**
     * May be null; nothing checks it.
     */
    private final String detail;

    /**
     * Initializes the error object.
     * @param title Title of the error.
     * @param errorCode Error code.
     * @param messageProvider Error message provider.
     * @param internalMessage Internal error message.
     * @param localizedMessage Localized error message (not stored).
     * @param detail Detail about the error.
     * @param cause Reason for the error.
     */
    public WebServiceException(String title, ErrorCode errorCode, ErrorMessageProvider messageProvider, String internalMessage, String localizedMessage, String detail, Throwable cause) {
        // Only internalMessage and cause reach the base class; detail is kept here and returned
        // unchanged by getDetail.
        super(title, errorCode, messageProvider, internalMessage, cause);
        this.detail = detail;
    }

    /**
     * Detail about the error.
     * @return A detail about the error.
     */
    public String getDetail() {
        return detail;
    }
}
