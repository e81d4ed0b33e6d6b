package com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid;

import com.brivitra.switchboard.Entity;

import java.util.List;

/**
 * Entity with information about how to interact with the national identifier field.
 */
public final class NtnlIdSettingsEntity extends Entity {
    /**
     * Fake identifier for the first unknown Nid.
     */
    public String GhostNid;
    
    /**
     * Label for the field.
     */
    public String NationalIdentifierLabel;

    /**
     * Patterns for the national identifier.
     */
    public List<String> NationalIdentifierPatterns;

    /**
     * List of unknown Nids.
     */
    public List<UnkNationalIdEntity> UnknownNationalIdentifiers;
}
