/*
 * Declares only getters, exposing a patient's ID, MRN, name, sex category, age text and birth
 * date.
 */
package com.brivitra.patientmanagement;

import com.brivitra.core.GenericCategory;

import java.util.Date;

public interface PatientInfo {
    String getAgeText();

    Date getDateOfBirth();

    String getDateOfBirthText();

    String getID();

    String getMRN();

    String getName();

    GenericCategory getSex();
}
