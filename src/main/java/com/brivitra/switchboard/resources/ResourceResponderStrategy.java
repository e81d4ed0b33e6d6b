package com.brivitra.switchboard.resources;

import java.util.Locale;

/**
 * A Resource Responder Strategy is used to find responders for the client function
 */
public interface ResourceResponderStrategy {

    /**
     * Returns the responder for a resource error update
     *
     * @param delegate The Resource Client Delegate
     * @param error The Resource Error
     * @return The error responder
     */
    ResourceErrorResponder findErrorResponder(ResourceClientDelegate delegate, ResourceError error);

    /**
     * Returns the responder for a resource status update
     *
     * @param delegate The Resource Client Delegate
     * @param status   The Resource Status
     * @return The status responder
     */
    ResourceStatusResponder findStatusResponder(ResourceClientDelegate delegate, ResourceStatus status);

    /**
     * Updates the locale used by the responders
     *
     * @param locale The Locale
     */
    void updateLocale(Locale locale);
}
