/*
 * Receives a loaded patient list together with its view settings and a flag for whether
 * unassigning is allowed, or an error message on failure.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import java.util.List;

public interface PatientListCallback {
    void onError(String err_msg);

    void onPatientListLoaded(List<GetEDPatientList.ViewSettings> viewSettings, List<EDTrackboardPatient> patients, boolean allowUnassign);
}
