/*
 * Contract for a view that draws a patient list from view settings and reports taps. It also
 * scrolls to a position, sets the empty-state text and takes a header view.
 */
package com.brivitra.clinical.trackboard.adapter.listeners;

import android.view.View;

import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientList;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.model.PatientList2;

import java.util.List;

public interface PatientListView {
  boolean hasVisiblePatients(List<GetEDPatientList.ViewSettings> settings);

  void onPatientTapped(EDTrackboardPatient patient);

  void scrollToPosition(int position);

  void setEmptyMessage(String message);

  void showPatientList(List<GetEDPatientList.ViewSettings> settings, PatientList2 patients, boolean refresh);

  void attachHeaderView(View view);
}
