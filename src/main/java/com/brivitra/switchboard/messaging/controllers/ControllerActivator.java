package com.brivitra.switchboard.messaging.controllers;

import com.brivitra.switchboard.messaging.Message;

/**
 * An Activator which returns a controller for a request.
 *
 * @param <Address> The address of the request
 */
public interface ControllerActivator<Address> {

    /**
     * May return null; ControllerDispatcher then throws for the request's address.
     */
    Controller<Address, ? extends Message<Address>> create(Message<Address> request);

}
