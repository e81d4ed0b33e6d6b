/*
 * Lets a controller report which encounter an entity or identifier belongs to, so that
 * EncounterIdentifierResolver can pass it to the validation cache.
 */
package com.brivitra.haiku.resources.infrastructure.encounter;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;

public interface EncounterAware<IdentifierType extends Identifier, EntityType extends Entity> {

    EncounterIdentifier encounterFromEntity(EntityType entity);

    EncounterIdentifier encounterFromIdentifier(IdentifierType identifier);

}
