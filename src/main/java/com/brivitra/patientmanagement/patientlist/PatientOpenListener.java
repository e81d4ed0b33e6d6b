/*
 * A callback that opens a patient from a list, given the patient and the source the open came
 * from.
 */
package com.brivitra.patientmanagement.patientlist;

import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;

public interface PatientOpenListener {

    void openPatient(PLPatient patient, OpenPatientSource source);

}
