/*
 * Replaces the encounter that a host controller reports with the one that
 * EncounterValidationCache.getSafeIdentifier returns, for either an entity or an identifier.
 */
package com.brivitra.haiku.resources.infrastructure.encounter;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.encounter.EncounterValidationCache;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.messaging.controllers.ControllerContext;

class EncounterIdentifierResolver<IdentifierType extends Identifier, EntityType extends Entity> {

    private final EncounterAware<IdentifierType, EntityType> encounterAware;
    /**
     * The cache is fetched lazily on first use and then kept, so later calls reuse it even when a
     * different ControllerContext is passed.
     */
    private EncounterValidationCache resolver;

    /**
     * Resolves the encounters provided by a host that implements the EncounterAware interface.
     *
     * @param encounterAware our host class
     */
    EncounterIdentifierResolver(final EncounterAware<IdentifierType, EntityType> encounterAware) {
        this.encounterAware = encounterAware;
    }

    private EncounterValidationCache getResolver(final ControllerContext context) {
        if (resolver == null) {
            resolver = context.getDependencyResolver().getObject(EncounterValidationCache.class);
        }

        return resolver;
    }

    EncounterIdentifier resolveForEntity(final ControllerContext controllerContext, final EntityType entity) {
        // Anything the host throws here, such as the NotSupportedException from a default
        // encounterFromEntity, propagates before the cache is consulted.
        EncounterIdentifier identifier = this.encounterAware.encounterFromEntity(entity);

        return this.getResolver(controllerContext).getSafeIdentifier(identifier);
    }

    EncounterIdentifier resolveForIdentifier(final ControllerContext controllerContext, final IdentifierType identifier) {
        // Identifiers go through the same two steps: the host extracts the encounter, then the
        // cache supplies the identifier to use instead.
        EncounterIdentifier encounterIdentifier = this.encounterAware.encounterFromIdentifier(identifier);

        return this.getResolver(controllerContext).getSafeIdentifier(encounterIdentifier);
    }

}
