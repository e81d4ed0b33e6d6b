/*
 * Shows the user's treatment-team patients and lets them unassign patients by swiping, with an
 * undo offered through a snackbar. onCreateView picks the nursing adapter or the lab/rad adapter
 * by user type and attaches it to the list, so it must run before any other method here that uses
 * the adapter field. showPatients decides the read-only state and, on the first editable load,
 * installs the swipe handler. A permitted swipe records the row's patient as selected and
 * unassigns it, and the snackbar members then build the undo text around that patient and re-add
 * it through the adapter.
 */
package com.brivitra.clinical.trackboard.patientlist;

import design.branding.themes.ColorCompat;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.trackboard.R;
import com.brivitra.clinical.trackboard.adapter.BaseTrackBoardAdapter;
import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.clinical.trackboard.adapter.SwipeActionCallback;
import com.brivitra.clinical.trackboard.adapter.SwipeActionConfiguration;
import com.brivitra.clinical.trackboard.adapter.TrackboardAdapter;
import com.brivitra.clinical.trackboard.adapter.TrackboardFragment;
import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientList;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.model.PatientList2;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class TreatmentTeamFragment extends TrackboardFragment {
    /**
     * Set only in onCreateView; holds either the nursing or the lab/rad adapter behind the shared
     * base type.
     */
    private TreatmentTeamPatientAdapter<? extends PatientRowViewHolder> _myPatientListAdapter;
    private Snackbar snackbar;
    private HashMap itemCache;

    @Override
    public Snackbar getSnackbar() {
        Snackbar snackbar = this.snackbar;
        return snackbar;
    }

    @Override
    public void setSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public boolean isSnackbarShown() {
        // The snackbar is reported as shown in every case.
        return true;
    }

    @Override
    public String getSnackbarMessage() {
        String snackbarMessage;
        // With no selected patient the generic undo text is used; otherwise the formatted text
        // takes the patient's name as its only argument.
        if (getSelectedPatient() == null) {
            snackbarMessage = this.getString(R.string.treatment_team_undo_default_unassign);
            Intrinsics.checkNotNullExpressionValue(snackbarMessage, "getString(R.string.treat\u2026am_undo_default_unassign)");
        } else {
            StringCompanionObject snackbarMessageFormat = StringCompanionObject.INSTANCE;
            String format = this.getString(R.string.treatment_team_undo_unassign);
            Intrinsics.checkNotNullExpressionValue(format, "getString(R.string.treatment_team_undo_unassign)");
            EDTrackboardPatient patient = getSelectedPatient();
            if (patient == null) {
                Intrinsics.throwNpe();
            }
            Object[] formatArgs = new Object[]{patient.getPatientName()};

            String formatted = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
            Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
            snackbarMessage = formatted;
        }

        return snackbarMessage;
    }

    @Override
    public String getSnackbarActionText() {
        String actionText = this.getString(R.string.undo_treatment_team_success);
        Intrinsics.checkNotNullExpressionValue(actionText, "getString(R.string.undo_\u2026t_treatment_team_success)");
        return actionText;
    }

    @Override
    public Integer getSnackbarDuration() {
        // Besides hiding the indicator and refreshing the header, this puts the selected patient
        // back into the list, passing the status message as the future end time. It returns the
        // insert index, or null when no patient is selected.
        LoadingIndicator.hide(this);
        this.updateHeader();
        return this._myPatientListAdapter.assignPatient(this.getSelectedPatient(), this.getStatusMessage());
    }

    @Override
    public void showPatients(List<GetEDPatientList.ViewSettings> viewSettings, PatientList2 dataModel) {
        Intrinsics.checkNotNullParameter(dataModel, "dataModel");
        boolean readOnly;
        // Read-only is sticky here: once set, this method keeps it. Otherwise the list becomes
        // read-only when the adapter has no model yet or its model's cached flag is false, so only
        // a present model with the flag set keeps it editable.
        if (!this.isReadOnly()) {
            PatientList2 currentModel = this._myPatientListAdapter.getDataModel();
            readOnly = currentModel == null || !currentModel.getCachedFlag();
        } else {
            readOnly = true;
        }
        this.setReadOnly(readOnly);
        // The swipe handler is built only when the list is editable, the view exists and
        // getLoadState is still null, so later loads reuse the one attached ItemTouchHelper
        // instead of adding another.
        if (!this.isReadOnly() && this.getLoadState() == null && this.getView() != null) {
            View view = this.getView();
            if (view == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkNotNullExpressionValue(view, "view!!");
            int swipeColor = ColorCompat.resolveColor(view.getContext(), R.attr.swipeActionColor);
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String swipeFormat = this.getString(R.string.treatment_team_unassign_swipe);
            Intrinsics.checkNotNullExpressionValue(swipeFormat, "getString(R.string.treatment_team_unassign_swipe)");
            // The platform line separator is passed as the only argument to the swipe label
            // format.
            Object[] formatArgs = new Object[]{System.lineSeparator()};
            String swipeText = String.format(swipeFormat, Arrays.copyOf(formatArgs, formatArgs.length));
            Intrinsics.checkNotNullExpressionValue(swipeText, "java.lang.String.format(format, *args)");
            float stroke = 20.0F;
            Resources resources = this.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            float fontScale = resources.getDisplayMetrics().scaledDensity;
            SwipeActionConfiguration config = new SwipeActionConfiguration(swipeColor, swipeText, stroke, fontScale);
            // Storing the callback here is what makes the null check above skip this block on
            // later loads.
            this.setLoadState(new SwipeActionCallback(this, config));
            SwipeActionCallback swipeCallback = this.getLoadState();
            if (swipeCallback == null) {
                Intrinsics.throwNpe();
            }

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
            itemTouchHelper.attachToRecyclerView(this.getRecyclerView());
        }

        // The base display runs after the read-only and swipe setup, so rows appear with the
        // current editing state.
        super.showPatients(viewSettings, dataModel);
    }

    @Override
    public String getEmptyMessage() {
        String emptyMessage = this.getString(R.string.no_patients_assigned);
        Intrinsics.checkNotNullExpressionValue(emptyMessage, "getString(R.string.no_patients_assigned)");
        return emptyMessage;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        Boolean result;
        // This query has a side effect: when the base allows swiping this row, the patient at
        // position is stored as selected before unassignAt removes it, so the undo message and the
        // later re-assign still have that patient.
        if (!super.isSwipeEnabled(position)) {
            result = false;
        } else {
            this.setSelectedPatient(this._myPatientListAdapter.getPatientAt(position));
            this._myPatientListAdapter.unassignAt(position);
            result = true;
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (this.isNursingUser()) {
            HaikuApplication haikuApplication = this.getHaikuApplication();
            Intrinsics.checkNotNullExpressionValue(haikuApplication, "haikuApplication");
            LocaleFormatting localizer = haikuApplication.getLocaleSettings();
            Intrinsics.checkNotNullExpressionValue(localizer, "haikuApplication.epicLocalizer");
            this._myPatientListAdapter = new NursingMyPatientAdapter(localizer);
        } else {
            HaikuApplication haikuApplication = this.getHaikuApplication();
            Intrinsics.checkNotNullExpressionValue(haikuApplication, "haikuApplication");
            LocaleFormatting localizer = haikuApplication.getLocaleSettings();
            Intrinsics.checkNotNullExpressionValue(localizer, "haikuApplication.epicLocalizer");
            this._myPatientListAdapter = new LabRadMyPatientAdapter(localizer);
        }

        // clearState resets the treatment-team model before use. Stable ids are turned on before
        // setAdapter, because RecyclerView rejects that change once the adapter has registered
        // observers.
        this._myPatientListAdapter.clearState();
        this._myPatientListAdapter.setHasStableIds(true);
        this.bindListeners(this, this, this);
        BaseTrackBoardAdapter trackBoardAdapter = this._myPatientListAdapter;
        Connection epicConnection = this.getEpicConnection();
        Intrinsics.checkNotNullExpressionValue(epicConnection, "epicConnection");
        // Acuity configuration is flagged unavailable whenever the connected server lacks the
        // acuity configuration capability.
        trackBoardAdapter.setAcuityConfigurationUnavailable(!epicConnection.getServerInfo().hasCapability(HaikuCapability.ED_TRACK_BOARD_ACUITY_CONFIGURATION));
        RecyclerView recyclerView = this.getRecyclerView();
        recyclerView.setAdapter(this._myPatientListAdapter);
        // Sort state is reloaded only after the adapter is attached to the list.
        this.reloadSortState();
        return root;
    }

    @Override
    public String getEditButtonText() {
        String editButtonText;
        // In edit mode the button reads as cancel, otherwise as edit.
        if (this._myPatientListAdapter.isEditMode()) {
            editButtonText = this.getString(R.string.treatment_team_cancel);
            Intrinsics.checkNotNullExpressionValue(editButtonText, "getString(R.string.treatment_team_cancel)");
        } else {
            editButtonText = this.getString(R.string.treatment_team_edit);
            Intrinsics.checkNotNullExpressionValue(editButtonText, "getString(R.string.treatment_team_edit)");
        }
        return editButtonText;
    }

    @Override
    public String getAcceptButtonText() {
        String acceptButtonText = this.getString(R.string.treatment_team_unassign);
        Intrinsics.checkNotNullExpressionValue(acceptButtonText, "getString(R.string.treatment_team_unassign)");
        return acceptButtonText;
    }

    @Override
    public int getEditButtonVisibility() {
        boolean visible;
        // With no rows the button is INVISIBLE and keeps its space. In read-only mode it is
        // GONE. Otherwise it is VISIBLE.
        if (this._myPatientListAdapter.getLoadCountValue() == 0) {
            // Zero rows are tested first, so an empty list gets INVISIBLE even in read-only mode
            // rather than GONE.
            visible = false;
        } else {
            if (this.isReadOnly()) {
                return View.GONE;
            }

            visible = true;
        }

        // The byte cast keeps the value intact because the visibility constants are small.
        byte visibility = (byte) (visible ? View.VISIBLE : View.INVISIBLE);
        return visibility;
    }

    @Override
    public int getAcceptButtonVisibility() {
        // The unassign button appears only in edit mode and takes no space otherwise.
        byte visibility = (byte) (this._myPatientListAdapter.isEditMode() ? View.VISIBLE : View.GONE);
        return visibility;
    }

    @Override
    public TrackboardAdapter<? extends PatientRowViewHolder> getAdapter() {
        return this._myPatientListAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    @Override
    public void clearCache() {
        // The null check lets clearing run even when no cache map has been created.
        if (itemCache != null) {
            this.itemCache.clear();
        }
    }
}
