/*
 * Base adapter for trackboard lists that turns results from the treatment-team data model into
 * calls on a TrackboardContract listener. initTreatmentTeamModel must run first: it builds the
 * TreatmentTeamDataModel and hands it to the superclass, and until then getModelManager throws.
 * The assign and unassign callbacks forward to the listener when it is set. The error callbacks
 * first notify the list for each given index, then collect the patients at those indices and send
 * them on with the message. Subclasses supply the patient list.
 */
package com.brivitra.clinical.trackboard.adapter;

import com.brivitra.clinical.trackboard.adapter.listeners.TrackboardContract;
import com.brivitra.clinical.trackboard.model.AssignmentListener;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.model.TreatmentTeamDataModel;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.UninitializedPropertyAccessException;

/* This abstract class defines a constructor for the Trackboard adapter class.
It also defines the get Patients abstract function, which subclasses implement.*/
public abstract class TrackboardAdapter<TBPatientRowViewHolder extends PatientRowViewHolder>
        extends TrackBoardPatientAdapter<TBPatientRowViewHolder> implements AssignmentListener {
    //Data members
    public abstract List<EDTrackboardPatient> getPatients();

    /**
     * Null until initTreatmentTeamModel runs.
     */
    private TreatmentTeamDataModel treatmentTeamModelManager;

    /**
     * Null until setTreatmentTeamListener runs; every callback skips the listener while it is
     * null.
     */
    private TrackboardContract treatmentTeamListener;

    public TrackboardAdapter(LocaleFormatting localizer, TrackBoardSelectionDiffUtil trackBoardDiffutil) {
        super(localizer, trackBoardDiffutil);
    }

    @Override
    public void cancelEdit() {
        getPatients();
        super.cancelEdit();
    }

    /**
     * Throws UninitializedPropertyAccessException instead of returning null when called before
     * initTreatmentTeamModel.
     */
    @Override
    public TreatmentTeamDataModel getModelManager() {
        TreatmentTeamDataModel manager = treatmentTeamModelManager;
        if (manager == null) {
            throw new UninitializedPropertyAccessException("_treatmentTeamModelManager");
        }
        return manager;
    }

    public final TrackboardContract getTreatmentTeamListener() {
        return treatmentTeamListener;
    }

    public final void setTreatmentTeamListener(TrackboardContract treatmentTeamListener) {
        this.treatmentTeamListener = treatmentTeamListener;
    }

    @Override
    public void onUnassignSuccess() {
        TrackboardContract listener = treatmentTeamListener;
        if (listener != null) {
            listener.clearPatients();
        }
    }

    /**
     * Whenever an error occurs when the adapter attempts to unassign a patient,
     * the error message will be passed to the {@link TrackboardFragment}
     * in order to notify the user and update the adapter's UI.
     *
     * @param patientsIndices A list of all the patients for whom the error occurred.
     * */
    @Override
    public void onUnassignError(List<Integer> patientsIndices, String errorMessage) {
        // For each index an insertion is signalled and the patient at that index is collected, in
        // the same order as the input list; an empty list still reaches the listener with no
        // patients.
        List<EDTrackboardPatient> failedPatients = new ArrayList<>();
        for (int i : patientsIndices) {
            notifyItemInserted(i);
            EDTrackboardPatient failedPatient = getPatientAt(i);
            failedPatients.add(failedPatient);
        }
        TrackboardContract listener = treatmentTeamListener;
        if (listener != null) {
            listener.showSectionPatients(errorMessage, failedPatients);
        }
    }

    @Override
    public void onAssignSuccess(Map<EDTrackboardPatient, String> successfulPatients) {
        TrackboardContract listener = treatmentTeamListener;
        if (listener != null) {
            listener.setPatientStatus(successfulPatients);
        }
    }

    @Override
    public void onAssignError(List<Integer> patientIndices, String errorMessage) {
        // Mirrors the unassign error path, but signals a removal for each index and reports the
        // patients through showPatientGroup.
        List<EDTrackboardPatient> failedPatients = new ArrayList<>();
        for (int i : patientIndices) {
            notifyItemRemoved(i);
            EDTrackboardPatient failedPatient = getPatientAt(i);
            failedPatients.add(failedPatient);
        }
        TrackboardContract listener = treatmentTeamListener;
        if (listener != null) {
            listener.showPatientGroup(errorMessage, failedPatients);
        }
    }

    public final void initTreatmentTeamModel(AssignmentListener treamentTeamListener) {
        // The same listener serves both listener parameters of the model, and the model is also
        // registered with the superclass through setModelManager.
        treatmentTeamModelManager = new TreatmentTeamDataModel(getLocalizer(), treamentTeamListener, treamentTeamListener);
        setModelManager(treatmentTeamModelManager);
    }
}
