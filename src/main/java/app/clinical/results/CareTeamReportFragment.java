/*
 * Shows the care team report for the activity's patient and encounter. Once the activity is
 * created, it builds a CareTeam report identifier and shows a ReportHtmlFragment for it. onAttach
 * checks that the activity implements PatientContext, which onActivityCreated casts to, and the
 * options menu adds the secondary menu.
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
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

public class CareTeamReportFragment extends CommandWrapper {
    public CareTeamReportFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This cast succeeds because onAttach has already rejected activities that lack
        // PatientContext.
        final PatientContext patientContext = (PatientContext) getActivity();
        final Patient patient = patientContext.getPatient();
        final Encounter encounter = patientContext.getEncounter();

        // Takes the patient ID and the encounter DAT from the static Encounter.getDAT; the two
        // empty strings are passed as given.
        final GetReportHTMLIdentifier getReportHtmlId = GetReportHTMLIdentifier.forReportTypeRequest(
                patient.getID(), Encounter.getDAT(encounter), "", "", getEpicSettings(), ReportType.CareTeam);

        int titleId;
        // The title resource is chosen by RoverCheck.isRover().
        if (RoverCheck.isRover()) {
            titleId = ResultsStrings.careTeamTitleRover;
        } else {
            titleId = ResultsStrings.careTeamTitle;
        }

        // The report fragment is tagged with its own class name.
        showFragment(ReportHtmlFragment.class, ReportHtmlFragment.createArgumentsWithIndex(
                getReportHtmlId, titleId), ReportHtmlFragment.class.getName(), true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Thrown at attach, before onActivityCreated runs its cast, so an unsuitable host fails
        // early.
        if (!(activity instanceof PatientContext)) {
            throw new IllegalStateException(activity.getClass().getSimpleName() +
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
