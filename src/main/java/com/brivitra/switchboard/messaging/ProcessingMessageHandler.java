package com.brivitra.switchboard.messaging;

import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.support.Function;

/**
 * A message handler that processes the message before and the response after another handler handles the message
 *
 * @param <Address> The type of the address for the response and request messages
 */
public abstract class ProcessingMessageHandler<Address> extends ChainedMessageHandler<Address> {

    private final boolean processAsync;

    public ProcessingMessageHandler(MessageHandler<Address> next, boolean processAsync) {
        super(next);
        this.processAsync = processAsync;
    }

    @Override
    public Task<Message<Address>> send(Message<Address> request) {
        // The request is processed before forwarding; processResponse runs only in the
        // continuation, after the Task from next yields a message.
        return super.send(processRequest(request)).continueWith(new Function<Message<Address>, Message<Address>>() {
            @Override
            public Message<Address> apply(Message<Address> param) {
                return processResponse(param);
            }
        });
    }

    /**
     * A handler method that accepts a request and can mutate it before it gets forwarded
     *
     * @param request Request message
     * @return Response
     */
    protected Message<Address> processRequest(Message<Address> request) {
        // By default the request passes through; an override may return a different message, and
        // that one is forwarded.
        return request;
    }

    /**
     * A handler method that accepts a response and can mutate it before it gets back to the source
     *
     * @param response Response message
     * @return Response
     */
    protected Message<Address> processResponse(Message<Address> response) {
        // By default the response is untouched; the returned value is what the caller receives.
        return response;
    }
}
