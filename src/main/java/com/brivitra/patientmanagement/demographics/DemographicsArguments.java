package com.brivitra.patientmanagement.demographics;

import android.os.Bundle;

import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicsInfoEntity;

public final class DemographicsArguments {

    /**
     * Only the demographics info and the two patient name parts go into the bundle. The reading
     * side must use the key "DemographicsInfo".
     */
    public static final Bundle createArguments(PatientDemographicsFragment2.FieldMapUtils fieldMapUtils, DemographicsInfoEntity demographicsInfo,
            String patientName1, String patientName2) {
        return buildArguments(fieldMapUtils, demographicsInfo, patientName1, patientName2);
    }

    private static final Bundle buildArguments(PatientDemographicsFragment2.FieldMapUtils fieldMapUtils, DemographicsInfoEntity demographicsInfo,
            String patientName1, String patientName2) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("DemographicsInfo", demographicsInfo);
        // PatientNameParts writes both name parts into the bundle under its own keys.
        new PatientNameParts(patientName1, patientName2).saveToBundle(arguments);
        return arguments;
    }
}
