/*
 * Splits a loaded patient list into two acuity-sorted lists, my patients and unassigned, and moves
 * selected patients between them at once, before any save or undo result arrives.
 * moveSelectedPatients records each move as a pending edit: the destination view type plus the
 * moved patients keyed by patient ID, kept in either the save slot or the undo slot. The save and
 * undo callbacks resolve the destination list from that slot and drop each patient ID the result
 * confirms. They then send any unconfirmed patients back to the source list through the error
 * path. Outcomes go to the MyAndUnassignedDataModelListener, while a fresh load replaces both
 * lists wholesale.
 */
package com.brivitra.clinical.trackboard.myandunassigned;

import com.brivitra.clinical.trackboard.commandObjects.UndoTreatmentTeam;
import com.brivitra.clinical.trackboard.commandObjects.SaveTreatmentTeam;
import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientList;
import com.brivitra.clinical.trackboard.adapter.TrackboardViewType;
import com.brivitra.clinical.trackboard.commandObjects.TreatmentTeamCallback;
import com.brivitra.clinical.trackboard.commandObjects.TreatmentTeamSaveCallback;
import com.brivitra.clinical.trackboard.model.AssignmentType;
import com.brivitra.clinical.trackboard.model.BaseDataModel;
import com.brivitra.clinical.trackboard.model.DataModelListener;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.model.PatientList2;
import com.brivitra.clinical.trackboard.model.SortMethod;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

public final class MyAndUnassignedDataModel extends BaseDataModel implements TreatmentTeamSaveCallback, TreatmentTeamCallback {
    /**
     * Receives the move, undo and failure outcomes produced by the callbacks below.
     */
    private MyAndUnassignedDataModelListener myAndUnassignedListener;
    /**
     * Last move made with undo false: the destination view type and the moved patients by ID.
     * onSaved removes saved IDs from the map, and only onError2 sets the slot back to null.
     */
    private Pair<? extends TrackboardViewType, ? extends Map<String, EDTrackboardPatient>> primaryPendingEdit;
    /**
     * Same shape as primaryPendingEdit, but written only by moves with undo set and read only by
     * the undo callbacks.
     */
    private Pair<? extends TrackboardViewType, ? extends Map<String, EDTrackboardPatient>> secondaryPendingEdit;
    private final PatientList2 myPatientsModel;
    private final PatientList2 unassignedModel;

    public MyAndUnassignedDataModel(LocaleFormatting localeFormatting, DataModelListener dataModelListener, MyAndUnassignedDataModelListener myAndUnassignedDataModelListener) {
        super(localeFormatting, dataModelListener);
        this.myAndUnassignedListener = myAndUnassignedDataModelListener;
        // Both lists are built the same way with acuity sorting; only the patients later given to
        // them differ.
        this.myPatientsModel = new PatientList2(null, SortMethod.SortByAcuity, localeFormatting);
        this.unassignedModel = new PatientList2(null, SortMethod.SortByAcuity, localeFormatting);
    }

    // Adapter positions: one header row precedes my patients, a second one precedes the unassigned patients.
    @Override
    public List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        List<EDTrackboardPatient> myPatients = this.myPatientsModel.getPatients();
        if (myPatients != null) {
            int index = 0;
            for (EDTrackboardPatient patient : myPatients) {
                int nextIndex = index + 1;
                if (patient.getSelectedForTrtEdit()) {
                    // The position is index + 1 because the my-patients header sits at 0, so index
                    // 1 becomes position 2.
                    indices.add(Integer.valueOf(nextIndex));
                }
                index = nextIndex;
            }
        }
        List<EDTrackboardPatient> unassignedPatients = this.unassignedModel.getPatients();
        if (unassignedPatients != null) {
            int index = 0;
            for (EDTrackboardPatient patient : unassignedPatients) {
                int nextIndex = index + 1;
                if (patient.getSelectedForTrtEdit()) {
                    Collection<EDTrackboardPatient> patients = this.myPatientsModel.getPatients();
                    // Offset by the my-patients count plus both header rows: with 3 my patients,
                    // unassigned index 0 becomes 0 + 3 + 2 = 5. A null my-patients list counts as
                    // 0.
                    indices.add(Integer.valueOf(index + (patients != null ? patients.size() : 0) + 2));
                }
                index = nextIndex;
            }
        }
        return indices;
    }

    /**
     * Same scan as getSelectedIndices, but each index is local to its own list, with my patients
     * first and then unassigned. The result therefore does not record which section an index came
     * from. This is the form moveSelectedPatients reads against a single source list.
     */
    public final List<Integer> getSelectedPatientIndices() {
        List<Integer> indices = new ArrayList<>();
        List<EDTrackboardPatient> myPatients = this.myPatientsModel.getPatients();
        if (myPatients != null) {
            int index = 0;
            for (EDTrackboardPatient patient : myPatients) {
                int nextIndex = index + 1;
                if (patient.getSelectedForTrtEdit()) {
                    indices.add(Integer.valueOf(index));
                }
                index = nextIndex;
            }
        }
        List<EDTrackboardPatient> unassignedPatients = this.unassignedModel.getPatients();
        if (unassignedPatients != null) {
            int index = 0;
            for (EDTrackboardPatient patient : unassignedPatients) {
                int nextIndex = index + 1;
                if (patient.getSelectedForTrtEdit()) {
                    indices.add(Integer.valueOf(index));
                }
                index = nextIndex;
            }
        }
        return indices;
    }

    /**
     * Result of a move: the moved patients in selection order and the insert positions the
     * destination list reported for them, compared and hashed by value.
     */
    public static final class MovePatientsChanges {
        private final List<EDTrackboardPatient> changedPatients;
        private final List<Integer> positionsToInsert;

        public MovePatientsChanges(List<EDTrackboardPatient> changedPatients, List<Integer> positionsToInsert) {
            this.changedPatients = changedPatients;
            this.positionsToInsert = positionsToInsert;
        }

        public final List<EDTrackboardPatient> getChangedPatients() {
            return this.changedPatients;
        }

        public final List<Integer> getPositionsToInsert() {
            return this.positionsToInsert;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof MovePatientsChanges) {
                    MovePatientsChanges movePatientsChanges = (MovePatientsChanges) obj;
                    if (!Objects.equals(this.changedPatients, movePatientsChanges.changedPatients) || !Objects.equals(this.positionsToInsert, movePatientsChanges.positionsToInsert)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            List<EDTrackboardPatient> patients = this.changedPatients;
            int i = 0;
            // Computes 31 * hash(changedPatients) + hash(positionsToInsert), with a null list
            // hashing to 0, which keeps it consistent with equals.
            int hashCode = (patients != null ? patients.hashCode() : 0) * 31;
            List<Integer> positions = this.positionsToInsert;
            if (positions != null) {
                i = positions.hashCode();
            }
            return hashCode + i;
        }

        @Override
        public String toString() {
            return "MovePatientsChanges(changedPatients=" + this.changedPatients + ", positionsToInsert=" + this.positionsToInsert + ")";
        }
    }

    /**
     * Returns the unassigned list only when given the my-patients list, as compared by
     * Objects.equals; any other argument, null included, yields the my-patients list.
     */
    private final PatientList2 getOppositeModel(PatientList2 model) {
        return !Objects.equals(model, this.myPatientsModel) ? this.myPatientsModel : Objects.equals(model, this.myPatientsModel) ? this.unassignedModel : this.unassignedModel;
    }

    /**
     * Reads the view type from the undo slot when undo is true and from the save slot otherwise.
     * It maps MyPatient to the my-patients list and Unassigned to the unassigned list. Because the
     * slot stores the destination type, this is the list the pending patients now sit in. An empty
     * slot or any other type gives null.
     */
    private final PatientList2 getPendingModel(boolean undo) {
        TrackboardViewType trackboardViewType;
        if (!undo) {
            Pair<? extends TrackboardViewType, ? extends Map<String, EDTrackboardPatient>> pendingEdit = this.primaryPendingEdit;
            if (pendingEdit != null) {
                trackboardViewType = pendingEdit.getFirst();
            } else {
                trackboardViewType = null;
            }
        } else if (undo) {
            Pair<? extends TrackboardViewType, ? extends Map<String, EDTrackboardPatient>> pendingEdit2 = this.secondaryPendingEdit;
            if (pendingEdit2 != null) {
                trackboardViewType = pendingEdit2.getFirst();
            } else {
                trackboardViewType = null;
            }
        } else {
            throw new NoWhenBranchMatchedException();
        }
        PatientList2 pendingModel = null;
        if (trackboardViewType != null) {
            switch (trackboardViewType) {
                case MyPatient:
                    pendingModel = this.myPatientsModel;
                    break;
                case Unassigned:
                    pendingModel = this.unassignedModel;
                    break;
                default:
                    break;
            }
        }
        return pendingModel;
    }

    /**
     * Reverts the pending save move: the patients still in the save slot return to the source list
     * and leave the destination list, are reported as failed, and then the slot is cleared. When
     * reached from onSaved, the saved IDs have already been removed from the slot, so only the
     * unsaved patients move back.
     */
    @Override
    public void onError2(String errorMessage) {
        PatientList2 pendingModel = getPendingModel(false);
        // Even with no pending list, the failure is still reported, with an empty patient list.
        if (pendingModel == null) {
            this.myAndUnassignedListener.onUnassignedPatientsFailed(Collections.<EDTrackboardPatient>emptyList(), errorMessage);
            return;
        }
        PatientList2 oppositeModel = getOppositeModel(pendingModel);
        oppositeModel.addPatients(new ArrayList<>(this.primaryPendingEdit.getSecond().values()));
        pendingModel.removePatients(new ArrayList<>(this.primaryPendingEdit.getSecond().values()));
        this.myAndUnassignedListener.onUnassignedPatientsFailed(new ArrayList<>(this.primaryPendingEdit.getSecond().values()), errorMessage);
        this.primaryPendingEdit = null;
    }

    /**
     * Only patients whose isMyPatient is exactly Boolean.TRUE go to my patients, so false and null
     * both land in unassigned. Both lists are replaced and given the same allowUnassign flag
     * before the base class is notified.
     */
    @Override
    public void onPatientListLoaded(List<GetEDPatientList.ViewSettings> viewSettings, List<EDTrackboardPatient> patients, boolean allowUnassign) {
        List<EDTrackboardPatient> myPatients = new ArrayList<>();
        List<EDTrackboardPatient> unassignedPatients = new ArrayList<>();
        for (EDTrackboardPatient eDTrackboardPatient : patients) {
            boolean isMyPatient = Objects.equals(eDTrackboardPatient.getIsMyPatient(), Boolean.TRUE);
            if (isMyPatient) {
                myPatients.add(eDTrackboardPatient);
            } else if (!isMyPatient) {
                unassignedPatients.add(eDTrackboardPatient);
            }
        }
        this.myPatientsModel.replacePatients(myPatients);
        this.myPatientsModel.setFlagOnce(allowUnassign);
        this.unassignedModel.replacePatients(unassignedPatients);
        this.unassignedModel.setFlagOnce(allowUnassign);
        super.onPatientListLoaded(viewSettings, patients, allowUnassign);
    }

    /**
     * Does nothing; this model reconciles saves in onSaved and onError2.
     */
    @Override
    public void onSaveError(String errorMessage) {
    }

    /**
     * Matches each reported success to the save slot by patient ID, skipping null entries and IDs
     * that are not pending. For each match it keeps the pending patient with its future end
     * date-time and removes the ID from the slot. If every pending ID is confirmed, the listener
     * gets that map and the destination type. Otherwise onError2 reverts only the leftovers and
     * uses the save message as the error text. Example: A, B and C are moved and A and C are
     * confirmed, so the map holds A and C and B returns to the source list.
     */
    @Override
    public void onSaved(String message, List<SaveTreatmentTeam.SuccessfulPatient> successfulPatients, List<EDTrackboardPatient> loadedPatients) {
        PatientList2 pendingModel = getPendingModel(false);
        // With no pending list, completion is reported with an empty map and the slot's type, or
        // MyPatient when the slot is empty.
        if (pendingModel == null) {
            Map<EDTrackboardPatient, String> emptyMap = Collections.emptyMap();
            this.myAndUnassignedListener.onMovePatientsComplete(emptyMap, this.primaryPendingEdit != null ? this.primaryPendingEdit.getFirst() : TrackboardViewType.MyPatient);
            return;
        }
        Map<EDTrackboardPatient, String> map = new LinkedHashMap<>();
        List<EDTrackboardPatient> savedPatients = new ArrayList<>();
        Map<String, EDTrackboardPatient> pendingPatients = this.primaryPendingEdit.getSecond();
        int size = successfulPatients.size();
        for (int i = 0; i < size; i++) {
            SaveTreatmentTeam.SuccessfulPatient successfulPatient = successfulPatients.get(i);
            if (successfulPatient != null && pendingPatients.containsKey(successfulPatient.getPatientID())) {
                EDTrackboardPatient eDTrackboardPatient = pendingPatients.get(successfulPatient.getPatientID());
                savedPatients.add(eDTrackboardPatient);
                map.put(eDTrackboardPatient, successfulPatient.getFutureEndDateTime());
                pendingPatients.remove(successfulPatient.getPatientID());
            }
        }
        // In the destination list, the moved patient objects of the saved patients are replaced by
        // loadedPatients.
        pendingModel.removePatients(savedPatients);
        pendingModel.addPatients(loadedPatients);
        if (pendingPatients.size() == 0) {
            this.myAndUnassignedListener.onMovePatientsComplete(map, this.primaryPendingEdit.getFirst());
            return;
        }
        onError2(message);
    }

    /**
     * Does nothing; the save result used here arrives through onSaved.
     */
    @Override
    public void onSaveSuccess(String message, List<SaveTreatmentTeam.SuccessfulPatient> successfulPatients) {
    }

    /**
     * Reverts the pending undo move: the patients left in the undo slot leave the list they were
     * moved into, return to the other list, and are reported through onPatientsFailed. Unlike
     * onError2, this method does not set the slot to null.
     */
    @Override
    public void onUndoError(String errorMessage) {
        PatientList2 pendingModel = getPendingModel(true);
        if (pendingModel == null) {
            this.myAndUnassignedListener.onPatientsFailed(Collections.<EDTrackboardPatient>emptyList(), errorMessage);
            return;
        }
        PatientList2 oppositeModel = getOppositeModel(pendingModel);
        pendingModel.removePatients(new ArrayList<>(this.secondaryPendingEdit.getSecond().values()));
        oppositeModel.addPatients(new ArrayList<>(this.secondaryPendingEdit.getSecond().values()));
        this.myAndUnassignedListener.onPatientsFailed(new ArrayList<>(this.secondaryPendingEdit.getSecond().values()), errorMessage);
    }

    /**
     * Removes each confirmed patient ID from the undo slot. When none remain, the full success
     * list and the slot's view type go to the listener; otherwise onUndoError reverts only the
     * unconfirmed patients, with the success message as the error text. With no pending list,
     * completion is reported with an empty list and MyPatient.
     */
    @Override
    public void onUndoSuccess(String message, List<UndoTreatmentTeam.SuccessfulPatient> successfulPatients) {
        if (getPendingModel(true) == null) {
            this.myAndUnassignedListener.onUndoTreatmentTeamComplete(Collections.<UndoTreatmentTeam.SuccessfulPatient>emptyList(), TrackboardViewType.MyPatient);
            return;
        }
        Map<String, EDTrackboardPatient> pendingPatients = this.secondaryPendingEdit.getSecond();
        int size = successfulPatients.size();
        for (int i = 0; i < size; i++) {
            UndoTreatmentTeam.SuccessfulPatient successfulPatient = successfulPatients.get(i);
            if (successfulPatient != null && pendingPatients.containsKey(successfulPatient.getPatientID())) {
                pendingPatients.remove(successfulPatient.getPatientID());
            }
        }
        if (pendingPatients.size() == 0) {
            this.myAndUnassignedListener.onUndoTreatmentTeamComplete(successfulPatients, this.secondaryPendingEdit.getFirst());
            return;
        }
        onUndoError(message);
    }

    public final PatientList2 getMyPatientsModel() {
        return this.myPatientsModel;
    }

    public final PatientList2 getUnassignedModel() {
        return this.unassignedModel;
    }

    /**
     * Moves patients by section-local index from the source list to the destination list. Unassign
     * moves my patients to unassigned and clears the my-patient flag, and Assign does the reverse.
     * True undo picks the undo slot instead of the save slot, and a new move replaces the earlier pending
     * edit in that slot.
     */
    public final MovePatientsChanges moveSelectedPatients(AssignmentType assignmentType, List<Integer> indices, boolean undo) {
        TrackboardViewType trackboardViewType;
        PatientList2 sourceModel;
        boolean isMyPatient;
        // The view type recorded is the destination, which getPendingModel later resolves to the
        // list the patients are moved into.
        switch (assignmentType) {
            case Unassign:
                trackboardViewType = TrackboardViewType.Unassigned;
                sourceModel = this.myPatientsModel;
                isMyPatient = false;
                break;
            case Assign:
                trackboardViewType = TrackboardViewType.MyPatient;
                sourceModel = this.unassignedModel;
                isMyPatient = true;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        PatientList2 oppositeModel = getOppositeModel(sourceModel);
        Map<String, EDTrackboardPatient> movedPatients = new LinkedHashMap<>();
        // The map is stored in the slot before it is filled, so the slot sees every patient added
        // below through the same map object.
        if (!undo) {
            this.primaryPendingEdit = new Pair<>(trackboardViewType, movedPatients);
        } else if (undo) {
            this.secondaryPendingEdit = new Pair<>(trackboardViewType, movedPatients);
        }
        int size = indices.size();
        // Each index is read against the current source list. Out-of-range indices are skipped,
        // and a repeated index or patient ID keeps a single map entry in its first position.
        for (int i = 0; i < size; i++) {
            List<EDTrackboardPatient> patients = sourceModel.getPatients();
            if (patients != null) {
                int index = indices.get(i).intValue();
                EDTrackboardPatient eDTrackboardPatient = index >= 0 && index < patients.size() ? patients.get(index) : null;
                if (eDTrackboardPatient != null) {
                    // Selection is cleared so that the moved rows no longer count in
                    // getSelectedIndices.
                    eDTrackboardPatient.setSelectedForTrtEdit(false);
                    eDTrackboardPatient.setIsMyPatient(isMyPatient);
                    movedPatients.put(eDTrackboardPatient.getPatientID(), eDTrackboardPatient);
                }
            }
        }
        // Removal from the source happens only after the loop, so every index is resolved against
        // the unchanged source list.
        sourceModel.removePatients(new ArrayList<>(movedPatients.values()));
        // The destination list's addPatients supplies the insert positions returned in
        // MovePatientsChanges.
        List<Integer> positionsToInsert = oppositeModel.addPatients(new ArrayList<>(movedPatients.values()));
        return new MovePatientsChanges(new ArrayList<>(movedPatients.values()), positionsToInsert);
    }
}
