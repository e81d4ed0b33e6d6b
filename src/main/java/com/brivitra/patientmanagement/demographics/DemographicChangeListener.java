/*
 * Callback that receives a field name and its new string value.
 */
package com.brivitra.patientmanagement.demographics;

public interface DemographicChangeListener {
    void onValueChanged(String field, String value);
}
