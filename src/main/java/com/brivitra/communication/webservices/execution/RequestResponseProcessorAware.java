package com.brivitra.communication.webservices.execution;

/**
 * Indicates the ability to receive a RequestResponseProcessor
 */
public interface RequestResponseProcessorAware {

    /**
     * Replaces any earlier processor. In CommandWebServiceOperation, null turns the hooks off.
     */
    void setRequestResponseProcessor(RequestResponseProcessor requestResponseProcessor);
}
