/*
 * Identifies an encounter's admin info by wrapping an EncounterIdentifier, passing the same
 * instance to the base class and keeping it in the public field. Its URI is the wrapped
 * encounter's URI unchanged.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class AdminInfoIdentifier extends Identifier {

    public final EncounterIdentifier EncounterIdentifier;

    /**
     * Builds the encounter identifier from csn and date, then delegates to the other constructor.
     */
    public AdminInfoIdentifier(String csn, String date) {
        this(new EncounterIdentifier(csn, date));
    }

    public AdminInfoIdentifier(EncounterIdentifier encounterIdentifier) {
        super(encounterIdentifier);
        this.EncounterIdentifier = encounterIdentifier;
    }

    @Override
    public AdminInfoIdentifier copy() {
        return new AdminInfoIdentifier(this.EncounterIdentifier.copy());
    }

    @Override
    public String getURI() {
        return this.EncounterIdentifier.getURI();
    }
}
