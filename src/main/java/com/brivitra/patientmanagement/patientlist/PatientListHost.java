/*
 * A contract for an object that holds a patient-list model: it can set the model, get it and clear
 * it.
 */
package com.brivitra.patientmanagement.patientlist;

import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;

public interface PatientListHost {

    public void setListModel(PLPatientListModel model);

    public PLPatientListModel getListModel();

    public void clear();

}
