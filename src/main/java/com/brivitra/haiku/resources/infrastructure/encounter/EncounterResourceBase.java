package com.brivitra.haiku.resources.infrastructure.encounter;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.messaging.exceptions.NotSupportedException;
import com.brivitra.switchboard.resources.server.internal.LocalIdentifier;
import app.offline.controller.ServiceBoundController;

/**
 * Any class extending this base indicates the controller performs work on an encounter. The encounter provided by
 * an entity or identifier is resolved before it is passed to the create and put implementations.
 *
 * @param <IdentifierType> the type of resource object this controller uses
 * @param <EntityType>     the type of resource object this controller outputs
 */
public abstract class EncounterResourceBase<IdentifierType extends Identifier, EntityType extends Entity>
    extends ServiceBoundController<IdentifierType, EntityType> implements EncounterAware<IdentifierType, EntityType> {

    /**
     * Constructed with this during field initialisation. The resolver only stores the reference,
     * and calls back only when create or put runs.
     */
    private EncounterIdentifierResolver<IdentifierType, EntityType> resolver =
        new EncounterIdentifierResolver<IdentifierType, EntityType>(this);

    /**
     * Override and provide the encounter this entity is associated with such that it can be appropriately resolved
     * prior to being passed to the <code>createWithEncounter</code> method.
     *
     * You must override this method when using the create method. Otherwise, there will be no way to fix the entity
     * prior to making the call to <code>create</code>
     *
     * @param entity the host entity
     * @return the encounter to resolve
     */
    @Override
    public EncounterIdentifier encounterFromEntity(final EntityType entity) {
        // Unless this is overridden, create throws NotSupportedException while resolving the
        // encounter, before createWithEncounter is ever reached.
        throw new NotSupportedException();
    }

    /**
     * Finalized create. Ensures a properly resolved encounter is provided to the unfinalized create.
     *
     * @param entity          the entity to create.
     * @param localIdentifier the local identifier for this entity.
     * @return the task resulting in a remote identifier
     */
    @Override
    public final Task<IdentifierType> create(final EntityType entity, final LocalIdentifier localIdentifier) {
        // create is final, so subclasses cannot skip the resolution. The encounter is resolved
        // from the entity, not from an identifier.
        return this.createWithEncounter(
            entity,
            resolver.resolveForEntity(getControllerContext(), entity),
            localIdentifier);
    }

    /**
     * By default, creates are not supported. Override this method to add support.
     *
     * @param entity          the entity to create.
     * @param encounter       the encounter to use
     * @param localIdentifier the local identifier for this entity.
     * @return the task resulting in a remote identifier
     */
    @SuppressWarnings("WeakerAccess")
    protected Task<IdentifierType> createWithEncounter(final EntityType entity,
                                                       final EncounterIdentifier encounter,
                                                       final LocalIdentifier localIdentifier) {
        throw new NotSupportedException();
    }

    /**
     * Finalized put. Ensures a properly resolved encounter is provided to the unfinalized put.
     *
     * @param identifier the identifier to put
     * @param entity     the entity to save.
     * @return the task performing this work
     */
    @Override
    public final Task<Void> put(final IdentifierType identifier, final EntityType entity) {
        // put resolves the encounter from the identifier through encounterFromIdentifier, which
        // this class does not implement. Every concrete subclass must supply it.
        return this.putWithEncounter(
            identifier,
            resolver.resolveForIdentifier(getControllerContext(), identifier),
            entity);
    }

    /**
     * This put must be implemented in the same manner as you might expect an unfinalized <code>put</code> to be.
     *
     * @param identifier the host identifier
     * @param encounter  the encounter to use
     * @param entity     the entity to save
     * @return the task performing this work
     */
    @SuppressWarnings("WeakerAccess")
    public abstract Task<Void> putWithEncounter(final IdentifierType identifier,
                                                final EncounterIdentifier encounter,
                                                final EntityType entity);

}
