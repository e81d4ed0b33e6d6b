package com.brivitra.switchboard.messaging.controllers;

import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.messaging.Message;

/**
 * An Action Message
 *
 * @param <Address> The type of the message address
 */
public abstract class ActionMessage<Address> extends Message<Address> {
    protected ActionMessage(Address address) {
        super(address);
    }

    /**
     * Double dispatch: the message checks the controller it is given and then runs itself against
     * it.
     */
    public abstract <T> boolean canExecute(T controller);

    public abstract <T> Task<Message<Address>> execute(T controller);
}
