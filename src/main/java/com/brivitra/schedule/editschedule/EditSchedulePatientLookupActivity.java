/*
 * Patient lookup used at the start of appointment creation. It opens with an optional search text
 * and carries the create-appointment lookup source and title. It treats both a matched patient and
 * a newly requested patient as the selection to return to the caller.
 */
package com.brivitra.schedule.editschedule;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientmanagement.PatientInfo;
import com.brivitra.patientmanagement.patientlookup.BasePatientLookupActivity;
import com.brivitra.patientmanagement.patientlookup.source.PatientLookupSource;
import com.brivitra.schedule.ScheduleResIds;

public class EditSchedulePatientLookupActivity extends BasePatientLookupActivity {

    public static Intent newIntent(Context context, final String searchText) {
        final Intent intent = new Intent(context, EditSchedulePatientLookupActivity.class);
        intent.putExtras(createBundle(searchText));
        return intent;
    }

    @Override
    public void onPatientMatched(PatientInfo patient) {
        selectPatient(patient);
    }

    @Override
    public String getHeaderText() {
        return getString(ScheduleResIds.createAppointmentTitle);
    }

    @Override
    protected void onNewPatientRequested(final String patientID, final String patientDAT) {
        // A newly created patient is returned by ID and DAT without a separate selection step.
        returnPatientResult(patientID, patientDAT);
    }

    @Override
    protected PatientLookupSource getSearchWorkflow() {
        return PatientLookupSource.CreateAppointment;
    }
}
