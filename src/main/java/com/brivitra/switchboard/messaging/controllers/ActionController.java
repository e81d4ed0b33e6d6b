/*
 * Runs action messages by double dispatch: the controller stores the context, then asks the
 * request whether it can run against this controller. If it can, the request executes itself
 * against the controller; otherwise the result is a task failed with NotSupportedException.
 */
package com.brivitra.switchboard.messaging.controllers;

import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.messaging.Message;
import com.brivitra.switchboard.messaging.exceptions.NotSupportedException;

/**
 * A controller that handles action messages
 */
public class ActionController<Address> implements Controller<Address, ActionMessage<Address>> {

    private ControllerContext<ActionMessage<Address>> controllerContext;

    /**
     * Returns the failure inside a task instead of throwing, so callers see it when the task
     * completes.
     */
    protected final <T> Task<T> NotSupportedError() {
        return Task.fromException(new NotSupportedException());
    }

    @Override
    public Task<Message<Address>> execute(ControllerContext<ActionMessage<Address>> controllerContext) {
        // Stored before dispatch so that the context is available through getControllerContext
        // while the request runs.
        setControllerContext(controllerContext);

        ActionMessage<Address> request = controllerContext.getRequest();
        if (!request.canExecute(this)) {
            return NotSupportedError();
        } else {
            return request.execute(this);
        }
    }

    public ControllerContext<? extends ActionMessage<Address>> getControllerContext() {
        return controllerContext;
    }

    public void setControllerContext(ControllerContext<ActionMessage<Address>> controllerContext) {
        this.controllerContext = controllerContext;
    }
}
