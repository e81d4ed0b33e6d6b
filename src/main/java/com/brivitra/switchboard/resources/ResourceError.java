package com.brivitra.switchboard.resources;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.cache.CacheError;

/**
 * An error associated with a resource
 */
public interface ResourceError extends CacheError {

    /**
     * The identifier of the resource
     *
     * @return An Identifer of the resource
     */
    Identifier getIdentifier();

    /**
     * The type of the error
     *
     * @return The Resource Error
     */
    Type getType();

    enum Type {
        /**
         * Only NetworkError has a non-negative retry interval (2); the rest use -1. UserError
         * alone is transient, which makes AbstractResourceClient revert first.
         */
        UserError(-1,true),
        ServerError(-1,false),
        NetworkError(2,false),
        ClientError(-1,false),
        PatientWorkspaceClosed(-1, false);

        /**
         * The interval to retry the operation that caused the error.
         *
         */
        final int _retryInterval;
        final boolean _transient;

        Type(int retryInterval, boolean transientError)
        {
            _retryInterval = retryInterval;
            _transient = transientError;
        }

        public int getRetryInterval()
        {
            return _retryInterval;
        }

        public boolean isTransient()
        {
            return _transient;
        }
    }
}
