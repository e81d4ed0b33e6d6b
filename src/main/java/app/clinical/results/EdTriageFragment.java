/*
 * Shows the ED triage report for the activity's patient and encounter. Once the activity is
 * created, it builds an EDTriage report identifier and shows a ReportHtmlFragment for it. onAttach
 * checks that the activity implements PatientContext, and the options menu adds the secondary
 * menu.
 */
package app.clinical.results;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import app.clinical.reviewlist.MenuIds;
import app.clinical.reviewlist.ResultsStrings;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

public class EdTriageFragment extends CommandWrapper {
    public EdTriageFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This cast succeeds because onAttach has already rejected activities that lack
        // PatientContext.
        final PatientContext patientContext = (PatientContext) getActivity();
        final Patient patient = patientContext.getPatient();
        final Encounter encounter = patientContext.getEncounter();

        // Here the DAT comes from the instance method encounter.getDAT(), so the encounter must be
        // non-null; the two empty strings are passed as given.
        final GetReportHTMLIdentifier getReportHtmlId = GetReportHTMLIdentifier.forReportTypeRequest(
                patient.getID(), encounter.getDAT(), "", "", getEpicSettings(), ReportType.EDTriage);

        // The report fragment is tagged with its own class name and titled with edTriageTitle.
        showFragment(ReportHtmlFragment.class, ReportHtmlFragment.createArgumentsWithIndex(
                getReportHtmlId, ResultsStrings.edTriageTitle), ReportHtmlFragment.class.getName(), true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach, before onActivityCreated casts the activity.
        if (!(activity instanceof PatientContext)) {
            throw new IllegalStateException(
                    activity.getClass().getSimpleName() +
                            " must implement " + PatientContext.class.getSimpleName());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The secondary menu is inflated after the inherited items.
        inflater.inflate(MenuIds.menuSecondary, menu);
    }
}
