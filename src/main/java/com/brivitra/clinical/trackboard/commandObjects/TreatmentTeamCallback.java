/*
 * Receives treatment team save and undo outcomes, each as a message plus the patients that
 * succeeded, or a separate error message for each operation.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import java.util.List;

public interface TreatmentTeamCallback {
    void onSaveError(String err_msg);

    void onSaveSuccess(String message, List<SaveTreatmentTeam.SuccessfulPatient> successfulPatients);

    void onUndoSuccess(String message, List<UndoTreatmentTeam.SuccessfulPatient> successfulPatients);

    void onUndoError(String err_msg);
}
