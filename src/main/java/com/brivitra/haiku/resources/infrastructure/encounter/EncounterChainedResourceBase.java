package com.brivitra.haiku.resources.infrastructure.encounter;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.messaging.exceptions.NotSupportedException;
import com.brivitra.switchboard.resources.server.internal.LocalIdentifier;

/**
 * A chained put whose request is built with an encounter that has been resolved from the
 * identifier.
 */
public abstract class EncounterChainedResourceBase<IdentifierType extends Identifier, EntityType extends Entity, ResponseType>
    extends ChainedPutResourceBase<IdentifierType, EntityType, ResponseType> implements EncounterAware<IdentifierType, EntityType> {

    /**
     * This resolver is separate from any in other bases and caches its own
     * EncounterValidationCache.
     */
    private EncounterIdentifierResolver<IdentifierType, EntityType> resolver =
        new EncounterIdentifierResolver<IdentifierType, EntityType>(this);

    @Override
    public EncounterIdentifier encounterFromEntity(final EntityType entity) {
        // The default throws, so create fails during resolution unless this is overridden.
        throw new NotSupportedException();
    }

    /**
     * Finalized create. Passes a properly resolved encounter to the unfinalized create and returns its
     * identifier task.
     *
     * @param entity          the entity to create.
     * @param localIdentifier the local identifier for this entity.
     * @return the task resulting in a remote identifier
     */
    @Override
    public final Task<IdentifierType> create(final EntityType entity, final LocalIdentifier localIdentifier) {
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

    @Override
    protected final Task<ResponseType> buildRequest(final IdentifierType identifier, final EntityType entity) {
        // buildRequest is final here, so every chained put in a subclass is built with the
        // resolved encounter rather than the raw one.
        return this.buildRequestWithEncounter(
            identifier,
            resolver.resolveForIdentifier(getControllerContext(), identifier), entity);
    }

    /**
     * @param identifier host identifier
     * @param encounter  the resolved encounter
     * @param entity     the host entity
     * @return a task that can be used to verify the data was saved successfully
     */
    protected abstract Task<ResponseType> buildRequestWithEncounter(
        final IdentifierType identifier, final EncounterIdentifier encounter, final EntityType entity);

}
