/*
 * Shows a list of external encounters and, once showEncounter receives a chosen encounter, opens a
 * report for it. showEncounter reads the patient and open-patient source from the host, stores
 * them with the encounter, and then dispatches on the encounter's display type. Document types
 * open a Care Everywhere report viewer, while external claim and generic data types open a generic
 * report. Every other type goes through a break-the-glass status check, and the BTGListener
 * callbacks continue that flow, with acceptance loading the encounter report. The encounter and
 * patient survive recreation through the saved state, and the snackbar field tracks the
 * multiple-documents notice until it is dismissed or the user navigates back.
 */
package app.clinical.results;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.clinical.clinicalreview.command.GetEncounterList.ReviewEncounter;
import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.resources.clinicalreview.reports.CareEverywhereReportIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.google.android.material.snackbar.Snackbar;

import app.clinical.reviewlist.ResultsStrings;
import app.clinical.review.model.ClinicalReviewListType;

/**
 * Shows the encounter list and opens the chosen encounter's report. Every open path casts the host
 * activity to PatientContext, which onAttach enforces. Every break-the-glass callback first
 * calls BtgPatientFragment.startFromFragment.
 */
public class EncounterDetailFragment extends CommandWrapper implements BaseBTGFragment.BTGListener {
    /**
     * Encounter from the latest showEncounter call, or restored in onCreate. Each open method
     * throws if it is null, so none of them may run before showEncounter or a restore.
     */
    private ReviewEncounter reviewEncounter;
    /**
     * Patient taken from the host in showEncounter and restored in onCreate. It supplies the
     * patient ID for the generic report and the encounter report.
     */
    private Patient patient;
    /**
     * Set only in showEncounter and never saved. It is passed to BtgPatientFragment.openPatient in
     * the default branch of the break-the-glass check.
     */
    private OpenPatientSource openPatientSource;
    /**
     * Non-null while the multiple-documents notice is on screen. Its dismiss action and canGoBack
     * both reset it to null.
     */
    private Snackbar snackbar;

    /**
     * An unavailable document shows a toast and returns before any fragment is added, so no
     * snackbar appears either. Otherwise the report identifier is built from the document's ID and
     * DAT, the user ID and the host's current patient ID.
     */
    private void openEncounterDocument(boolean showSnackbar) {

        if (this.reviewEncounter == null) {
            throw new RuntimeException("Encounter Data cannot be null!");
        }
        if (this.reviewEncounter.isDocumentUnavailable()) {
            Toast.makeText(this.getContext(), ResultsStrings.documentUnavailableMessage, Toast.LENGTH_LONG).show();
            return;
        }
        this.getOrAddFragment(CareEverywhereReportsFragment.ReportViewerFragment.class,
                CareEverywhereReportsFragment.ReportViewerFragment.createArguments(new CareEverywhereReportIdentifier(
                        this.reviewEncounter.getDocumentID(), this.reviewEncounter.getDocumentDAT(),
                        this.getEpicContext().getUserID(), ((PatientContext) this.getHostActivity()).getPatient().getID()), ResultsStrings.careEverywhereReportTitle)
                , ClinicalReviewListType.Encounters.toString());
        // The snackbar is shown only after the report fragment is added. LENGTH_INDEFINITE keeps
        // it on screen until its action or canGoBack removes it.
        if (showSnackbar) {
            this.snackbar = this.getHaikuActivity().showWithAction(this.getString(ResultsStrings.multipleDocumentsMessage), Snackbar.LENGTH_INDEFINITE,
                    this.getString(ResultsStrings.dismissAction),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing the field here stops canGoBack from dismissing a snackbar
                            // that is already gone.
                            EncounterDetailFragment.this.snackbar = null;
                        }
                    });
        }
    }

    /**
     * Requires a non-empty reference ID, which becomes the record of a CareEverywhereGenericReport
     * request. For example, an empty reference ID throws just like a null one. The encounter DAT
     * comes from the host's current encounter.
     */
    private void openGenericReport() {
        if (this.reviewEncounter == null || this.reviewEncounter.getReferenceID() == null || this.reviewEncounter.getReferenceID().length() == 0) {
            throw new RuntimeException("Encounter Data/Reference ID cannot be null!");
        }

        this.getOrAddFragment(ReportHtmlFragment.class,
                ReportHtmlFragment.createArgumentsWithIndex(GetReportHTMLIdentifier.forReportTypeRequest(
                        this.patient.getID(),
                        Encounter.getDAT(((PatientContext) getHostActivity()).getEncounter()), this.reviewEncounter.getReferenceID(), "", this.getEpicSettings(), ReportType.CareEverywhereGenericReport),

                        ResultsStrings.encounterReportTitle)
                , ReportHtmlFragment.class.getName());
    }

    /**
     * Branches on the break-the-glass status carried by the encounter itself, so the status is not
     * checked again here.
     */
    private void openWithBtgCheck() {
        if (this.reviewEncounter == null) {
            throw new RuntimeException("Encounter Data cannot be null!");
        }
        BTGCheckResult checkResult = this.reviewEncounter.getBTGStatus();
        switch (checkResult) {
            case Inappropriate: {
                // The user's answer to this dialog comes back through onAccepted, onCanceled,
                // onDenied or onError.
                BaseBTGFragment.showBreakTheGlassDialogForFragment(this, this.reviewEncounter.getBTGMessage());
                break;
            }
            case Unsupported:
            // Both statuses skip the dialog and load the report right away.
            case Appropriate: {
                this.loadEncounterReport();
                break;
            }
            default: {
                // Any status not named above hands off to BtgPatientFragment.openPatient with the
                // encounter's DAT and the OpenChart action.
                BtgPatientFragment.openPatient(this, this.patient,
                        reviewEncounter.getDAT(), this.openPatientSource, BTGAction.OpenChart);
                break;
            }
        }
    }

    /**
     * Called directly for statuses that need no check, and from onAccepted after the user accepts.
     * The patient ID fills both patient positions of the builder, paired with the host encounter's
     * DAT and the review encounter's DAT.
     */
    private void loadEncounterReport() {
        if (this.reviewEncounter == null) {
            throw new RuntimeException("Encounter Data cannot be null!");
        }

        String patientId = this.patient.getID();
        String patientDAT = this.reviewEncounter.getDAT();

        Encounter encounter = ((PatientContext) this.getHostActivity()).getEncounter();
        String encounterDAT = Encounter.getDAT(encounter);

        GetReportHTMLIdentifier.TypeReportRequestBuilder builder =
                new GetReportHTMLIdentifier.TypeReportRequestBuilder(patientId,
                        encounterDAT, patientId, patientDAT, this.getEpicSettings());
        builder.setReportType(ReportType.Encounter.getValue());
        // The requested encounter DAT is set only when the host has a current encounter.
        if (encounter != null) {
            builder.setRequestedEncounterDAT(encounter.getRequestedEncounterDAT());
        }

        this.getOrAddFragment(ReportHtmlFragment.class,
                ReportHtmlFragment.createArgumentsWithIndex(builder.build(), ResultsStrings.encounterReportTitle)
                , ReportHtmlFragment.class.getName());
    }


    /**
     * Public entry point, and it must run after attach because it casts the host. Every call
     * replaces the stored encounter, so a later break-the-glass callback acts on the most recent
     * encounter.
     */
    public void showEncounter(ReviewEncounter encData) {
        PatientContext patientHost = (PatientContext) this.getHostActivity();
        this.patient = patientHost.getPatient();
        this.reviewEncounter = encData;
        this.openPatientSource = patientHost.getOriginalOpenPatientSource();

        switch (encData.getEncounterDisplayType()) {
            // MultipleDocuments differs from SingleDocument only in showing the notice snackbar.
            case MultipleDocuments: {
                this.openEncounterDocument(true);
                break;
            }
            case SingleDocument: {
                this.openEncounterDocument(false);
                break;
            }
            // ExternalClaim falls through to GenericData, so both open the generic report.
            case ExternalClaim:
            case GenericData: {
                this.openGenericReport();
                break;
            }
            default: {
                this.openWithBtgCheck();
                break;
            }
        }
    }

    @Override
    public void onError(CommandError error) {
        // The error is shown only after the break-the-glass fragment has been started.
        BtgPatientFragment.startFromFragment(this);
        this.showError(error);
    }

    @Override
    public void onAccepted() {
        BtgPatientFragment.startFromFragment(this);
        // Relies on reviewEncounter and patient, which showEncounter or the state restored in
        // onCreate provides.
        this.loadEncounterReport();

    }

    @Override
    public void onCanceled() {
        // A canceled dialog opens no report.
        BtgPatientFragment.startFromFragment(this);
    }

    @Override
    public void onDenied() {
        // A denied dialog also leaves the report closed.
        BtgPatientFragment.startFromFragment(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the child list with a single Encounters section and this title, tagged with the
        // list fragment's class name.
        this.showFragment(ExternalEncountersFragment.class,
                SectionListFragment.newArguments(getString(ResultsStrings.encountersTitle),
                        new ClinicalReviewListType[]{ClinicalReviewListType.Encounters}, null),
                ExternalEncountersFragment.class.getName(), true);
    }

    @Override
    public void onAttach(@NonNull Activity arg0) {
        super.onAttach(arg0);
        // A host without PatientContext fails here with a message naming its class, instead of
        // failing later with a ClassCastException in showEncounter.
        if (!(arg0 instanceof PatientContext)) {
            throw new IllegalStateException(
                    arg0.getClass().getSimpleName() + " must implement " + PatientContext.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Only the encounter and the patient are restored, so openPatientSource stays null
            // until showEncounter runs again.
            this.reviewEncounter = (ReviewEncounter) savedInstanceState.getSerializable("EncData");
            this.patient = (Patient) savedInstanceState.getSerializable("Patient");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read in onCreate.
        outState.putSerializable("EncData", this.reviewEncounter);
        outState.putSerializable("Patient", this.patient);

    }

    @Override
    public boolean canGoBack() {
        // The notice is dismissed before the back check is delegated to super, whatever super
        // returns.
        if (this.snackbar != null) {
            this.snackbar.dismiss();
            this.snackbar = null;
        }
        return super.canGoBack();
    }
}
