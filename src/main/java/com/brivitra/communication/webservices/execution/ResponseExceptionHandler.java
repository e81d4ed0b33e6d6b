package com.brivitra.communication.webservices.execution;

/**
 * Contract for service response exception handling
 */
public interface ResponseExceptionHandler<T> {

    /**
     * Called for exceptions that canHandle accepted, and produces the handler's result.
     */
    T handle(RemoteServiceException exception);

    /**
     * Decides whether handle applies to this exception.
     */
    boolean canHandle(RemoteServiceException exception);
}
