package com.brivitra.chargecapture;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.chargecapture.calendar.ChargeListFragment;
import com.brivitra.chargecapture.chargeeditor.ChargeEditorActivity;
import com.brivitra.chargecapture.model.CalendarDay;
import com.brivitra.chargecapture.model.Charge;
import com.brivitra.chargecapture.procedures.ProcedureSelectionActivity;
import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

/**
 * Contains the main view for Charge Capture, hosting the charge overview sub-fragment.
 */
public class ChargeCaptureFragment extends CommandWrapper implements ChargeListFragment.ChargeActions, BaseBTGFragment.BTGListener {

    /**
     * The current patient.
     */
    private Patient patient;

    /**
     * The source the patient was originally opened from.
     */
    private OpenPatientSource openPatientSource;

    /**
     * The defaults passed to procedure selection.
     */
    private Charge defaultCharge;

    /**
     * The charge being edited at the moment.
     */
    private Charge editingCharge;

    /**
     * editingCharge is restored here, before the view exists, so an edit that was in progress when
     * the fragment was recreated can still be finished by onAccepted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the patient from the parent.
        patient = ((PatientContext)getActivity()).getPatient();
        // Both casts require the object returned by getActivity() to implement PatientContext.
        // openPatientSource is kept for the BTG call in editCharge.
        openPatientSource = ((PatientContext)getActivity()).getOriginalOpenPatientSource();

        // If there is a charge, restore it.
        if(savedInstanceState != null) {
            editingCharge = (Charge)savedInstanceState.getSerializable(SAVED_CHARGE);
        }
    }

    /**
     * Inflates the view used to control ChargeCapture.
     * @param inflater The layout inflater used to inflate the view.
     * @param container The parent container that the view will be added to once inflated.
     * @param savedInstanceState A bundle containing the previously saved state.
     * @return The inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container supplies only layout parameters. Attaching is left to the fragment system,
        // so attachToRoot is false.
        return inflater.inflate(ChargeLayouts.chargeCaptureFragment, container, false);
    }

    /**
     * Handles creating charges.
     */
    @Override
    public void createCharge(CalendarDay day) {

        // Get the DAT.
        String dat = Encounter.getDAT(((PatientContext)getActivity()).getEncounter());

        // Open the procedure selection activity.
        startActivityForResult(ProcedureSelectionActivity.createIntent(getContext(), patient.getID(), dat, day, defaultCharge), RequestType.ProcedureSelection);
    }

    /**
     * Handles viewing charges.
     */
    @Override
    public void viewCharge(Charge charge) {

        // If there is not a charge ID, display an error message.
        if(charge.getChargeID() == null || charge.getChargeID().length() == 0) {
            // A null or an empty charge ID shows this dialog instead of requesting the report. The
            // dialog's onDestroy resets the overview's busy state.
            new ChargeCaptureErrorDialog().show(getChildFragmentManager(), ChargeCaptureErrorDialog.class.getName());
            return;
        }

        // Create an ID to request the charge.
        GetReportHTMLIdentifier identifier = GetReportHTMLIdentifier.forReportTypeRequest("", "", charge.getChargeID(), "", getEpicSettings(), ReportType.ChargeDetail);

        // Open up the charge detail report.
        showFragment(ReportHtmlFragment.class, ReportHtmlFragment.createArgumentsWithIndex(identifier, ChargeStrings.chargeDetailReportTitle), ReportHtmlFragment.class.getName(), false, true);
    }

    /**
     * Handles editing charges.
     */
    @Override
    public void editCharge(Charge charge) {

        // Remember the charge being edited.
        editingCharge = charge;

        // If the charge has a DAT, launch BTG.
        if(charge.getPatientDAT() != null) {
            // The charge stays in editingCharge so onAccepted can open the editor after the
            // prompt. onError and onDenied only reset the overview.
            BtgPatientFragment.openPatient(this, patient, charge.getPatientDAT(), openPatientSource, BTGAction.OpenChart);

        // If the charge does not have a DAT, open the charge editor.
        } else {
            // Reached only when the DAT is null, so the editor receives a null DAT here.
            startActivityForResult(ChargeEditorActivity.createIntent(getContext(), charge, ChargeEditorActivity.EditorMode.Charge, patient.getID(), charge.getPatientDAT()), RequestType.EditCharge);
        }
    }

    /**
     * Handles when an error occurs.
     */
    @Override
    public void onError(CommandError error) {

        // Get the BTG fragment back.
        BtgPatientFragment.startFromFragment(this);

        // Get the overview fragment.
        ChargeListFragment fragment = (ChargeListFragment)getChildFragmentManager().findFragmentByTag(OVERVIEW_TAG);

        // Reset the busy state of the overview.
        fragment.resetBusy();

        // Show the internal error message.
        Toast.makeText(getContext(), error.getInternalMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Handles when the BTG prompt is accepted.
     */
    @Override
    public void onAccepted() {

        // Get the BTG fragment back.
        BtgPatientFragment.startFromFragment(this);

        // Start up the charge editor activity.
        startActivityForResult(ChargeEditorActivity.createIntent(getContext(), editingCharge, ChargeEditorActivity.EditorMode.Charge, patient.getID(), editingCharge.getPatientDAT()), RequestType.EditCharge);
    }

    /**
     * Handles when the BTG prompt is cancelled.
     */
    @Override
    public void onCanceled() {

        // Get the BTG fragment back.
        BtgPatientFragment.startFromFragment(this);
    }

    /**
     * Handles when the BTG prompt is denied.
     */
    @Override
    public void onDenied() {

        // Get the BTG fragment back.
        BtgPatientFragment.startFromFragment(this);

        // Get the overview fragment.
        ChargeListFragment fragment = (ChargeListFragment)getChildFragmentManager().findFragmentByTag(OVERVIEW_TAG);

        // Reset the busy state of the overview.
        fragment.resetBusy();
    }

    /**
     * Handles the results of sub-activities.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // If this is a procedure selection request.
        if(requestCode == RequestType.ProcedureSelection && resultCode == ChargeCaptureResult.Ok) {

            // Get the charge.
            defaultCharge = ProcedureSelectionActivity.getDefaults(data);

            // Get the selected day.
            CalendarDay selectedDay = ProcedureSelectionActivity.getDay(data);

            // Replace the currently displayed day.
            ChargeListFragment fragment = (ChargeListFragment)getChildFragmentManager().findFragmentByTag(OVERVIEW_TAG);
            // Only an Ok result reaches here. Any other result keeps the previous defaultCharge.
            // The new defaults are passed to the next createCharge call.
            fragment.replaceDay(selectedDay);

        // If this is an edit request.
        } else if(requestCode == RequestType.EditCharge) {

            // Nothing to update for this result.
            if(resultCode == 2) {
                // Returning before getCharge means the result data is not read for this code.
                return;
            }

            // Get the charge.
            Charge charge = ChargeEditorActivity.getCharge(data);

            // Get the overview fragment.
            ChargeListFragment fragment = (ChargeListFragment)getChildFragmentManager().findFragmentByTag(OVERVIEW_TAG);

            // If the charge was updated, update the display.
            if(resultCode == 1) {
                // Result codes other than 1, 2 and 3 read the charge but change nothing.
                fragment.updateCharge2(charge);

            // If the charge was deleted, remove it.
            } else if(resultCode == 3) {
                fragment.removeCharge(charge);
            }
        }
    }

    /**
     * Opens the overview sub-fragment, or restores the defaults when resuming.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The overview is opened only on a fresh open. After recreation the child fragment manager
        // restores it under OVERVIEW_TAG, so it is not opened again.
        super.onViewCreated(view, savedInstanceState);

        // If this is an open request.
        if(savedInstanceState == null) {

            // Replace the overview sub-fragment.
            showFragment(ChargeListFragment.class, getArguments(), OVERVIEW_TAG, true, false);

        // If this is a resume request, restore the defaults.
        } else {
            // The key is absent when defaultCharge was null at save time. In that case
            // defaultCharge stays null.
            defaultCharge = (Charge)savedInstanceState.getSerializable(DEFAULT_CHARGE);
        }
    }

    /**
     * Saves the state of the fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // SAVED_CHARGE is written even when editingCharge is null, so onCreate restores null
        // rather than finding no entry.
        super.onSaveInstanceState(savedInstanceState);

        // Always save the editing charge.
        savedInstanceState.putSerializable(SAVED_CHARGE, editingCharge);

        // If there is a default charge, save it.
        if(defaultCharge != null) {
            // The key is omitted when there are no defaults, and onViewCreated then reads null.
            savedInstanceState.putSerializable(DEFAULT_CHARGE, defaultCharge);
        }
    }

    /**
     * Dialog shown when a charge cannot be viewed because it has no charge ID.
     */
    public static class ChargeCaptureErrorDialog extends SecureFragment {

        /**
         * Creates the dialog that will be shown.
         */
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {

            // Create the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(ChargeStrings.errorDialogTitle));
            builder.setMessage(getString(ChargeStrings.errorDialogMessage));
            // A null listener means the button only dismisses the dialog.
            builder.setPositiveButton(getString(ChargeStrings.errorDialogPositiveButton), null);
            Dialog toReturn = builder.create();
            // Tapping outside dismisses the dialog the same way the button does.
            toReturn.setCanceledOnTouchOutside(true);
            return toReturn;
        }

        /**
         * Re-enables the UI on the list view when going away.
         */
        @Override
        public void onDestroy() {

            // Fix the disabled UI.
            ChargeCaptureFragment root = FragmentUtils.findCallback(this, ChargeCaptureFragment.class);
            // Requires this dialog to sit inside a ChargeCaptureFragment whose overview is present
            // under OVERVIEW_TAG. The busy reset runs before super.onDestroy.
            ChargeListFragment list = (ChargeListFragment)root.getChildFragmentManager().findFragmentByTag(OVERVIEW_TAG);
            list.resetBusy();
            super.onDestroy();
        }
    }

    /**
     * The tag to use when requesting the overview fragment.
     */
    private static final String OVERVIEW_TAG = "epic.chargecapture.OVERVIEW_FRAGMENT";

    /**
     * The request types.
     */
    private static final class RequestType {

        /**
         * When the procedure selection activity is used.
         */
        public final static int ProcedureSelection = 1;

        /**
         * When editing an existing charge.
         */
        public final static int EditCharge = 2;
    }

    /**
     * The result codes.
     */
    private static final class ChargeCaptureResult {

        /**
         * The result when procedure selection returns a selection.
         */
        public static final int Ok = 1;
    }

    /**
     * The tag used when restoring a charge to edit.
     */
    public static final String SAVED_CHARGE = "epic.chargecapture.EDITING_CHARGE";

    /**
     * The tag used when restoring the defaults.
     */
    public static final String DEFAULT_CHARGE = "epic.chargecapture.DEFAULTS";

}
