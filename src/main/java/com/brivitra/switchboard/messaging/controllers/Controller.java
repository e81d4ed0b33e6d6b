package com.brivitra.switchboard.messaging.controllers;

import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.messaging.Message;

/**
 * A Controller handles a request message and optional context and returns a Task which on completion contains the response.
 *
 * @param <RequestMessageType> The type of the request message
 */
public interface Controller<Address, RequestMessageType extends Message<Address>> {

    /**
     * Executes the request within the context
     *
     * @param context The context of the request
     * @return A Task containing the response
     */
    Task<Message<Address>> execute(ControllerContext<RequestMessageType> context);
}
