/*
 * Answers whether a demographic field key counts as visible by looking up its FieldEntity in a map
 * of fields. isVisible delegates to a private helper that returns true for keys missing from the
 * map and for fields whose status is Hidden, and false otherwise.
 */
package com.brivitra.patientmanagement.demographics;

import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldStatus;
import com.brivitra.haiku.resources.patientmanagement.editpatient.FieldEntity;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class FieldVisibility {

    public static boolean isVisible(
            @NotNull Map<DemographicFieldKey, FieldEntity> mapEntries,
            @NotNull DemographicFieldKey key) {
        return isNotHiddenIn(mapEntries, key);
    }

    // True when the key is absent from the map or its field is hidden.
    private static boolean isNotHiddenIn(
            @NotNull Map<DemographicFieldKey, FieldEntity> mapEntries,
            @NotNull DemographicFieldKey key) {
        if (mapEntries.containsKey(key)) {
            FieldEntity entity = mapEntries.get(key);
            // A key mapped to a null entity gives a null status, which is not Hidden, so the
            // helper returns false.
            DemographicFieldStatus status =
                    entity != null ? entity.Status : null;
            return status == DemographicFieldStatus.Hidden;
        } else {
            // An absent key gives true without any lookup.
            return true;
        }
    }
}
