/*
 * Builds controllers for the offline server from the fixed secondary controller list, keyed by the
 * identifier type each controller declares. Lookup uses a LocalIdentifier's own type field, or
 * otherwise the identifier's runtime class. Types with no mapping fall back to an
 * OfflineResourceController.
 */
package app.resources.registry;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.messaging.Message;
import com.brivitra.switchboard.messaging.controllers.Controller;
import com.brivitra.switchboard.messaging.controllers.ControllerActivator;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.server.internal.LocalIdentifier;
import app.offline.controller.OfflineResourceController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class IdentifierControllerActivator implements ControllerActivator<Identifier> {

    /**
     * Maps an identifier type to the controller class that serves it. It is filled once at class
     * load and then wrapped read-only.
     */
    private static final Map<Class, Class> controllerTypes;

    static {
        Map<Class, Class> map = new HashMap<Class, Class>();
        for (Class controller : ResourceControllers.secondaryControllers) {
            Class identifier = IdentifierType.Static.get(controller);
            // A secondary controller without an identifier type makes this initializer throw, so
            // the class fails to load with an ExceptionInInitializerError.
            if (identifier == null) {
                throw new IllegalArgumentException("Controller must have associated identifier");
            }
            // A later controller with the same identifier type overwrites an earlier one.
            map.put(identifier, controller);
        }
        controllerTypes = Collections.unmodifiableMap(map);
    }

    @Override
    public Controller create(Message<Identifier> message) {
        Identifier identifier = message.getAddress();
        // A LocalIdentifier carries the type it stands for, so its type field is used instead of
        // its own class.
        Class idType = (identifier instanceof LocalIdentifier) ? ((LocalIdentifier) identifier).type : identifier.getClass();
        if (controllerTypes.containsKey(idType)) {
            try {
                Class controller = controllerTypes.get(idType);
                // A fresh instance is made through the no-argument constructor on each call.
                return (Controller) controller.newInstance();
            } catch (Exception e) {
                // Any failure to instantiate, including a missing or inaccessible constructor,
                // yields null rather than the offline fallback.
                return null;
            }
        }

        // Unmapped identifier types still get a controller, so create returns null only when
        // instantiation of a mapped class fails.
        return new OfflineResourceController<>();
    }
}
