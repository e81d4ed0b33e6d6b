package com.brivitra.switchboard.messaging;

import com.brivitra.switchboard.concurrent.Task;

/**
 * A message handler that forwards messages to a next message handler
 * @param <Address> The message address type
 */
public class ChainedMessageHandler<Address> implements MessageHandler<Address> {
    /**
     * Must be non-null, because send forwards to it without a check.
     */
    private final MessageHandler<Address> next;

    public ChainedMessageHandler(MessageHandler<Address> next) {
        this.next = next;
    }

    @Override
    public Task<Message<Address>> send(Message<Address> request) {
        // Forwards unchanged; subclasses override send to act before or after delegating.
        return next.send(request);
    }
}
