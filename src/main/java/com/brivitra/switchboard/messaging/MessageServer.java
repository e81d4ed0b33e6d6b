package com.brivitra.switchboard.messaging;

import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.support.DependencyResolver;
import com.brivitra.switchboard.support.DependencyScope;

import java.util.HashMap;
import java.util.Map;

/**
 * A Message Server is used to route messages from a source to a destination.
 * This is essentially a context for any messages that the server routes to message handlers
 */
public class MessageServer<Address> extends ChainedMessageHandler<Address> {

    /**
     * The key to a property that stores the Dependency Resolver to be used by any of the active Controllers.
     */
    public static final String PROP_DEPENDENCY_RESOLVER = "PROP_DEPENDENCY_RESOLVER";

    private int outstandingTasks = 0;
    final DependencyResolver dependencyResolver;
    final Map<String, Object> properties;

    /**
     * Constructs the message server.
     *
     * @param next             the next message handler to send messages to
     * @param resolver         the dependency resolver
     * @param initialProperties the initial set of properties
     */
    public MessageServer(MessageHandler next, DependencyResolver resolver, Map<String, Object> initialProperties) {
        // The raw MessageHandler lets a handler of any address type be passed without a check.
        super(next);
        this.dependencyResolver = resolver;
        // Copies initialProperties, so later changes by the caller are not seen; a null map throws
        // here.
        this.properties = new HashMap<>(initialProperties);
    }

    public boolean isBusy() {
        return outstandingTasks != 0;
    }

    @Override
    public Task<Message<Address>> send(Message<Address> request) {
        // Every request gets a fresh DependencyScope over this server's resolver, replacing any
        // earlier value; ControllerContext reads it back under this key.
        request.setProperty(PROP_DEPENDENCY_RESOLVER, new DependencyScope(dependencyResolver));
        return super.send(request);
    }
}
