/*
 * Keeps validation results per encounter so that a later step can read them back and swap an
 * encounter identifier for the one the server supplied.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.encounter;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;

import java.util.HashMap;

public class EncounterValidationCache  {

    ////////////////////////////////////////////////////////////////////////////
    // Fields

    private HashMap<EncounterIdentifier, ValidationResultsEntity> results = new HashMap<>();

    ////////////////////////////////////////////////////////////////////////////
    // Public Methods

    public ValidationResultsEntity findResults(EncounterIdentifier eid) {
        String mrn = eid.PatientIdentifier.PatientID;
        String ctx = eid.EncounterDAT;

        // Scans every key comparing patient ID and encounter DAT instead of using HashMap lookup,
        // so any key with those two values matches; if several match, iteration order decides
        // which is returned.
        for (EncounterIdentifier cachedKey : results.keySet()) {
            if (cachedKey.PatientIdentifier.PatientID.equals(mrn) && cachedKey.EncounterDAT.equals(ctx)) {
                return results.get(cachedKey);
            }
        }

        return null;
    }

    public EncounterIdentifier getSafeIdentifier(EncounterIdentifier eid) {
        ValidationResultsEntity entity = findResults(eid);

        if (entity != null) {
            if (entity.safeEncounterIdentifier != null) {
                return entity.safeEncounterIdentifier;
            }
        }

        // Falls back to the given identifier when nothing is cached or the cached result holds no
        // replacement.
        return eid;
    }

    public void store(EncounterIdentifier eid, ValidationResultsEntity results) {
        this.results.put(eid, results);
    }
}
