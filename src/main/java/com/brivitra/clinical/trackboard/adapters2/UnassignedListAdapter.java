/*
 * Abstract RecyclerView adapter for patients without a treatment team, built on
 * TrackboardAdapter's model manager. getPatients, removePatientAt and insertPatient each read or
 * change that model manager. Each then reports the patients involved to the optional treatment
 * team listener, tagged AssignmentType.Assign. Every row reports the same Unassigned view type.
 */
package com.brivitra.clinical.trackboard.adapters2;

import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.clinical.trackboard.adapter.TrackBoardSelectionDiffUtil;
import com.brivitra.clinical.trackboard.adapter.TrackboardAdapter;
import com.brivitra.clinical.trackboard.adapter.TrackboardViewType;
import com.brivitra.clinical.trackboard.adapter.listeners.TrackboardContract;
import com.brivitra.clinical.trackboard.model.AssignmentType;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class UnassignedListAdapter<TBPatientRowViewHolder extends PatientRowViewHolder>
        extends TrackboardAdapter<TBPatientRowViewHolder> {

  /**
   * Creates a new instance of the Unassigned ListAdapter
   *
   * @param localizer The localizer for the adapter
   */
  public UnassignedListAdapter(
          @NotNull LocaleFormatting localizer,
          @NotNull TrackBoardSelectionDiffUtil trackBoardDiffUtil) {
    super(localizer, trackBoardDiffUtil);
    Intrinsics.checkNotNullParameter(localizer, "localizer");
    Intrinsics.checkNotNullParameter(trackBoardDiffUtil, "trackBoardDiffUtil");
  }

  @Override
  public void clearState() {
    // Resets state by handing this adapter to initTreatmentTeamModel.
    initTreatmentTeamModel(this);
  }

  @NotNull
  @Override
  public List<EDTrackboardPatient> getPatients() {
    // The listener may be null, in which case both notifications in this method are skipped. When
    // it is present, it hears that loading is complete before the selection is read.
    TrackboardContract treatmentTeamListener = getTreatmentTeamListener();
    if (treatmentTeamListener != null) {
      treatmentTeamListener.onLoadComplete();
    }

    // Collects the patients at the model manager's selected indices. They are reported as an
    // Assign group and then returned.
    List<EDTrackboardPatient> patient =
            getModelManager().selectPatients(getModelManager().getSelectedIndices());
    TrackboardContract trackBoardListenerTmp = getTreatmentTeamListener();
    if (trackBoardListenerTmp != null) {
      trackBoardListenerTmp.showGroupedPatients(AssignmentType.Assign, patient);
    }
    return patient;
  }

  @NotNull
  public final List<EDTrackboardPatient> removePatientAt(int position) {
    // Looks up the patient at position through the same selectPatients call, using a one-element
    // index list. The resulting list is reported as an Assign group and returned.
    final List<EDTrackboardPatient> removedPatients =
            getModelManager().selectPatients(CollectionsKt.listOf(position));
    TrackboardContract trackBoardListenerTmp = getTreatmentTeamListener();
    if (trackBoardListenerTmp != null) {
      trackBoardListenerTmp.showGroupedPatients(AssignmentType.Assign, removedPatients);
    }
    // Tells RecyclerView that the row at position is gone, so later rows shift up by one.
    notifyItemRemoved(position);
    return removedPatients;
  }

  @Nullable
  public final Integer insertPatient(@Nullable EDTrackboardPatient patient) {
    if (patient == null) {
      return null;
    }
    // Stays 0 when addPatients returns no positions. Otherwise it ends as the last position
    // returned: for example, positions [4] notify row 4 and return 4.
    int insertedPosition = 0;
    Iterator<Integer> positions = getModelManager().getPatientList().addPatients(CollectionsKt.listOf(patient)).iterator();

    while (positions.hasNext()) {
      insertedPosition = ((Number) positions.next()).intValue();
      this.notifyItemInserted(insertedPosition);
    }
    // The patient maps to an empty map in an insertion-ordered map. That map is marked as pending
    // undo and passed to the listener's details callback.
    Map assignments = new LinkedHashMap<>();
    assignments.put(patient, MapsKt.emptyMap());
    getModelManager().markPendingUndo(assignments);
    TrackboardContract trackBoardListenerTmp = getTreatmentTeamListener();
    if (trackBoardListenerTmp != null) {
      trackBoardListenerTmp.showPatientDetails(AssignmentType.Assign, assignments);
    }
    return insertedPosition;
  }

  @Override
  public int getItemViewType(int position) {
    // Every position reports the same Unassigned view type value.
    return TrackboardViewType.Unassigned.getValue();
  }

}
