/*
 * Contract for a trackboard screen that receives patients grouped by assignment, by group name or
 * by section. It also receives status text and detail maps keyed by patient, and can be cleared.
 * Because it extends LoadStateListener, every implementer also handles load failure, refresh,
 * retry and loading state.
 */
package com.brivitra.clinical.trackboard.adapter.listeners;

import com.brivitra.clinical.trackboard.model.AssignmentType;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import java.util.List;
import java.util.Map;

public interface TrackboardContract extends LoadStateListener {
  void clearPatients();

  void onLoadComplete();

  void setPatientStatus(Map<EDTrackboardPatient, String> map);

  void showGroupedPatients(AssignmentType assignment, List<EDTrackboardPatient> list);

  void showPatientDetails(AssignmentType assignment, Map<EDTrackboardPatient, ? extends Map<String, String>> map);

  void showPatientGroup(String group, List<EDTrackboardPatient> list);

  void showSectionPatients(String section, List<EDTrackboardPatient> list);
}
