/*
 * Shows the user's own patients and the unassigned patients in one sectioned list, and lets the
 * user move selected rows between the sections in edit mode. onCreateView builds a
 * SectionedPatientAdapter, resets its state, registers this fragment as its listeners and attaches
 * it to the RecyclerView. Every other method that reads the adapter depends on that having run. An
 * edit-type change sends a save through TrackboardCommands, and a completed edit sends an undo.
 * Each typed callback hands its finished command back to a handler that passes it on with the
 * adapter's model manager. Adapter listener calls refresh the header, the empty message and the
 * loading indicator.
 */
package com.brivitra.clinical.trackboard.myandunassigned;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.clinical.trackboard.R;
import com.brivitra.clinical.trackboard.adapter.EditableTrackboardFragment;
import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.clinical.trackboard.adapter.TrackboardViewType;
import com.brivitra.clinical.trackboard.commandObjects.MyAndUnassignedSaveTreatmentTeam;
import com.brivitra.clinical.trackboard.commandObjects.TrackboardCommands;
import com.brivitra.clinical.trackboard.commandObjects.UndoTreatmentTeam;
import com.brivitra.clinical.trackboard.model.AssignmentType;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;

import java.util.List;
import java.util.Map;

/**
 * The combined page: the user's own patients and the unassigned patients in two sections of one
 * list. Moves between the sections are saved to the treatment team, and reversed by an undo.
 */
public final class MyAndUnassignedFragment extends EditableTrackboardFragment implements TrackboardDataListener {
    /**
     * Null until onCreateView runs. getAdapter and getPresenter both return this one object, so
     * the list and the presenter role share a single instance.
     */
    private MyAndUnassignedAdapter<? extends PatientRowViewHolder> _myAndUnassignedAdapter;

    @Override
    public MyAndUnassignedAdapter<? extends PatientRowViewHolder> getAdapter() {
        return this._myAndUnassignedAdapter;
    }

    @Override
    public MyAndUnassignedAdapter<? extends PatientRowViewHolder> getPresenter() {
        return this._myAndUnassignedAdapter;
    }

    @Override
    public String getEmptyMessage() {
        return getString(R.string.no_patients_assigned);
    }

    @Override
    public String getEditButtonText() {
        return getString(this._myAndUnassignedAdapter.isEditMode() ? R.string.treatment_team_cancel : R.string.treatment_team_edit);
    }

    @Override
    public String getAcceptButtonText() {
        // A selection of my rows is unassigned on accept, a selection of unassigned rows assigned.
        return getString(this._myAndUnassignedAdapter.getPendingType() == TrackboardViewType.MyPatient ? R.string.treatment_team_unassign : R.string.treatment_team_assign);
    }

    @Override
    public int getEditButtonVisibility() {
        return isReadOnly() ? View.GONE : View.VISIBLE;
    }

    @Override
    public int getAcceptButtonVisibility() {
        // Keyed to edit mode rather than to read-only status, so the accept button shows only
        // while the user is editing.
        return this._myAndUnassignedAdapter.isEditMode() ? View.VISIBLE : View.GONE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        LocaleFormatting localizer = getHaikuApplication().getLocaleFormatting();
        // A new adapter is built each time the view is created, so nothing held by an earlier
        // adapter carries over.
        this._myAndUnassignedAdapter = new SectionedPatientAdapter(localizer);
        // The model manager is created here, so this comes before anything reads it.
        this._myAndUnassignedAdapter.clearState();
        this._myAndUnassignedAdapter.setHasStableIds(true);
        // This fragment fills all three listener roles that setListeners takes.
        this._myAndUnassignedAdapter.setListeners(this, this, this);
        getRecyclerView().setAdapter(this._myAndUnassignedAdapter);
        reloadSortState();
        return root;
    }

    @Override
    public void onEditTypeChanged(AssignmentType assignmentType, List<EDTrackboardPatient> patients) {
        // getListPosition can return null, and the save then sends 0 in its place.
        Integer listPosition = getListPosition();
        // SaveCallback is a static nested class with no fields. It reaches the fragment only
        // through the owner argument of didFinish.
        TrackboardCommands.INSTANCE.saveMyAndUnassignedTreatmentTeam(this, listPosition == null ? 0 : listPosition, assignmentType, patients, new SaveCallback());
    }

    @Override
    public void onTrackboardEditComplete(AssignmentType assignmentType, Map<EDTrackboardPatient, ? extends Map<String, String>> undoPatientInfo) {
        // The raw cast passes the same map on with its wildcard value type erased.
        TrackboardCommands.INSTANCE.undoTreatmentTeamForOwner(this, assignmentType, (Map) undoPatientInfo, new UndoCallback());
    }

    @Override
    public void onPatientsUpdated(Map<EDTrackboardPatient, String> successfulPatients, TrackboardViewType type) {
        // A finished update can change section counts and whether the list is empty, so the header
        // and empty message are refreshed before the loading indicator is hidden.
        updateHeader();
        updateEmptyMessage();
        LoadingIndicator.hide(this);
    }

    @Override
    public void onPositionsChanged(List<Integer> positions, TrackboardViewType type) {
        // Position changes refresh the header and empty message but leave the loading indicator as
        // it is.
        updateHeader();
        updateEmptyMessage();
    }

    @Override
    public void onDataReset() {
        // A data reset refreshes only the header.
        updateHeader();
    }

    @Override
    public void onRefreshComplete2() {
        LoadingIndicator.hide(this);
    }

    @Override
    public void onRemoveFailed(String errorMessage, List<EDTrackboardPatient> failedPatients) {
        // Remove and save failures both end in showFailure, which receives only the error message.
        showFailure(errorMessage);
    }

    @Override
    public void onSaveFailed(String errorMessage, List<EDTrackboardPatient> failedPatients) {
        showFailure(errorMessage);
    }

    private void showFailure(String errorMessage) {
        updateHeader();
        LoadingIndicator.hide(this);
        // The empty message is replaced only when trackboard data exists and an error message came
        // back. A null message leaves the current text in place.
        if (getTrackboardData() != null && errorMessage != null) {
            getTrackboardData().setEmptyMessage(errorMessage);
        }
    }

    private void handleSaveResult(Command<MyAndUnassignedSaveTreatmentTeam.Request, Object> command) {
        // Save results need this fragment as well as the model manager, while the undo handler
        // passes only the model manager.
        TrackboardCommands.INSTANCE.handleMyAndUnassignedSaveResult(this, command, this._myAndUnassignedAdapter.getModelManager());
    }

    private void handleUndoResult(Command<UndoTreatmentTeam.Request, UndoTreatmentTeam.Response> command) {
        TrackboardCommands.INSTANCE.handleUndoTreatmentTeamResult(command, this._myAndUnassignedAdapter.getModelManager());
    }

    private static final class SaveCallback extends TypedCommandDelegate<MyAndUnassignedSaveTreatmentTeam.Request, Object, MyAndUnassignedFragment> {
        @Override
        public void didFinish(MyAndUnassignedFragment owner, Command<MyAndUnassignedSaveTreatmentTeam.Request, Object> command) {
            owner.handleSaveResult(command);
        }
    }

    /**
     * Like SaveCallback, it has no fields and reaches the fragment only through the owner argument
     * given to didFinish.
     */
    private static final class UndoCallback extends TypedCommandDelegate<UndoTreatmentTeam.Request, UndoTreatmentTeam.Response, MyAndUnassignedFragment> {
        @Override
        public void didFinish(MyAndUnassignedFragment owner, Command<UndoTreatmentTeam.Request, UndoTreatmentTeam.Response> command) {
            owner.handleUndoResult(command);
        }
    }
}
