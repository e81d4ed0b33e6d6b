/*
 * Lets a resource client delegate answer errors and status changes itself when it also implements
 * the matching responder interface.
 */
package com.brivitra.haiku.android.infrastructure;

import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.resources.ResourceErrorResponder;
import com.brivitra.switchboard.resources.ResourceResponderStrategy;
import com.brivitra.switchboard.resources.ResourceStatus;
import com.brivitra.switchboard.resources.ResourceStatusResponder;

import java.util.Locale;

/**
 * Resource Responder Strategy for identifying if Client Delegate also implements Error and/or
 * Status Responders.
 */
public class DelegateResponderStrategy implements ResourceResponderStrategy
{
    @Override
    public ResourceErrorResponder findErrorResponder(ResourceClientDelegate delegate, ResourceError error) {
        // The error argument plays no part in the choice; null means no responder.
        if(delegate instanceof ResourceErrorResponder){
            return (ResourceErrorResponder)delegate;
        }
        return null;
    }

    @Override
    public ResourceStatusResponder findStatusResponder(ResourceClientDelegate delegate, ResourceStatus status) {
        // Same rule as for errors: the delegate itself, or null.
        if(delegate instanceof ResourceStatusResponder){
            return (ResourceStatusResponder) delegate;
        }
        return null;
    }

    @Override
    public void updateLocale(Locale locale) {
        // No-op, since this does not cache anything.
    }
}
