/*
 * Hosts the RX request message screen and opens patient reports from it behind the
 * BtgPatientFragment check. openReport and openPatientChart record the request in reportParams and
 * start that check. The BTG callbacks then either show the report (onAccepted) or drop the
 * request. In every case they call BtgPatientFragment.startFromFragment. reportParams is saved in
 * instance state, so a request pending across recreation is still present when the callback
 * arrives.
 */
package com.brivitra.inbasket.rxrequest;

import android.os.Bundle;

import com.brivitra.clinical.orders.OrderingTypeReportFragment;
import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.activities.HaikuServerReportActivity;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.OrderingTypeReportIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.inbasket.InBasketHostFragment2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.rxrequest.model.RXRPatientReportParams;

public class RxReportFragment extends InBasketHostFragment2 implements RxRequestMessageFragment.Host, BaseBTGFragment.BTGListener {
    /**
     * Holds the pending report between openPatient and the BTG callback. It is set to null on
     * error, cancel, denial, or after an activity report is started.
     */
    private RXRPatientReportParams reportParams;

    @Override
    public void onFinished() {
        // Pops from the parent's child back stack when nested, and otherwise from the activity's
        // back stack.
        if (getParentFragment() != null) {
            getParentFragment().getChildFragmentManager().popBackStackImmediate();
        } else {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onError(CommandError error) {
        BtgPatientFragment.startFromFragment(this);
        reportParams = null;
    }

    @Override
    public void onAccepted() {
        BtgPatientFragment.startFromFragment(this);
        // "78505" is the report id that openPatientChart stores. That id is shown inside this host
        // as a ReportHtmlFragment, and reportParams is kept. Every other request goes through the
        // type switch and opens a separate activity.
        if ("78505".equals(reportParams.getReportId())) {
            getOrAddFragment(
                ReportHtmlFragment.class,
                ReportHtmlFragment.createArgumentsWithIndex(
                    GetReportHTMLIdentifier.toIdentifierHidingMTZBanner(
                        GetReportHTMLIdentifier.forSpecificReportRequest(
                            reportParams.getPatient().getID(),
                            reportParams.getEncounterDAT(),
                            "",
                            reportParams.getEncounterDAT(),
                            getEpicSettings(),
                            "78505",
                            ReportType.InBasket
                        )
                    ),
                    StringIds.rxRequestReportTitle
                ),
                ReportHtmlFragment.class.getName()
            );
            invalidateTitles();
        } else {
            // Only the four listed report types have titles. Any other type throws
            // UnsupportedOperationException.
            int titleId;
            switch (reportParams.getType()) {
                case Medications:
                    titleId = StringIds.medicationsReportTitle;
                    break;
                case Allergies:
                    titleId = StringIds.allergiesReportTitle;
                    break;
                case MedicationsAndAllergies:
                    titleId = StringIds.medicationsAndAllergiesReportTitle;
                    break;
                case TreatmentPlans:
                    titleId = StringIds.treatmentPlansReportTitle;
                    break;

                default:
                    //We shouldn't have any other option
                    throw new UnsupportedOperationException("Shouldn't support any patient ID only report types for RXR other than 10-12");
            }
            // The formatted patient name becomes the secondary title passed to the report
            // activity.
            String reportTitle = new PatientFormatter(getContext())
                .formatPatientInFormat(PatientFormatter.PatientFormat.DEFAULT_PATIENT_FORMAT, reportParams.getPatient(), true, false)
                .toString();
            // The encounter DAT fills both the start and end positions, with an empty string
            // between them, matching the fixed-report request above.
            GetReportHTMLIdentifier identifier = GetReportHTMLIdentifier.toIdentifierHidingMTZBanner(
                GetReportHTMLIdentifier.forReportTypeRequest(
                    reportParams.getPatient().getID(),
                    reportParams.getEncounterDAT(),
                    "",
                    reportParams.getEncounterDAT(),
                    getEpicSettings(),
                    reportParams.getType()));
            startActivity(
                HaikuServerReportActivity.newIntent(
                    getActivity(),
                    identifier,
                    titleId,
                    reportTitle
                )
            );
            // Cleared only after the activity is started, so the request is used once.
            reportParams = null;
        }
    }

    @Override
    public void onCanceled() {
        BtgPatientFragment.startFromFragment(this);
        reportParams = null;
    }

    @Override
    public void onDenied() {
        BtgPatientFragment.startFromFragment(this);
        reportParams = null;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        // Restores a request that was pending when the fragment was recreated. On a fresh creation
        // the field stays null.
        if (savedInstanceState != null) {
            reportParams = (RXRPatientReportParams) savedInstanceState.getSerializable("RXReportParams");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves reportParams even when it is null, so restoring yields the same state.
        outState.putSerializable("RXReportParams", reportParams);
    }

    @Override
    public void onOpenOrder(String orderSystem, String encounterId, String orderId) {
        // Builds the order report arguments from the chosen order and the current department's id.
        // invalidateTitles runs before the fragment is added or reused.
        Bundle extra = OrderingTypeReportFragment.newInstance(new OrderingTypeReportIdentifier(
                encounterId,
                orderId,
                orderSystem,
                getEpicContext().getDepartment().getID(),
                "78506"),
            StringIds.orderReportTitle);
        invalidateTitles();
        getOrAddFragment(OrderingTypeReportFragment.class, extra, OrderingTypeReportFragment.class.getName());
    }

    @Override
    public void openReport(Patient patient, String encounterDAT, ReportType type) {
        // The type-based constructor routes onAccepted to the activity branch.
        reportParams = new RXRPatientReportParams(patient, encounterDAT, type);
        BtgPatientFragment.openPatient(this, patient, encounterDAT, OpenPatientSource.InBasketMessage, BTGAction.ViewMessage);
    }

    @Override
    public void openPatientChart(Patient patient, String encounterDAT) {
        // The "78505" id routes onAccepted to the in-host ReportHtmlFragment branch.
        reportParams = new RXRPatientReportParams(patient, encounterDAT, "78505");
        BtgPatientFragment.openPatient(this, patient, encounterDAT, OpenPatientSource.InBasketMessage, BTGAction.ViewMessage);
    }
}
