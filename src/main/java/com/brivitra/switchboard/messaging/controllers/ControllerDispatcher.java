package com.brivitra.switchboard.messaging.controllers;

import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.messaging.Message;
import com.brivitra.switchboard.messaging.MessageHandler;

/**
 * A Controller Dispatcher exercises a controller for a message
 *
 */
public class ControllerDispatcher<T> implements MessageHandler<T> {

    private final ControllerActivator<T> activator;

    /**
     * Constructs an instance of {@link ControllerDispatcher}.
     *
     * @param activator {@link ControllerActivator} instance.
     */
    public ControllerDispatcher(ControllerActivator<T> activator) {
        this.activator = activator;
    }

    @Override
    public Task<Message<T>> send(Message<T> request) {
        // The raw type lets this context be passed to a controller whose request type is only
        // known as a wildcard.
        ControllerContext controllerContext = new ControllerContext<>(request);
        Controller<T, ? extends Message<T>> controller = activator.create(request);

        if (controller == null) {
            // A missing controller fails synchronously with an exception, unlike controllers,
            // which report failures through the Task.
            throw new RuntimeException("No registered controller for " + request.getAddress());
        }

        return controller.execute(controllerContext);
    }
}
