/*
 * Hosts the results list as a child fragment and opens whichever result the user picks.
 * openResult, called from the list's item binder, opens a trend table for trendable results and an
 * HTML result report for all others. onResultSelected always opens the HTML report. Patient and
 * encounter are read from the PatientContext host each time something opens.
 */
package app.clinical.results;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.clinical.clinicalreview.command.GetResults;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

import app.clinical.reviewlist.ResultsStrings;
import app.clinical.review.model.ClinicalReviewListType;

public class ResultsPageFragment extends CommandWrapper implements BaseResultsFragment.ResultsListener {
    /**
     * Adds or reuses a ResultsTableFragment tagged with its class name, passing the order, the
     * result name, the patient and the encounter.
     */
    private void openTrendChart(String orderID, String orderDAT, String resultsName, Patient patient, Encounter encounter) {
        this.getOrAddFragment(ResultsTableFragment.class,
                ResultsTableFragment.createArguments(orderID, orderDAT, resultsName, patient, encounter), ResultsTableFragment.class.getName());
    }

    /**
     * Builds a Result-type report request that uses the order ID and order DAT as the record, with
     * the host's current patient and encounter DAT.
     */
    private void openResultReport(String orderID, String orderDAT) {
        PatientContext host = (PatientContext) this.getHostActivity();
        this.getOrAddFragment(ReportHtmlFragment.class,
                ReportHtmlFragment.createArgumentsWithIndex(GetReportHTMLIdentifier.forReportTypeRequest(
                        host.getPatient().getID(),
                        Encounter.getDAT(host.getEncounter()),
                        orderID,
                        orderDAT,
                        this.getEpicSettings(),
                        ReportType.Result)
                        , ResultsStrings.resultReportTitle)
                , ReportHtmlFragment.class.getName());
    }

    /**
     * For a trendable result, the table opens and the HTML report does not. For example, a result
     * with getTrendable() true goes to openTrendChart with its name.
     */
    public void openResult(GetResults.Result result) {
        String orderID = result.getOrderID();
        String orderDAT = result.getOrderDAT();
        if (result.getTrendable()) {
            this.openTrendChart(orderID, orderDAT, result.getName(), ((PatientContext) this.getHostActivity()).getPatient(), ((PatientContext) this.getHostActivity()).getEncounter());
        } else {
            this.openResultReport(orderID, orderDAT);
        }
    }

    @Override
    public void onResultSelected(String orderID, String orderDAT) {
        this.openResultReport(orderID, orderDAT);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the list child with one Results section and this title, tagged with the list's
        // class name.
        this.showFragment(ResultsListFragment.class,
                SectionListFragment.newArguments(getString(ResultsStrings.resultsTitle),
                        new ClinicalReviewListType[]{ClinicalReviewListType.Results}, null), ResultsListFragment.class.getName(), true);
    }

    @Override
    public void onAttach(@NonNull Activity arg0) {
        super.onAttach(arg0);
        // openResult and openResultReport cast the host activity, so a host without
        // PatientContext is rejected here.
        if (!(arg0 instanceof PatientContext)) {
            throw new IllegalStateException(
                    arg0.getClass().getSimpleName() + " must implement " + PatientContext.class.getSimpleName());
        }
    }

}
