/*
 * Holds the patient list in the order of the current sort method, and re-sorts it whenever
 * patients are replaced, added or removed or the sort method changes. Adding, removing and
 * reloading all go through replacePatients. That method copies the selection state from each old
 * entry to any new entry with the same patient ID and DAT, so selections survive reloads.
 * addPatients and removePatients return list positions so callers can update their views. A
 * boolean flag can be cached once, from the first caller.
 */
package com.brivitra.clinical.trackboard.model;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Patient list for the ViewModel.
 */
public class PatientList2 {

    /**
     * Null until the first replacement; getPatients hands out this live list, so callers see later
     * sorts.
     */
    private List<EDTrackboardPatient> patients;
    private final LocaleFormatting localizer;
    private SortMethod sortMethod;
    /**
     * Null until setFlagOnce runs, and getCachedFlag reports false in that case.
     */
    private Boolean cachedFlag;
    /**
     * Set by the first setFlagOnce call and never cleared, so later calls are ignored.
     */
    private boolean flagSet;

    public PatientList2(
            List<EDTrackboardPatient> _patients, SortMethod _sortMethod, LocaleFormatting _localizer) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_sortMethod, "_sortMethod");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_localizer, "_localizer");
        patients = _patients;
        sortMethod = _sortMethod;
        localizer = _localizer;
    }

    public final List<Integer> addPatients(List<EDTrackboardPatient> patientsToAdd) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(patientsToAdd, "patientsToAdd");
        List<EDTrackboardPatient> currentPatients = patients;
        // Works on a copy, so the current list is left untouched until replacePatients installs
        // the merged list.
        List<EDTrackboardPatient> newPatients =
                currentPatients != null ? kotlin.collections.CollectionsKt.toMutableList(currentPatients) : new ArrayList<EDTrackboardPatient>();
        List<Integer> indices = new ArrayList<Integer>();
        HashSet<Object> seen = new HashSet<Object>();
        List<EDTrackboardPatient> distinctPatients = new ArrayList<EDTrackboardPatient>();
        // Duplicates are detected only within patientsToAdd; a patient already in the list with
        // the same ID and DAT is still appended.
        for (EDTrackboardPatient patient : patientsToAdd) {
            // Skip patients with the same ID and DAT as one already added.
            if (seen.add(new kotlin.Pair<>(patient.getPatientID(), patient.getPatientDAT()))) {
                distinctPatients.add(patient);
            }
        }

        newPatients.addAll(distinctPatients);
        // Sorting happens inside this call, so positions must be looked up afterwards.
        replacePatients(newPatients);
        for (EDTrackboardPatient patient : distinctPatients) {
            List<EDTrackboardPatient> sortedPatients = patients;
            if (sortedPatients == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
            // Positions are in the sorted order after insertion. For example, adding one patient
            // that sorts between the first two existing ones gives [1].
            indices.add(sortedPatients.indexOf(patient));
        }

        return indices;
    }

    public final void clearSelection() {
        if (patients != null) {
            for (EDTrackboardPatient patient : patients) {
                patient.setSelectedForTrtEdit(false);
            }
        }
    }

    public final boolean getCachedFlag() {
        Boolean flag = cachedFlag;
        return flag != null ? flag.booleanValue() : false;
    }

    public final List<EDTrackboardPatient> getPatients() {
        return patients;
    }

    public final SortMethod getSortMethod() {
        return sortMethod;
    }

    public final List<Integer> removePatients(List<EDTrackboardPatient> patientsToRemove) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(patientsToRemove, "patientsToRemove");
        List<EDTrackboardPatient> currentPatients = patients;
        List<EDTrackboardPatient> newPatients =
                currentPatients != null ? kotlin.collections.CollectionsKt.toMutableList(currentPatients) : new ArrayList<EDTrackboardPatient>();

        List<Integer> indices = new ArrayList<Integer>();
        for (EDTrackboardPatient patient : patientsToRemove) {
            // Indices are taken before removal, so they are the positions in the old order; a
            // patient not in the list gives -1.
            indices.add(newPatients.indexOf(patient));
        }

        // removeAll matches by equals, and replacePatients then re-sorts the remaining patients.
        newPatients.removeAll(patientsToRemove);
        replacePatients(newPatients);
        return indices;
    }

    public final void setFlagOnce(boolean flag) {
        if (!flagSet) {
            cachedFlag = flag;
            flagSet = true;
        }

    }

    public final void replacePatients(List<EDTrackboardPatient> listToReplace) {
        kotlin.jvm.internal.Ref.ObjectRef<EDTrackboardPatient> match = new kotlin.jvm.internal.Ref.ObjectRef<>();
        List<EDTrackboardPatient> oldPatients = patients;
        if (oldPatients != null) {
            for (EDTrackboardPatient patient : oldPatients) {
                EDTrackboardPatient found = null;
                if (listToReplace != null) {
                    for (EDTrackboardPatient candidate : listToReplace) {
                        // Matching uses patient ID and DAT together, not object identity; the
                        // first match in the new list wins.
                        if (kotlin.jvm.internal.Intrinsics.areEqual(patient.getPatientID(), candidate.getPatientID())
                                && kotlin.jvm.internal.Intrinsics.areEqual(patient.getPatientDAT(), candidate.getPatientDAT())) {
                            found = candidate;
                            break;
                        }
                    }
                }
                match.element = found;
                // Keep the selection state of a patient that is still in the new list.
                if (found != null) {
                    found.setSelectedForTrtEdit(patient.getSelectedForTrtEdit());
                }
            }
        }

        List<EDTrackboardPatient> newPatients = null;
        if (listToReplace != null) {
            // Copies the given list, so sorting does not reorder the caller's list; a null
            // argument clears the list.
            newPatients = kotlin.collections.CollectionsKt.toMutableList(listToReplace);
        }

        patients = newPatients;
        if (newPatients != null) {
            kotlin.collections.CollectionsKt.sortWith(newPatients, SortComparatorFactory.instance.getComparator(this.getSortMethod(), this.localizer));
        }
    }

    public final void setSortMethod(SortMethod value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
        // The new order applies immediately because the existing list is sorted in place, so
        // indices handed out earlier no longer match.
        sortMethod = value;
        List<EDTrackboardPatient> currentPatients = this.patients;
        if (currentPatients != null) {
            kotlin.collections.CollectionsKt.sortWith(currentPatients, SortComparatorFactory.instance.getComparator(this.getSortMethod(), this.localizer));
        }

    }
}
