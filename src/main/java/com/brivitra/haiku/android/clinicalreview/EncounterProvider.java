/*
 * Narrows PatientContext to a type that offers the current encounter.
 */
package com.brivitra.haiku.android.clinicalreview;

import com.brivitra.haiku.android.infrastructure.Encounter;

public interface EncounterProvider extends PatientContext {
    /**
     * Gets the current patient encounter.
     */
    @Override
    Encounter getEncounter();
}
