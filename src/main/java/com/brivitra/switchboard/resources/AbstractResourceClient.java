package com.brivitra.switchboard.resources;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;

/**
 * Base implementation for a resource client.
 *
 * @param <EntityType> The type of the entity for the resource
 */
public abstract class AbstractResourceClient<IdentifierType extends Identifier, EntityType extends Entity> implements ResourceClient<EntityType> {

    private final IdentifierType identifier;
    private ResourceResponderStrategy responderStrategy;
    private ResourceClientDelegate<EntityType> delegate;
    private boolean active;

    protected AbstractResourceClient(IdentifierType identifier, ResourceResponderStrategy responderStrategy) {
        this.identifier = identifier;
        this.responderStrategy = responderStrategy;
        delegate = null;
        active = false;
    }

    /** Sets the activity state of the client. */
    private void setActive(boolean active) {
        // Only real transitions fire didActivate or didDeactivate; repeated calls with the same
        // state do nothing.
        if (this.active == active) return;
        this.active = active;
        if (active) {
            didActivate();
        } else {
            didDeactivate();
        }
    }

    /** Notifies the delegate that the subject of the client has updated. */
    protected void entityUpdated(EntityType entity, ResourceStatus status) {
        // Updates arriving with no delegate are dropped.
        if (delegate == null) return;
        delegate.updated(entity, status);
    }

    /** Notifies the delegate that an error has occurred. */
    protected void errorUpdated(ResourceError error) {
        // An error needs both a delegate and a strategy; without a responder it is dropped and no
        // revert happens.
        if (delegate == null || responderStrategy == null) return;
        ResourceErrorResponder responder = responderStrategy.findErrorResponder(delegate, error);
        if (responder != null) {
            // Transient errors revert local changes before the responder is told; of the error
            // types, only UserError is transient.
            if (error != null && error.getType().isTransient()) revert();
            responder.resourceErrorUpdate(getIdentifier(), error);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Deactivates on garbage collection, so didDeactivate also runs when the delegate was
        // never cleared.
        setActive(false);
    }

    @Override
    public final ResourceClientDelegate<EntityType> getDelegate() {
        return delegate;
    }

    @Override
    public final IdentifierType getIdentifier() {
        return identifier;
    }

    @Override
    public final void setDelegate(ResourceClientDelegate<EntityType> delegate) {
        // The same delegate is a no-op. Otherwise the client deactivates, swaps, and reactivates
        // only for a non-null delegate, so a replacement fires a deactivate/activate pair.
        if (this.delegate == delegate) return;
        setActive(false);
        this.delegate = delegate;
        setActive(delegate != null);
    }

    /** Notifies the delegate that the status of the subject has been updated. */
    protected void statusUpdated(ResourceStatus status) {
        if (delegate == null || responderStrategy == null) return;
        ResourceStatusResponder responder = responderStrategy.findStatusResponder(delegate, status);
        if (responder != null) {
            responder.resourceStatusUpdate(getIdentifier(), status);
        }
    }

    /** Called when the client becomes active. */
    protected abstract void didActivate();

    /** Called when the client becomes inactive. */
    protected abstract void didDeactivate();

    @Override
    public abstract void invalidate();

    @Override
    public abstract void purge();

    @Override
    public abstract void put(EntityType entity);

    public abstract void revert();
}
