/*
 * Packs a demographics info entity and a first and last name into an Android Bundle, serializing
 * the entity under a fixed key and letting PatientNameParts write the name pair.
 */
package com.brivitra.patientmanagement.demographics;

import android.os.Bundle;

import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicsInfoEntity;

public final class DemographicsArguments {

    public static final Bundle createArguments(PatientDemographicsFragment2.FieldMapUtils fieldMapUtils, DemographicsInfoEntity demographicsInfo,
            String firstName, String lastName) {
        return buildArguments(fieldMapUtils, demographicsInfo, firstName, lastName);
    }

    private static final Bundle buildArguments(PatientDemographicsFragment2.FieldMapUtils fieldMapUtils, DemographicsInfoEntity demographicsInfo,
            String firstName, String lastName) {
        Bundle arguments = new Bundle();
        // Readers must fetch the entity back with the same "DemographicsInfo" key.
        arguments.putSerializable("DemographicsInfo", demographicsInfo);
        new PatientNameParts(firstName, lastName).saveToBundle(arguments);
        return arguments;
    }
}
