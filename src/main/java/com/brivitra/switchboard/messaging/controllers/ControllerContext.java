package com.brivitra.switchboard.messaging.controllers;

import com.brivitra.switchboard.messaging.Message;
import com.brivitra.switchboard.messaging.MessageServer;
import com.brivitra.switchboard.support.DependencyResolver;

/**
 * A context for the Controller which contains information about the services where the request is executing as well as additional context
 *
 */
public class ControllerContext<RequestMessageType extends Message<?>> {

    private RequestMessageType request;
    private DependencyResolver dependencyResolver;

    public ControllerContext(RequestMessageType request) {
        this.request = request;
        // The resolver comes from the property MessageServer sets, so a request that never passed
        // through one gets null. The cast fails if that property holds another type.
        this.dependencyResolver = (DependencyResolver) request.getProperty(MessageServer.PROP_DEPENDENCY_RESOLVER);
    }

    public DependencyResolver getDependencyResolver() {
        return dependencyResolver;
    }

    public RequestMessageType getRequest() {
        return request;
    }

    public void setDependencyResolver(DependencyResolver dependencyResolver) {
        this.dependencyResolver = dependencyResolver;
    }

    public void setRequest(RequestMessageType request) {
        this.request = request;
    }
}
