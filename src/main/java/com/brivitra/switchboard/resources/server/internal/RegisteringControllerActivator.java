/*
 * Creates a controller for each message from the identifier class of its address. Controller
 * classes are registered under the identifier class named by their IdentifierType annotation.
 * Local addresses are matched by the remote type they stand for.
 */
package com.brivitra.switchboard.resources.server.internal;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.messaging.Message;
import com.brivitra.switchboard.messaging.controllers.Controller;
import com.brivitra.switchboard.messaging.controllers.ControllerActivator;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import java.util.HashMap;
import java.util.Map;

public class RegisteringControllerActivator implements ControllerActivator<Identifier> {

    /// Variables
    private Map<Class, Class> controllerMap = new HashMap<>();

    @Override
    public Controller create(Message<Identifier> message) {
        Identifier address = message.getAddress();
        Class controllerClass = null;
        if (address instanceof LocalIdentifier)
            controllerClass = this.controllerMap.get(((LocalIdentifier)address).type);
        else
            controllerClass = this.controllerMap.get(address.getClass());

        // Any failure, including an address with no registered controller, leads to null instead
        // of an exception.
        try {
            return (Controller)controllerClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public <C extends Controller<?, ?>> void registerController(Class<C> controllerClass) {
        Class identifierClass = IdentifierType.Static.get(controllerClass);
        // Controllers without an IdentifierType value are rejected with IllegalArgumentException.
        if (identifierClass != null) {
            this.controllerMap.put(identifierClass, controllerClass);
        } else {
            throw new IllegalArgumentException("Controller must have associated identifier");
        }
    }
}
