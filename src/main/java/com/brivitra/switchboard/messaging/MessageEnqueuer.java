package com.brivitra.switchboard.messaging;

/**
 * Interface for enqueuing a message
 */
public interface MessageEnqueuer {
    /**
     * Accepts a message of any address type.
     */
    boolean enqueue(Message<?> message);
}
