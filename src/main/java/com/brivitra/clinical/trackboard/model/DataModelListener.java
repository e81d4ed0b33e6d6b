package com.brivitra.clinical.trackboard.model;

import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientList;

import java.util.List;

/**
 * Receives notifications about displayed data.
 */
public interface DataModelListener {

    /**
     *
     * @param errorMessage The error message that was received by the data model.
     */
    void onError(String errorMessage);

    /**
     *
     * @param patientList The updated patient list.
     * @param viewSettings The view settings received with the patient list.
     */
    void onDataUpdated(PatientList2 patientList, List<GetEDPatientList.ViewSettings> viewSettings);
}
