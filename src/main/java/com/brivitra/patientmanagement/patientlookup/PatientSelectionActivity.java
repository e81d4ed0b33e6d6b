/*
 * Returns the matched or newly created patient to the activity that started it, through
 * returnPatientResult, instead of opening a chart. The workflow comes from an int extra under
 * KEY_SEARCH_WORKFLOW and is parsed in onCreate, which runs before onResume reads it through
 * getSearchWorkflow. Navigation requests get a toast and a true return.
 */
package com.brivitra.patientmanagement.patientlookup;

import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.patientmanagement.PatientInfo;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.patientlookup.source.PatientLookupSource;
import com.brivitra.util.EnumUtil;

import java.util.Objects;

public class PatientSelectionActivity extends BasePatientLookupActivity {
    /**
     * A missing extra reads as 0; a value with no matching constant, or one that maps to Legacy,
     * throws instead of falling back.
     */
    private static PatientLookupSource parseSearchWorkflow(Bundle bundle) {
        int ordinal = bundle.getInt(KEY_SEARCH_WORKFLOW);
        PatientLookupSource source = EnumUtil.findByValue(PatientLookupSource.class, ordinal);
        if (source == null || source == PatientLookupSource.Legacy) {
            throw new IllegalArgumentException("Unknown patient search workflow: " + ordinal);
        }
        return source;
    }

    private PatientLookupSource searchWorkflow;

    @Override
    protected PatientLookupSource getSearchWorkflow() {
        return searchWorkflow;
    }

    @Override
    protected void onNewPatientRequested(String patientID, String patientName) {
        returnPatientResult(patientID, patientName);
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
    }

    @Override
    public void onPatientMatched(PatientInfo patient) {
        selectPatient(patient);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull makes a launch without extras fail here with a NullPointerException.
        searchWorkflow = parseSearchWorkflow(Objects.requireNonNull(getIntent().getExtras()));
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState navigationState) {
        Toast.makeText(this, getString(StringIds.navigationBlockedMessage), Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public String getHeaderText() {
        return null;
    }
}
