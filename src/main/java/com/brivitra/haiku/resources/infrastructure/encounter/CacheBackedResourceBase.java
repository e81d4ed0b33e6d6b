package com.brivitra.haiku.resources.infrastructure.encounter;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;

/**
 * This controller disables the functionality of the put method as defined in the @link ServiceBoundController
 * <p>
 * Any classes extending this base indicates the controller performs work on an encounter.
 *
 * @param <IdentifierType> the identifier type for the resource
 * @param <EntityType>     the entity type for the resource
 */
public abstract class CacheBackedResourceBase<IdentifierType extends Identifier, EntityType extends Entity>
    extends EncounterResourceBase<IdentifierType, EntityType> implements EncounterAware<IdentifierType, EntityType> {

    /**
     * Kept separate because the parent's resolver is private. It caches its own
     * EncounterValidationCache on first use.
     */
    private final EncounterIdentifierResolver<IdentifierType, EntityType> resolver =
        new EncounterIdentifierResolver<IdentifierType, EntityType>(this);

    /**
     * Disable the regular put method.
     */
    @Override
    public final Task<Void> putWithEncounter(final IdentifierType identifier,
                                             final EncounterIdentifier encounter,
                                             final EntityType entity) {
        // The parent's put is final and always calls this method, so a put on any subclass yields
        // this error. Writes must go through putAction instead.
        return NotSupportedError();
    }

    /**
     * Finalized putAction. Ensures a properly resolved encounter is provided to <code>putActionWithEncounter</code>.
     *
     * @param identifier      the resource identifier
     * @param entityToInvalid the resource content in the message
     * @return the task resulting in the response messages
     */
    @Override
    public final Task<MultiResponseMessage> putAction(
        final IdentifierType identifier, final ResourceContent<EntityType> entityToInvalid) {

        // As with put, the encounter is resolved from the identifier. The subclass sees only the
        // validated encounter.
        return this.putActionWithEncounter(
            identifier,
            resolver.resolveForIdentifier(getControllerContext(), identifier),
            entityToInvalid);
    }

    /**
     * @param identifier The host identifier
     * @param encounter  the fixed encounter object
     * @param entity     the entity in the message
     * @return the task resulting in the response messages
     */
    public abstract Task<MultiResponseMessage> putActionWithEncounter(
        final IdentifierType identifier,
        final EncounterIdentifier encounter,
        final ResourceContent<EntityType> entity);

}
