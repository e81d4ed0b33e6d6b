/*
 * Receives a treatment team save result as a message, the patients saved successfully and the
 * loaded patients, or an error message.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import java.util.List;

public interface TreatmentTeamSaveCallback {
    void onError2(String err_msg);

    void onSaved(String message, List<SaveTreatmentTeam.SuccessfulPatient> successfulPatients, List<EDTrackboardPatient> loadedPatients);
}
