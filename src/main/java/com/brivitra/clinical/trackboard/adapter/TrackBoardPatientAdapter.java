/*
 * Adds an edit mode with row selection on top of the base trackboard adapter. The editMode flag is
 * passed into every row bind, so each change to it is followed by notifyDataSetChanged to redraw
 * all rows. Leaving edit mode also clears the model manager's selection. A LoadStateListener, if
 * one is set, is told of mode changes and of long-click toggles.
 */
package com.brivitra.clinical.trackboard.adapter;

import com.brivitra.clinical.trackboard.adapter.listeners.LoadStateListener;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowActionListener;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import kotlin.jvm.internal.Intrinsics;

public abstract class TrackBoardPatientAdapter<TBPatientRowViewHolder extends PatientRowViewHolder> extends BaseTrackBoardAdapter<TBPatientRowViewHolder> implements PatientRowActionListener {
    private boolean editMode;
    private LoadStateListener selectionListener;

    @Override
    public boolean isEditMode() {
        return this.editMode;
    }

    /**
     * Unlike toggleEditMode, this always ends outside edit mode and never calls setLoading.
     */
    public void resetEditMode() {
        this.editMode = false;
        this.getModelManager().clearSelection();
        this.notifyDataSetChanged();
    }

    /**
     * The listener is notified before the reset, so it runs while the selection is still present.
     */
    public void cancelEdit() {
        LoadStateListener listener = this.selectionListener;
        if (listener != null) {
            listener.onRefreshComplete();
        }

        this.resetEditMode();
    }

    /**
     * Counts the model manager's selected indices, not the per-patient flags toggled in
     * onRowLongClick, and throws if no model manager is set.
     */
    public int getSelectedCount() {
        return this.requireModelManager().getSelectedIndices().size();
    }

    public final void setSelectionListener(LoadStateListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Leaving edit mode clears the selection and calls setLoading(true); entering it calls
     * onRetry. Both paths redraw every row, because bindPatientRow reads editMode.
     */
    public void toggleEditMode() {
        this.editMode = !this.editMode;
        LoadStateListener listener;
        if (!this.editMode) {
            this.getModelManager().clearSelection();
            listener = this.selectionListener;
            if (listener != null) {
                listener.setLoading(true);
            }

            this.notifyDataSetChanged();
        } else {
            listener = this.selectionListener;
            if (listener != null) {
                listener.onRetry();
            }

            this.notifyDataSetChanged();
        }

    }

    @Override
    public void onRowLongClick(int position) {
        EDTrackboardPatient patient = this.getPatientAt(position);
        if (patient != null) {
            // Flips the flag on the patient object itself without notifying the adapter, so this
            // call does not rebind the row.
            patient.setSelectedForTrtEdit(patient.getSelectedForTrtEdit() ^ true);
            LoadStateListener listener = this.selectionListener;
            if (listener != null) {
                listener.onLoadFailed();
            }
        }

    }

    @Override
    public void bindPatientRow(TBPatientRowViewHolder holder, EDTrackboardPatient patient, boolean selectable) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(patient, "patient");
        holder.bind(patient, this.editMode, selectable);
    }

    /**
     * Takes the selection-aware diff callback, so a change to a patient's selection flag counts as
     * a content change.
     */
    public TrackBoardPatientAdapter(LocaleFormatting localeFormatting, TrackBoardSelectionDiffUtil trackBoardDiffUtil) {
        super(localeFormatting, trackBoardDiffUtil);
        Intrinsics.checkParameterIsNotNull(localeFormatting, "localizer");
        Intrinsics.checkParameterIsNotNull(trackBoardDiffUtil, "trackBoardDiffUtil");
    }
}
