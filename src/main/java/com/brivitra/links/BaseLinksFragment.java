/*
 * Hosts the links list as a child fragment and handles a selected link by either launching an
 * integration or opening a report fragment. Subclasses supply the source type. For patient links,
 * that type makes the fragment read the patient ID and encounter from the host activity, and
 * onAttach requires the host to be a PatientContext. One integration load at a time is kept in
 * currentIntegration; it is cancelled when a new one starts and on pause.
 */
package com.brivitra.links;

import android.app.Activity;
import android.os.Bundle;

import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.integrations.IntegrationLinkLoader;

import java.util.HashMap;

public abstract class BaseLinksFragment extends CommandWrapper implements LinkListener {
    /**
     * Each type carries the context number sent with the facade link request: User is 8 and
     * Patient is 7.
     */
    public enum SourceActivityType {
        User(8),
        Patient(7);

        /**
         * Fixed per constant at construction and only read through getIntForContext.
         */
        private int _intForContext;

        private SourceActivityType(int intForContext) {
            _intForContext = intForContext;
        }

        public int getIntForContext() {
            return _intForContext;
        }
    }

    /**
     * Integration load in progress, or null; replaced on each launch and cleared on pause.
     */
    private IntegrationLinkLoader currentIntegration;

    /**
     * Decides the patient lookup here and in onAttach, and is passed to the child list as its
     * arguments.
     */
    public abstract SourceActivityType getSourceActivity();

    @Override
    public void onLinkSelected(HashMap<String, String> link) {
        // Ignored when there is no link or getActivity() returns null, since getActivity() is used and cast below.
        if (link == null || getActivity() == null) return;

        // Get link data
        String id = link.get("id");

        // Get PatientID and PatientDAT if applicable
        String patientID = "";
        String patientDAT = "";
        SourceActivityType sourceActivity = getSourceActivity();
        // Only Patient sources cast the host to PatientContext, which onAttach has checked; for
        // User both values stay empty strings.
        if (sourceActivity == SourceActivityType.Patient) {
            patientID = ((PatientContext) getActivity()).getPatient().getID();
            patientDAT = Encounter.getDAT(((PatientContext) getActivity()).getEncounter());
        }

        // Links with a destination launch an integration, the others open a report
        String destination = link.get("link");
        // An empty destination string counts as none, so it opens a report instead.
        if (destination != null && destination.length() > 0) {
            launchIntegration(patientID, patientDAT, id, link.get("name"));
        } else {
            openReport(link, patientID, patientDAT, id);
        }
    }

    /**
     * The bundle carries the patient, encounter, link ID and title, with the current user as
     * target.
     */
    private void launchIntegration(String patientID, String patientDAT, String integrationID, String name) {
        Bundle args = new Bundle();
        args.putString("PatientID", patientID);
        args.putString("PatientDAT", patientDAT);
        args.putString("IntegrationID", integrationID);
        args.putString("TargetEMPID", getEpicSettings().getUserID());
        args.putString(IntegrationLinkLoader.reportTitleKey, name);
        // Integrations from links always get an empty order ID.
        args.putString("OrderID", "");

        // Setup the integration link loader for this
        IntegrationLinkLoader.cancel(currentIntegration);
        // The previous loader is cancelled just above, so a second tap replaces the first load.
        currentIntegration = new IntegrationLinkLoader(getEpicConnection(), name);
        currentIntegration.beginLoad(getActivity(), args);
    }

    /**
     * Report arguments use lowercase keys; the report fragment is fetched or added under the tag
     * CRReport.
     */
    private void openReport(HashMap<String, String> link, String patientID, String patientDAT, String recordID) {
        // Prepare to open up the report
        Bundle args = new Bundle();
        args.putString("patientID", patientID);
        args.putString("encounter", patientDAT);
        args.putString("id", recordID);
        args.putString("name", link.get("name"));

        getOrAddFragment(LinkReportFragment.class, args, "CRReport");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = new Bundle();
        // The child list reads this key to choose the title and the patient or user request.
        args.putSerializable("SourceActivity", getSourceActivity());

        showChildFragment(LinkListFragment.class, args, LinkListFragment.class.getName(), true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // For patient links the host activity must implement PatientContext
        SourceActivityType sourceActivity = getSourceActivity();
        // Checked at attach time so the PatientContext casts in onLinkSelected hold for patient
        // links.
        if (sourceActivity == SourceActivityType.Patient && !(activity instanceof PatientContext)) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement " + PatientContext.class.getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels any pending integration and drops the reference, so a later tap starts a
        // fresh load.
        IntegrationLinkLoader.cancel(currentIntegration);
        currentIntegration = null;
    }
}
