/*
 * Chooses who handles a client delegate's resource errors and status updates. Errors that are
 * missing, or retryable and not user errors, go to the single ResourceErrorMessenger built from
 * the context when the strategy is created. Other errors, and every status update, go to the
 * delegate itself when it implements the matching responder interface, and to no one otherwise.
 * Locale changes are passed to the messenger so its messages follow the new locale.
 */
package com.brivitra.haiku.android.infrastructure;

import android.content.Context;

import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.resources.ResourceErrorResponder;
import com.brivitra.switchboard.resources.ResourceResponderStrategy;
import com.brivitra.switchboard.resources.ResourceStatus;
import com.brivitra.switchboard.resources.ResourceStatusResponder;

import java.util.Locale;

/**
 * Picks the responders for resource errors and status updates, falling back to a shared
 * {@link ResourceErrorMessenger} for errors.
 */
public class DefaultResponderStrategy implements ResourceResponderStrategy
{
    public DefaultResponderStrategy(Context context)
    {
        responder = new ResourceErrorMessenger(context);
    }

    private final ResourceErrorMessenger responder;

    @Override
    public ResourceErrorResponder findErrorResponder(ResourceClientDelegate delegate, ResourceError resourceError)
    {
        // A null error makes this false, and hasErrorType is also false for null, so a null error
        // goes to the shared messenger.
        boolean delegateWantsResponder = resourceError != null && !resourceError.isRetryable();
        // Examples: a retryable error of a non-user type goes to the messenger; a non-retryable
        // error goes to the delegate; a retryable UserError also goes to the delegate.
        if ((!delegateWantsResponder) && !hasErrorType(resourceError, ResourceError.Type.UserError))
        {
            //Missing or retryable errors that are not user errors go to the shared responder
            return responder;
        }
        // Null when the delegate does not implement ResourceErrorResponder, so such an error gets
        // no responder from this strategy.
        return ResourceErrorResponder.class.isInstance(delegate)
                ? ResourceErrorResponder.class.cast(delegate)
                : null;
    }

    @Override
    public ResourceStatusResponder findStatusResponder(ResourceClientDelegate delegate, ResourceStatus status)
    {
        // Every status update is handled the same way whatever its status: the delegate if it can
        // respond, else null.
        return ResourceStatusResponder.class.isInstance(delegate)
                ? (ResourceStatusResponder)delegate : null;
    }

    @Override
    public void updateLocale(Locale locale)
    {
        responder.updateLocale(locale);
    }

    private static boolean hasErrorType(ResourceError resourceError, ResourceError.Type type)
    {
        return resourceError != null && resourceError.getType() == type;
    }
}
