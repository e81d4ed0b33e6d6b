/*
 * Holds one sorted PatientList2 and serves as the patient-list load callback. A successful load
 * replaces the list's patients and records the checkbox flag, which takes effect only on the first
 * load. It then passes the list and its view settings to the listener. Load errors go straight to
 * the listener. The selection helpers read and reset each patient's selectedForTrtEdit state in
 * that same list.
 */
package com.brivitra.clinical.trackboard.model;

import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientList;
import com.brivitra.clinical.trackboard.commandObjects.PatientListCallback;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shared data model that holds the patient list and forwards load results to its listener.
 */
public class BaseDataModel implements PatientListCallback {

    /**
     * Receives both load errors and data updates; the shown code assigns it only in the
     * constructor.
     */
    private DataModelListener listener;
    private PatientList2 patientList;

    public BaseDataModel(LocaleFormatting localizer, DataModelListener dataModelListener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localizer, "localizer");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataModelListener, "dataModelListener");
        listener = dataModelListener;
        // Starts with no patients (null) and the default sort order, so getSelectedIndices returns
        // an empty list until the first load arrives.
        patientList = new PatientList2(null, SortMethod.SortDefault, localizer);
    }

    @Override
    public void onError(String errorMessage) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        listener.onError(errorMessage);
    }

    @Override
    public void onPatientListLoaded(
            List<GetEDPatientList.ViewSettings> viewSettings,
            List<EDTrackboardPatient> patients,
            boolean showCheckboxFlag) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(patients, "patients");
        // Replacing first keeps the selection state of patients that are still present, and
        // re-sorts the list before the listener sees it.
        patientList.replacePatients(patients);
        // Only the first call takes effect, so later loads cannot change the cached checkbox flag.
        patientList.setFlagOnce(showCheckboxFlag);
        listener.onDataUpdated(patientList, viewSettings);
    }

    /**
     * The indices of all selected patients.
     *
     * @return A list of patient indices in the current patient list whose patients are selected.
     */
    public List<Integer> getSelectedIndices() {
        List<Integer> selectedIndices = new ArrayList<Integer>();
        // A list that has never been loaded yields an empty list rather than an error.
        if (patientList.getPatients() == null) {
            return kotlin.collections.CollectionsKt.emptyList();
        } else {
            List<EDTrackboardPatient> patients = patientList.getPatients();
            if (patients == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
            Iterator<Integer> iterator = kotlin.collections.CollectionsKt.getIndices(patients).iterator();
            while (iterator.hasNext()) {
                int index = iterator.next();
                List<EDTrackboardPatient> patientList1 = patientList.getPatients();
                if (patientList1 == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                // Indices refer to the current sorted order. For example, patients selected at
                // positions 0 and 2 give [0, 2]. These indices stop matching after any re-sort or
                // replacement.
                if (patientList1.get(index).getSelectedForTrtEdit()) {
                    selectedIndices.add(index);
                }
            }

        }
        return selectedIndices;
    }

    /**
     * Clears the selection of patients within the patient list.
     */
    public void clearSelection() {
        patientList.clearSelection();
    }

    public final PatientList2 getPatientList() {
        return patientList;
    }
}
