/*
 * Shows the trackboard's patients as one list in two sections, assigned patients first and
 * unassigned second, each led by a placeholder header row, and lets the user move patients between
 * the sections. rebuildItems flattens the two section models of the MyAndUnassignedDataModel into
 * the submitted list. The position helpers use getHeaderOffset to map adapter positions back onto
 * those models. Model callbacks, swipes, cancelled edits and future end dates all move or refresh
 * patients through the model manager, rebuild the rows, then report to the TrackboardDataListener
 * passed to setListeners. In edit mode, _pendingType locks the selection to one section until the
 * selection empties.
 */
package com.brivitra.clinical.trackboard.myandunassigned;

import design.branding.themes.ColorCompat;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.trackboard.ColorIds;
import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.clinical.trackboard.adapter.SwipeActionConfiguration;
import com.brivitra.clinical.trackboard.adapter.TrackBoardPatientAdapter;
import com.brivitra.clinical.trackboard.adapter.TrackBoardSelectionDiffUtil;
import com.brivitra.clinical.trackboard.adapter.TrackboardViewType;
import com.brivitra.clinical.trackboard.adapter.listeners.LoadStateListener;
import com.brivitra.clinical.trackboard.adapter.listeners.TrackboardView;
import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientList;
import com.brivitra.clinical.trackboard.commandObjects.UndoTreatmentTeam;
import com.brivitra.clinical.trackboard.model.AssignmentType;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.model.PatientList2;
import com.brivitra.clinical.trackboard.patientlist.LabRadRowViewHolder;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Subclasses supply the view holders; this class owns the row layout, the section lock and the
 * routing of model callbacks.
 */
public abstract class MyAndUnassignedAdapter<TBPatientRowViewHolder extends PatientRowViewHolder> extends TrackBoardPatientAdapter<TBPatientRowViewHolder> implements MyAndUnassignedDataModelListener {
    /**
     * Set only by clearState, so getModelManager and every method that reads it need clearState to
     * have run first.
     */
    private MyAndUnassignedDataModel _myAndUnassignedModelManager;
    /**
     * Used without a null check by every model callback and by cancelEdit, so setListeners must
     * run before any of them fire.
     */
    private TrackboardDataListener _myAndUnassignedAdapterListener;
    /**
     * Section the current selection is locked to; null means no lock, so either section may be
     * swiped.
     */
    private TrackboardViewType _pendingType;

    /** Adapter position of the "Unassigned" header: one header row plus all of my patients. */
    protected final int getHeaderOffset() {
        Collection patients = getModelManager().getMyPatientsModel().getPatients();
        // With 3 of my patients this is 4: header at 0, patients at 1 to 3, unassigned header at
        // 4; a null list gives 1.
        return (patients != null ? patients.size() : 0) + 1;
    }

    private final boolean isHeaderPosition(int position) {
        // Both tests are needed because the second header moves with the my-patients count.
        return position == 0 || position == getHeaderOffset();
    }

    protected final boolean canSwipeMyPatient() {
        // My-patient rows swipe only in edit mode, once the my-patients model's cached flag is
        // set, and only with no lock or a my-patients lock.
        return isEditMode() && getModelManager().getMyPatientsModel().getCachedFlag() && (this._pendingType == null || this._pendingType == TrackboardViewType.MyPatient);
    }

    protected final boolean canSwipeUnassigned() {
        // Unassigned rows need no cached flag, only edit mode and a lock that is absent or on
        // their section.
        return isEditMode() && (this._pendingType == null || this._pendingType == TrackboardViewType.Unassigned);
    }

    public final void setListeners(TrackboardView listener, LoadStateListener editorAdapterListener, TrackboardDataListener treatmentTeamListener) {
        setViewListener(listener);
        setSelectionListener(editorAdapterListener);
        this._myAndUnassignedAdapterListener = treatmentTeamListener;
    }

    @Override
    public void onDataUpdated(PatientList2 dataModel, List<GetEDPatientList.ViewSettings> viewSettings) {
        // The load count rises before the rows are rebuilt and the view is told.
        setLoadCount(getLoadCount() + 1);
        rebuildItems();
        TrackboardView viewListener = getViewListener();
        if (viewListener != null) {
            viewListener.showPatients(viewSettings, dataModel);
        }
        // Headers are refreshed after the rebuild, so getHeaderOffset uses the new my-patients
        // count.
        notifyHeaders();
    }

    private final void rebuildItems() {
        // With no overall patient list, the rows submitted earlier stay as they are.
        if (getModelManager().getPatientList().getPatients() == null) {
            return;
        }
        // Placeholder rows stand in for the two section headers.
        List arrayList = new ArrayList();
        EDTrackboardPatient myHeader = new EDTrackboardPatient();
        myHeader.setPatientID("MyPatientsHeader");
        arrayList.add(myHeader);
        Iterable myPatients = getModelManager().getMyPatientsModel().getPatients();
        if (myPatients != null) {
            Iterator iterator = myPatients.iterator();
            while (iterator.hasNext()) {
                arrayList.add((EDTrackboardPatient) iterator.next());
            }
        }
        EDTrackboardPatient unassignedHeader = new EDTrackboardPatient();
        unassignedHeader.setPatientID("UnassignedPatientsHeader");
        arrayList.add(unassignedHeader);
        Iterable unassignedPatients = getModelManager().getUnassignedModel().getPatients();
        if (unassignedPatients != null) {
            Iterator iterator = unassignedPatients.iterator();
            while (iterator.hasNext()) {
                arrayList.add((EDTrackboardPatient) iterator.next());
            }
        }
        // The order built here (header, my patients, header, unassigned) is the layout that
        // getHeaderOffset, getPatientAt and getItemViewType assume; a null section adds no rows
        // but keeps its header.
        submitList(arrayList);
    }

    public final void applyDataModelSettings() {
        // Both sections take the whole list's sort method, then the rows are rebuilt in the new
        // order.
        getModelManager().getMyPatientsModel().setSortMethod(getDataModel().getSortMethod());
        getModelManager().getUnassignedModel().setSortMethod(getDataModel().getSortMethod());
        rebuildItems();
    }

    public final void notifyHeaders() {
        // Only the two header rows are redrawn; row 0 never moves, and the second is found from
        // the current my-patients count.
        notifyItemChanged(0);
        notifyItemChanged(getHeaderOffset());
    }

    @Override
    public void onMovePatientsComplete(Map<EDTrackboardPatient, String> successfulPatients, TrackboardViewType type) {
        // Each model callback rebuilds the rows first and only then forwards the outcome to the
        // listener.
        rebuildItems();
        this._myAndUnassignedAdapterListener.onPatientsUpdated(successfulPatients, type);
    }

    @Override
    public void onPatientsFailed(List<EDTrackboardPatient> failedPatients, String errorMessage) {
        rebuildItems();
        // Failed removals go to onRemoveFailed, while the unassigned-patient failures below go to
        // onSaveFailed.
        this._myAndUnassignedAdapterListener.onRemoveFailed(errorMessage, failedPatients);
    }

    @Override
    public void onUnassignedPatientsFailed(List<EDTrackboardPatient> failedPatients, String errorMessage) {
        rebuildItems();
        this._myAndUnassignedAdapterListener.onSaveFailed(errorMessage, failedPatients);
    }

    @Override
    public void onUndoTreatmentTeamComplete(List<UndoTreatmentTeam.SuccessfulPatient> successfulPatients, TrackboardViewType type) {
        // Collects, for each undone patient, its index in the section model named by type, matched
        // on both patient ID and DAT; these are list indices, not adapter positions.
        List<Integer> positions = new ArrayList<>();
        PatientList2 modelForType = getModelForType(type);
        if (modelForType != null) {
            for (UndoTreatmentTeam.SuccessfulPatient successfulPatient : successfulPatients) {
                List<EDTrackboardPatient> patients = modelForType.getPatients();
                if (patients != null) {
                    Iterator<EDTrackboardPatient> iterator = patients.iterator();
                    int index = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            // An unmatched patient ends at -1 and is left out, so the list can be
                            // shorter than successfulPatients.
                            index = -1;
                            break;
                        }
                        EDTrackboardPatient patient = iterator.next();
                        if (Objects.equals(patient.getPatientID(), successfulPatient.getPatientID())
                                && Objects.equals(patient.getPatientDAT(), successfulPatient.getPatientDAT())) {
                            break;
                        }
                        index++;
                    }
                    if (index != -1) {
                        positions.add(Integer.valueOf(index));
                    }
                }
            }
            // Indices are found before the rebuild, in the model as it stands; a type with no
            // section model reports nothing and rebuilds nothing.
            this._myAndUnassignedAdapterListener.onPositionsChanged(positions, type);
            rebuildItems();
        }
    }

    private final PatientList2 getModelForType(TrackboardViewType type) {
        // Only the two patient sections have models; any other type yields null.
        switch (type) {
            case MyPatient:
                return getModelManager().getMyPatientsModel();
            case Unassigned:
                return getModelManager().getUnassignedModel();
            default:
                return null;
        }
    }

    public SwipeActionConfiguration getSwipeConfig(RecyclerView.ViewHolder viewHolder) {
        SwipeActionConfiguration swipeActionConfiguration;
        // Lab/rad rows get the unassign color and label, and all other rows the assign ones; both
        // branches pass the same 20.0f and the display's scaledDensity.
        if (viewHolder instanceof LabRadRowViewHolder) {
            View itemView = viewHolder.itemView;
            int color = ColorCompat.resolveColor(itemView.getContext(), ColorIds.unassign_swipe_color);
            // The string resource is a format template, and the platform line separator is
            // substituted into it.
            String text = String.format(itemView.getContext().getString(TrackboardStrings.treatment_team_unassign_swipe), System.lineSeparator());
            Context context = itemView.getContext();
            Resources resources = context.getResources();
            swipeActionConfiguration = new SwipeActionConfiguration(color, text, 20.0f, resources.getDisplayMetrics().scaledDensity);
        } else {
            View itemView = viewHolder.itemView;
            int color = ColorCompat.resolveColor(itemView.getContext(), ColorIds.assign_swipe_color);
            String text = String.format(itemView.getContext().getString(TrackboardStrings.treatment_team_assign_swipe), System.lineSeparator());
            Resources resources = itemView.getResources();
            swipeActionConfiguration = new SwipeActionConfiguration(color, text, 20.0f, resources.getDisplayMetrics().scaledDensity);
        }
        return swipeActionConfiguration;
    }

    @Override
    public EDTrackboardPatient getPatientAt(int index) {
        // With 3 of my patients (header offset 4), index 2 reads my patients[1] and index 6 reads
        // unassigned[6 - 4 - 1] = unassigned[1]; both headers give null.
        if (isHeaderPosition(index)) {
            return null;
        }
        if (index < getHeaderOffset()) {
            List<EDTrackboardPatient> patients = getModelManager().getMyPatientsModel().getPatients();
            return patients != null ? patients.get(index - 1) : null;
        }
        List<EDTrackboardPatient> patients = getModelManager().getUnassignedModel().getPatients();
        return patients != null ? patients.get((index - getHeaderOffset()) - 1) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows report SectionType values and patient rows report TrackboardViewType values;
        // past position 0, the only header left is the one at getHeaderOffset.
        return position == 0 ? SectionType.MyPatient.getValue().intValue() : position < getHeaderOffset() ? TrackboardViewType.MyPatient.getValue().intValue() : isHeaderPosition(position) ? SectionType.Unassigned.getValue().intValue() : TrackboardViewType.Unassigned.getValue().intValue();
    }

    @Override
    public int getItemCount() {
        Collection patients;
        PatientList2 dataModel = getDataModel();
        Integer count = null;
        if (dataModel != null && (patients = dataModel.getPatients()) != null) {
            // The rows are the two sections' that rebuildItems lists; a reload landing between a
            // move and its save can leave them apart from the whole list.
            patients = getModelManager().getUnassignedModel().getPatients();
            // The count is my patients plus unassigned patients, and 2 is added for the headers,
            // so 3 and 5 give 10; with no data model or no overall list, the adapter shows
            // nothing, headers included.
            count = Integer.valueOf(getHeaderOffset() - 1 + (patients != null ? patients.size() : 0));
        }
        if (count != null) {
            return count.intValue() + 2;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        if (isHeaderPosition(position)) {
            // Headers take their SectionType value as a stable id; patient rows fall back to the
            // superclass id.
            boolean isMyPatientHeader = position == 0;
            int value;
            if (isMyPatientHeader) {
                value = SectionType.MyPatient.getValue().intValue();
            } else {
                value = SectionType.Unassigned.getValue().intValue();
            }
            return value;
        }
        return super.getItemId(position);
    }

    @Override
    public void onRowClick(int index) {
        // In edit mode a tap does nothing; the superclass click runs only outside it.
        if (isEditMode()) {
            return;
        }
        super.onRowClick(index);
    }

    @Override
    public void onRowLongClick(int index) {
        // The first long click sets the lock from the row's section before the superclass handles
        // it; on later long clicks, the check for an empty selection that can release the lock
        // comes afterwards.
        boolean hadPendingType = this._pendingType != null;
        if (!hadPendingType) {
            updatePendingType(index);
        }
        super.onRowLongClick(index);
        if (hadPendingType) {
            notifyPendingRange();
        }
    }

    /** Locks selection to the section of the given row and refreshes the other section. */
    private final void updatePendingType(int index) {
        TrackboardViewType trackboardViewType;
        // Positions below the header offset, the first header included, count as my patients. With
        // 3 of my patients and 5 unassigned, locking to my patients refreshes positions 5 to 9.
        if (index < getHeaderOffset()) {
            int start = getHeaderOffset() + 1;
            Collection unassignedPatients = getModelManager().getUnassignedModel().getPatients();
            notifyItemRangeChanged(start, unassignedPatients != null ? unassignedPatients.size() : 0);
            trackboardViewType = TrackboardViewType.MyPatient;
        } else {
            Collection myPatients = getModelManager().getMyPatientsModel().getPatients();
            // Locking to unassigned refreshes the my-patient rows from position 1, one per my
            // patient.
            notifyItemRangeChanged(1, myPatients != null ? myPatients.size() : 0);
            trackboardViewType = TrackboardViewType.Unassigned;
        }
        this._pendingType = trackboardViewType;
    }

    /** Once nothing is selected any more, unlocks the section that was disabled. */
    private final void notifyPendingRange() {
        // The lock holds while anything is still selected.
        if (getSelectedCount() != 0) {
            return;
        }
        TrackboardViewType pendingType = this._pendingType;
        if (pendingType == null) {
            return;
        }
        int start = 1;
        int count = 0;
        switch (pendingType) {
            case MyPatient:
                start = 1 + getHeaderOffset();
                Collection unassignedPatients = getModelManager().getUnassignedModel().getPatients();
                if (unassignedPatients != null) {
                    count = unassignedPatients.size();
                }
                break;
            case Unassigned:
                // For an unassigned lock, the rows are refreshed only when the cached flag is set;
                // otherwise the method returns with _pendingType still set.
                if (!getModelManager().getMyPatientsModel().getCachedFlag()) {
                    return;
                }
                Collection myPatients = getModelManager().getMyPatientsModel().getPatients();
                if (myPatients != null) {
                    count = myPatients.size();
                }
                break;
            default:
                return;
        }
        // The lock is cleared before the listener call and the refresh, so rows redrawn after this
        // read a null _pendingType.
        this._pendingType = null;
        this._myAndUnassignedAdapterListener.onRefreshComplete2();
        notifyItemRangeChanged(start, count);
    }

    public MyAndUnassignedAdapter(LocaleFormatting localizer, TrackBoardSelectionDiffUtil trackBoardDiffUtil) {
        super(localizer, trackBoardDiffUtil);
    }

    @Override
    public void clearState() {
        // The new model manager gets this adapter for both of its listener arguments and replaces
        // any earlier one.
        this._myAndUnassignedModelManager = new MyAndUnassignedDataModel(getLocalizer(), this, this);
        setModelManager(this._myAndUnassignedModelManager);
    }

    /**
     * Drops the lock without refreshing any rows, unlike notifyPendingRange.
     */
    public final void clearPendingType() {
        this._pendingType = null;
    }

    @Override
    public void resetEditMode() {
        // The lock is dropped before the superclass resets edit mode.
        this._pendingType = null;
        super.resetEditMode();
    }

    @Override
    public void cancelEdit() {
        // Pending moves are applied first, while _pendingType and the model's selection are as the
        // edit left them.
        commitPendingAction();
        super.cancelEdit();
    }

    private final void commitPendingAction() {
        // onDataReset is sent even when nothing is pending.
        this._myAndUnassignedAdapterListener.onDataReset();
        TrackboardViewType pendingType = this._pendingType;
        if (pendingType != null) {
            AssignmentType assignmentType;
            // A my-patients lock means the selection gets unassigned, and an unassigned lock means
            // it gets assigned; all selected indices move in one call.
            switch (pendingType) {
                case MyPatient:
                    assignmentType = AssignmentType.Unassign;
                    break;
                case Unassigned:
                    assignmentType = AssignmentType.Assign;
                    break;
                default:
                    return;
            }
            MyAndUnassignedDataModel.MovePatientsChanges changes = getModelManager().moveSelectedPatients(assignmentType, getModelManager().getSelectedPatientIndices(), false);
            rebuildItems();
            this._myAndUnassignedAdapterListener.onEditTypeChanged(assignmentType, changes.getChangedPatients());
            notifyHeaders();
            // The lock is cleared last, after the listener and the headers have been told.
            this._pendingType = null;
        }
    }

    public final AssignmentType applySwipeAction(int position) {
        AssignmentType assignmentType;
        // Headers can't be swiped and give null.
        if (isHeaderPosition(position)) {
            return null;
        }
        int firstPosition = 1;
        if (position < getHeaderOffset()) {
            assignmentType = AssignmentType.Unassign;
        } else {
            firstPosition = 1 + getHeaderOffset();
            assignmentType = AssignmentType.Assign;
        }
        // position minus firstPosition is the index within the section: with 3 of my patients,
        // position 2 unassigns my patients[1] and position 6 assigns unassigned[6 - 5] =
        // unassigned[1].
        MyAndUnassignedDataModel.MovePatientsChanges changes = getModelManager().moveSelectedPatients(assignmentType, CollectionsKt.listOf(position - firstPosition), false);
        rebuildItems();
        this._myAndUnassignedAdapterListener.onEditTypeChanged(assignmentType, changes.getChangedPatients());
        notifyHeaders();
        return assignmentType;
    }

    /**
     * Moves the patient back to the opposite section and reports it with the given end date.
     * Returns the patient's new adapter position, or null if it could not be found.
     */
    public final Integer applyFutureEndDate(EDTrackboardPatient patient, String endDate, AssignmentType type) {
        int offset;
        AssignmentType moveType;
        List<EDTrackboardPatient> list;
        if (patient == null || type == null) {
            return null;
        }
        // An Assign type looks the patient up among my patients and unassigns it; Unassign does
        // the reverse.
        switch (type) {
            case Assign:
                moveType = AssignmentType.Unassign;
                // The offset is read before the move. With 3 of my patients it is 4; once one
                // patient moves out, the unassigned header sits at 3, so insert index 0 lands at 0
                // + 4 = 4, just below it. For Unassign, offset 1 skips the first header.
                offset = getHeaderOffset();
                list = getModelManager().getMyPatientsModel().getPatients();
                break;
            case Unassign:
                moveType = AssignmentType.Assign;
                list = getModelManager().getUnassignedModel().getPatients();
                offset = 1;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        if (list != null) {
            Iterator<EDTrackboardPatient> iterator = list.iterator();
            int index = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    index = -1;
                    break;
                }
                EDTrackboardPatient next = iterator.next();
                if (Objects.equals(next.getPatientID(), patient.getPatientID())
                        && Objects.equals(next.getPatientDAT(), patient.getPatientDAT())) {
                    break;
                }
                index++;
            }
            // A patient not found by ID and DAT leaves the models untouched and returns null.
            if (index == -1) {
                return null;
            }
            MyAndUnassignedDataModel.MovePatientsChanges moveSelectedPatients = getModelManager().moveSelectedPatients(moveType, CollectionsKt.listOf(index), true);
            rebuildItems();
            Map map = new LinkedHashMap();
            // A null end date is sent as "0"; the change is keyed by the patient under
            // futureEndDateTime and reported with the type passed in.
            map.put(patient, MapsKt.mapOf(new Pair<>("futureEndDateTime", endDate == null ? "0" : endDate)));
            this._myAndUnassignedAdapterListener.onTrackboardEditComplete(type, map);
            notifyHeaders();
            // Only the first insert position is turned into an adapter position; with none, null
            // is returned even though the move has happened.
            if (CollectionsKt.getOrNull(moveSelectedPatients.getPositionsToInsert(), 0) != null) {
                return Integer.valueOf(moveSelectedPatients.getPositionsToInsert().get(0).intValue() + offset);
            }
            return null;
        }
        return null;
    }

    @Override
    public int getSelectedCount() {
        // The count comes from the model manager's selection, not from the adapter's rows.
        return getModelManager().getSelectedIndices().size();
    }

    @Override
    public MyAndUnassignedDataModel getModelManager() {
        return this._myAndUnassignedModelManager;
    }

    /**
     * Non-null while a section lock is in force; it is cleared by notifyPendingRange,
     * clearPendingType, resetEditMode and a committed cancel.
     */
    public final TrackboardViewType getPendingType() {
        return this._pendingType;
    }
}
