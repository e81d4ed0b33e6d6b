/*
 * Save failure carrying the server's message and an error type decoded from its int code.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.CommandResourceError;

import com.brivitra.switchboard.resources.ResourceError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SaveNoteError extends CommandResourceError
{
    static public enum ErrorType
    {
        // Error types
        Success(0), SigningError(1), LockingError(2), UnrecoverableError(3), Unknown(null);

        /**
         * Filled from every constant, including Unknown under a null key, which HashMap allows.
         * The map is then wrapped read-only.
         */
        static private final Map<Integer, ErrorType> MAP;
        static
        {
            final Map<Integer, ErrorType> tempMap = new HashMap<Integer, ErrorType>();
            for (ErrorType e : ErrorType.values())
            {
                tempMap.put(e.value(), e);
            }

            MAP = Collections.unmodifiableMap(tempMap);
        }

        private final Integer _value;

        private ErrorType(final Integer errorValue)
        {
            _value = errorValue;
        }

        /**
         * Null gives Unknown and 2 gives LockingError, but a code with no constant, such as 7,
         * gives null. So errorType can be null.
         */
        static public ErrorType fromValue(final Integer errorValue)
        {
            return MAP.get(errorValue);
        }

        public Integer value()
        {
            return _value;
        }
    }

    public final String errorMessage;
    public final ErrorType errorType;

    public SaveNoteError(final ResourceError.Type type, final String message, final Integer errorTypeValue)
    {
        // The resource error type goes to the parent class; the message and code are kept here.
        super(type);

        errorMessage = message;
        errorType = ErrorType.fromValue(errorTypeValue);
    }

}
