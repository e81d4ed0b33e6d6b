package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.switchboard.Entity;

/**
 * ZipPatterns is a plain string array with no checks applied here.
 */
public final class ZipCodeSettingsEntity extends Entity {
    public String[]ZipPatterns;
}
