package com.brivitra.switchboard.messaging;

import com.brivitra.switchboard.concurrent.Task;

/**
 * A handler of a message
 * @param <AddressType> The type of the message address
 */
public interface MessageHandler<AddressType> {
    /**
     * The response arrives as the message held by the completed Task.
     */
    Task<Message<AddressType>> send(Message<AddressType> request);
}
