package com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid;

import com.brivitra.switchboard.Entity;

/**
 * Represents one unknown Nid.
 */
public final class UnkNationalIdEntity extends Entity {
    /**
     * Fake identifier for Nid.
     */
    public String FakeIdentifierString;

    /**
     * Name associated with the unknown Nid.
     */
    public String Name;
}
