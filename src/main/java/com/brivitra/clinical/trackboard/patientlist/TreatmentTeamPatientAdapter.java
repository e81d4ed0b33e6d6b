/*
 * Shared base for the nursing and lab/rad treatment-team adapters, which supply the row holder and
 * the diff rule. Unassignment goes through the model manager: getPatients groups the selected
 * indices and unassignAt a single position, each handing the group to the treatment-team listener
 * as Unassign. assignPatient re-adds one patient, records it for undo and reports it. Every row
 * reports the MyPatient view type.
 */
package com.brivitra.clinical.trackboard.patientlist;

import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.clinical.trackboard.adapter.TrackBoardSelectionDiffUtil;
import com.brivitra.clinical.trackboard.adapter.TrackboardAdapter;
import com.brivitra.clinical.trackboard.adapter.TrackboardViewType;
import com.brivitra.clinical.trackboard.adapter.listeners.TrackboardContract;
import com.brivitra.clinical.trackboard.model.AssignmentType;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class TreatmentTeamPatientAdapter<TBPatientRowViewHolder extends PatientRowViewHolder> extends TrackboardAdapter<TBPatientRowViewHolder> {
    public TreatmentTeamPatientAdapter(LocaleFormatting localizer, TrackBoardSelectionDiffUtil trackBoardDiffUtil) {
        super(localizer, trackBoardDiffUtil);
        Intrinsics.checkNotNullParameter(localizer, "localizer");
        Intrinsics.checkNotNullParameter(trackBoardDiffUtil, "trackBoardDiffUtil");
    }

    @Override
    public void clearState() {
        initTreatmentTeamModel(this);
    }

    @Override
    public List<EDTrackboardPatient> getPatients() {
        // The listener is told loading is complete before the selected patients are gathered; it
        // is read again afterwards, and both calls are skipped when it is null.
        TrackboardContract listener = getTreatmentTeamListener();
        if (listener != null) {
            listener.onLoadComplete();
        }

        List<EDTrackboardPatient> unassignGroup = getModelManager().selectPatients(getModelManager().getSelectedIndices());
        listener = getTreatmentTeamListener();
        if (listener != null) {
            listener.showGroupedPatients(AssignmentType.Unassign, unassignGroup);
        }

        return unassignGroup;
    }

    public final List<EDTrackboardPatient> unassignAt(int position) {
        List<EDTrackboardPatient> unassignGroup = getModelManager().selectPatients(CollectionsKt.listOf(position));
        TrackboardContract listener = getTreatmentTeamListener();
        if (listener != null) {
            listener.showGroupedPatients(AssignmentType.Unassign, unassignGroup);
        }

        // The removal notice is sent after the listener has seen the group, at the same position
        // that was selected.
        this.notifyItemRemoved(position);
        return unassignGroup;
    }

    public final Integer assignPatient(EDTrackboardPatient patient, String futureEndDateTime) {
        if (patient == null) {
            return null;
        } else {
            // Each index returned by addPatients is announced as an insertion, and the last one is
            // returned, or 0 if none came back. For example, indices 2 and 5 notify both rows and
            // return 5.
            int insertIndex = 0;
            Iterator<Integer> iterator = getModelManager().getPatientList().addPatients(CollectionsKt.listOf(patient)).iterator();
            while (iterator.hasNext()) {
                insertIndex = ((Number) iterator.next()).intValue();
                this.notifyItemInserted(insertIndex);
            }

            Map selectedUnassignedPatients = new LinkedHashMap<>();
            // The one-entry map keys the patient to its future end time, which is stored as "0"
            // when none is given.
            selectedUnassignedPatients.put(patient, MapsKt.mapOf(new kotlin.Pair<>("futureEndDateTime", futureEndDateTime == null ? "0" : futureEndDateTime)));
            getModelManager().markPendingUndo(selectedUnassignedPatients);
            TrackboardContract listener = getTreatmentTeamListener();
            if (listener != null) {
                listener.showPatientDetails(AssignmentType.Unassign, selectedUnassignedPatients);
            }

            return insertIndex;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TrackboardViewType.MyPatient.getValue();
    }
}
