/*
 * Receives loaded views as a message, view settings, patients and a flag for whether unassigning
 * is allowed, or an error message on failure.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import java.util.List;

public interface TrackboardListCallback {
    void onError(String err_msg);

    void onViewsLoaded(String message, List<GetEDPatientList.ViewSettings> viewSettings, List<EDTrackboardPatient> patients, boolean allowUnassign);
}
