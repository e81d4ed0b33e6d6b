package com.brivitra.haiku.android.infrastructure;

import java.io.Serializable;

/**
 * An encounter identified by its patient ID and encounter DAT.
 */
public interface PatientEncounter2 extends HasAdditionalEncounters, Serializable
{
    /**
     * Together with getEncounterDAT, identifies the encounter.
     */
    String getPatientID();

    String getEncounterDAT();
}
