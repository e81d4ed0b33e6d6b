/*
 * Shows one link report by building a report request from its arguments and handing fetching and
 * rendering to a child ReportHtmlFragment. The arguments bundle supplies patientID, encounter and
 * id. A hosting PatientContext activity also supplies its current encounter, whose requested
 * encounter DAT is added when that encounter is present. The child lives in the inflated layout's
 * container and is managed by the child fragment manager.
 */
package com.brivitra.links;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

public class LinkReportFragment extends HaikuFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(LinkLayoutIds.linkReportLayout, container, false);
        // getArguments() must be non-null or this throws; a missing key only yields a null string.
        String patientID = getArguments().getString("patientID");
        String encounter = getArguments().getString("encounter");
        Encounter encounterObj = null;
        if (getActivity() instanceof PatientContext) {
            encounterObj = ((PatientContext)getActivity()).getEncounter();
        }

        GetReportHTMLIdentifier.SpecificReportRequestBuilder htmlBuilder = new GetReportHTMLIdentifier.SpecificReportRequestBuilder(patientID, encounter, "", "", this.getEpicSettings());
        htmlBuilder.setReportType(ReportType.Link.getValue());
        htmlBuilder.setSpecificReportID(getArguments().getString("id"));
        if (encounterObj != null) {
            htmlBuilder.setRequestedEncounterDAT(encounterObj.getRequestedEncounterDAT());
        }

        GetReportHTMLIdentifier req = htmlBuilder.build();

        // On recreation the child fragment manager may already hold the child, so it is shown
        // instead of added twice; a new child gets the request and the error string id as
        // arguments.
        Fragment fragment = getChildFragmentManager().findFragmentById(FragmentContainerIds.fragmentContainer);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = new ReportHtmlFragment();
            fragment.setArguments(ReportHtmlFragment.createArgumentsWithIndex(req, LinkStringIds.linkErrorMessage));
            fragmentTransaction.add(FragmentContainerIds.fragmentContainer, fragment);
        } else {
            fragmentTransaction.show(fragment);
        }

        fragmentTransaction.commit();
        return result;
    }
}
