/*
 * Extends Patient and offers a static conversion of any Patient into a PLPatient for the patient
 * list model.
 */
package com.brivitra.patientmanagement.patientlist.legacy.model;

import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;

import java.util.HashMap;

/**
 * Legacy patient type that can be converted to a `PLPatient`.
 */
public class LegacyPatient extends Patient
{
    public LegacyPatient()
    {
        super();
        new HashMap<String, String>();
    }

    @Deprecated
    public static PLPatient convertToPLPatient(Patient legacyPatient)
    {
        // Only ID, name and DAT are copied; every other field of the new PLPatient keeps its
        // default value.
        PLPatient newPLPatient = new PLPatient();
        newPLPatient.setID(legacyPatient.getID());
        newPLPatient.setName(legacyPatient.getName());
        newPLPatient.setDAT(legacyPatient.getDAT());
        return newPLPatient;
    }
}
