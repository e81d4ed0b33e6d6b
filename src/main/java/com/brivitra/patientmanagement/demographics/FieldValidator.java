/*
 * Contract that checks a whole list of field entities and returns one boolean result.
 */
package com.brivitra.patientmanagement.demographics;

import com.brivitra.haiku.resources.patientmanagement.editpatient.FieldEntity;

import java.util.ArrayList;

public interface FieldValidator {
    boolean validateFields(ArrayList<FieldEntity> allFields);
}
