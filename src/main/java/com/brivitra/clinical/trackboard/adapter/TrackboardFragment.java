package com.brivitra.clinical.trackboard.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.trackboard.adapter.listeners.LoadStateListener;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientListView;
import com.brivitra.clinical.trackboard.adapter.listeners.SnackbarHost;
import com.brivitra.clinical.trackboard.adapter.listeners.TrackboardContract;
import com.brivitra.clinical.trackboard.adapter.listeners.TrackboardView;
import com.brivitra.clinical.trackboard.commandObjects.SaveTreatmentTeam;
import com.brivitra.clinical.trackboard.commandObjects.TrackboardCommands;
import com.brivitra.clinical.trackboard.commandObjects.UndoTreatmentTeam;
import com.brivitra.clinical.trackboard.model.AssignmentType;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class TrackboardFragment extends EditableTrackboardFragment
        implements TrackboardContract, SnackbarHost {

    private EDTrackboardPatient selectedPatient;

    private String statusMessage;

    private HashMap viewCache;

    /**
     * Since TrackboardFragment is an abstract class, each of the subclasses of TrackboardFragment
     * must provide their own more specific TrackboardAdapter.
     * */
    @Override
    public abstract TrackboardAdapter<? extends PatientRowViewHolder> getAdapter();

    /**
     * Attaches the listeners to the TrackboardAdapter.
     * */
    public final void bindListeners(TrackboardView adapterListener, LoadStateListener editableAdapterListener, TrackboardContract treatmentTeamAdapterListener) {
        this.getAdapter().setViewListener(adapterListener);
        this.getAdapter().setSelectionListener(editableAdapterListener);

        this.getAdapter().setTreatmentTeamListener(treatmentTeamAdapterListener);
    }

    /**
     * Uses the error message that is passed to this TrackboardsFragment to notify the users of errors.
     *
     * @param errorMessage The error message delivered from the backing.
     * @param failedPatients A list of patients that the error has occurred for.
     * */
    @Override
    public void showSectionPatients(String errorMessage, List<EDTrackboardPatient> failedPatients) {
        // Failed unassigned patients are back in the list, so the count grows by their number. If
        // the selected patient is among them, its snackbar is dismissed and the selection cleared,
        // so no action stays tied to it.
        setPatientCount(getPatientCount() + failedPatients.size());
        updateHeader();
        PatientListView patientListView = getTrackboardData();
        if (patientListView != null) {
            patientListView.setEmptyMessage(errorMessage);
        }
        LoadingIndicator.hide(this);
        SwipeActionCallback loadState = getLoadState();
        if (loadState != null) {
            // Swipe stays off after an unassign result, just as it does after an assign result.
            loadState.setSwipeEnabled(false);
        }
        EDTrackboardPatient patient = selectedPatient;
        if (patient == null) {
            return;
        }
        if (failedPatients.contains(patient)) {
            Snackbar snackbar = getSnackbar();
            if (snackbar != null) {
                snackbar.dismiss();
            }
            selectedPatient = null;
        }
    }

    /**
     * Called after patients were successfully unassigned.
     * */
    @Override
    public void clearPatients() {
        updateEmptyMessage();
        LoadingIndicator.hide(this);
        // Throws NullPointerException if the fragment has no context, for example when detached.
        Context context = Objects.requireNonNull(getContext());
        setSnackbar(SnackbarFactory.INSTANCE.createShortSnackbar(context, getConstrainedLayout(), this));
    }

    /**
     * Stops the auto refresh and dismisses the snackbar.
     * */
    @Override
    protected boolean stopAutoRefresh() {
        // The snackbar is only dismissed when the base class actually stopped the refresh.
        if (!super.stopAutoRefresh()) {
            return false;
        }
        Snackbar snackbar = getSnackbar();
        if (snackbar != null) {
            snackbar.dismiss();
        }
        return true;
    }

    /**
     * Starts the auto refresh and shows the loading state.
     * */
    @Override
    protected boolean startAutoRefresh() {
        if (!super.startAutoRefresh()) {
            return false;
        }
        setLoading(true);
        return true;
    }

    /**
     * Uses the error message that is passed to this TrackboardsFragment to notify the users of errors.
     *
     * @param errorMessage The error message delivered from the backing.
     * @param failedPatients A list of patients that the error has occurred for.
     * */
    @Override
    public void showPatientGroup(String errorMessage, List<EDTrackboardPatient> failedPatients) {
        // Failed assigned patients leave the count, which mirrors showSectionPatients.
        setPatientCount(getPatientCount() - failedPatients.size());
        PatientListView patientListView = this.getTrackboardData();
        if (patientListView != null) {
            patientListView.setEmptyMessage(errorMessage);
        }
        LoadingIndicator.hide(this);
    }

    /**
     * Shows the list of patients entered into the treatment team for the type specified by
     * TreatmentTeamType using the TrackBoardCommands.instance.saveTreatmentTeam method.
     *
     * @param type The treatment team entered onto the patient with a string value corresponding to the constant.
     * @param patients Patients to assign the treatment team to with type specified by TreatmentTeamType.
     * */
    @Override
    public void showGroupedPatients(AssignmentType type, List<EDTrackboardPatient> patients) {
        // The count drops before the save answers. The result arrives later through
        // SaveTreatmentTeamCallback and handleSaveResult.
        setPatientCount(getPatientCount() - patients.size());
        setLoading(false);
        TrackboardCommands.INSTANCE.saveTreatmentTeam(this, type, patients, new SaveTreatmentTeamCallback());
    }

    /**
     * Undoes the treatment team of the given patients for the type specified by
     * TreatmentTeamType using the TrackBoardCommands.instance.undoTreatmentTeam method.
     *
     * @param type Undo treatment team upon undo to specified type on the patient with a string value corresponding to the constant.
     * @param undoPatientInfo A list of patients and their associated patient IDs and staff IDs.
     * */
    @Override
    public void showPatientDetails(AssignmentType type, Map<EDTrackboardPatient, ? extends Map<String, String>> undoPatientInfo) {
        // Undo adds back one per patient key in the map, before the undo command runs.
        setPatientCount(getPatientCount() + undoPatientInfo.keySet().size());
        TrackboardCommands.INSTANCE.undoTreatmentTeam(this, type, undoPatientInfo, new UndoTreatmentTeamCallback());
    }

    @Override
    public RecyclerView getSnackbarRecyclerView() {
        return getRecyclerView();
    }

    /**
     * Updates the view after patients were assigned and, if a single patient was selected,
     * stores its status message and shows the action snackbar.
     *
     * @param successfulPatients A map of the assigned patients to their status messages.
     * */
    @Override
    public void setPatientStatus(Map<EDTrackboardPatient, String> successfulPatients) {
        updateHeader();
        updateEmptyMessage();
        LoadingIndicator.hide(this);
        SwipeActionCallback loadState = getLoadState();
        if (loadState != null) {
            loadState.setSwipeEnabled(false);
        }

        if (selectedPatient == null) {
            return;
        }

        // A status message is kept only when at most one patient succeeded. It is null if the
        // selected patient is not a key in the map.
        if (successfulPatients.size() > 1) {
            return;
        }
        statusMessage = successfulPatients.get(selectedPatient);

        // The action snackbar replaces one only if a snackbar is already shown.
        if (isSnackbarShown()) {
            Context context = Objects.requireNonNull(this.getContext());
            setSnackbar(SnackbarFactory.INSTANCE.createActionSnackbar(context, getConstrainedLayout(), this));
        }
    }

    @Override
    public TrackBoardPatientAdapter<? extends PatientRowViewHolder> getPresenter() {
        return getAdapter();
    }

    protected final EDTrackboardPatient getSelectedPatient() {
        return selectedPatient;
    }

    @Override
    public void onLoadComplete() {
        // A finished load clears the selection, so later results do not match a stale patient.
        this.selectedPatient = null;
    }

    protected final String getStatusMessage() {
        return statusMessage;
    }

    protected final void handleSaveResult(Command<SaveTreatmentTeam.Request, SaveTreatmentTeam.Response> command) {
        TrackboardCommands.INSTANCE.handleSaveTreatmentTeamResult(command, getAdapter().getModelManager());
    }

    protected final void handleUndoResult(Command<UndoTreatmentTeam.Request, UndoTreatmentTeam.Response> command) {
        TrackboardCommands.INSTANCE.handleUndoTreatmentTeamResult(command, getAdapter().getModelManager());
    }

    protected final void setSelectedPatient(EDTrackboardPatient patient) {
        selectedPatient = patient;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the base view teardown.
        clearCache();
    }

    @Override
    public void clearCache() {
        HashMap map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Static nested classes hold no implicit reference to the fragment. The owner is handed in
     * through didFinish instead.
     */
    private static final class SaveTreatmentTeamCallback
            extends TypedCommandDelegate<SaveTreatmentTeam.Request, SaveTreatmentTeam.Response, TrackboardFragment> {

        public SaveTreatmentTeamCallback() {}

        @Override
        public void didFinish(TrackboardFragment owner, Command<SaveTreatmentTeam.Request, SaveTreatmentTeam.Response> command) {
            owner.handleSaveResult(command);
        }
    }

    private static final class UndoTreatmentTeamCallback
            extends TypedCommandDelegate<UndoTreatmentTeam.Request, UndoTreatmentTeam.Response, TrackboardFragment> {

        public UndoTreatmentTeamCallback() {}

        @Override
        public void didFinish(TrackboardFragment owner, Command<UndoTreatmentTeam.Request, UndoTreatmentTeam.Response> command) {
            owner.handleUndoResult(command);
        }
    }
}
