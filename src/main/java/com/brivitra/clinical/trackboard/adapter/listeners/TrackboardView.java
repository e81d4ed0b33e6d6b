/*
 * Contract for a screen that shows patients with their view settings, reports the selected
 * patient, toggles its refreshing indicator and shows a message.
 */
package com.brivitra.clinical.trackboard.adapter.listeners;

import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientList;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.model.PatientList2;

import java.util.List;

public interface TrackboardView {
  void onPatientSelected(EDTrackboardPatient patient);

  void setRefreshing(boolean refreshing);

  void showMessage(String message);

  void showPatients(List<GetEDPatientList.ViewSettings> settings, PatientList2 patients);
}
