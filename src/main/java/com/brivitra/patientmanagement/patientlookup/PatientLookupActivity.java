/*
 * Opens a patient's chart instead of returning a result: a search match and a newly created
 * patient both go through DeepLinks.launchPatient and differ only in the OpenPatientSource passed.
 * getSearchWorkflow always returns OpenChart, and no header text is supplied.
 */
package com.brivitra.patientmanagement.patientlookup;

import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.PatientInfo;
import com.brivitra.patientmanagement.patientlookup.source.PatientLookupSource;

/**
 * An Activity that allows the user to search and open an existing patient chart.
 */
public final class PatientLookupActivity extends BasePatientLookupActivity {
    private void openChart(String patientID, OpenPatientSource source) {
        DeepLinks.launchPatient(this, patientID, null, source);
    }

    @Override
    protected PatientLookupSource getSearchWorkflow() {
        return PatientLookupSource.OpenChart;
    }

    @Override
    protected void onNewPatientRequested(String patientID, String patientName) {
        openChart(patientID, OpenPatientSource.NewPatientCreation);
    }

    @Override
    public void onPatientMatched(PatientInfo patient) {
        openChart(patient.getID(), OpenPatientSource.PatientSearch);
    }

    @Override
    public String getHeaderText() {
        return null;
    }
}
