/*
 * Checks the order PatientList2 gives EDTrackboardPatient records under each SortMethod, and what
 * addPatients returns. Each test builds a fresh PatientList2 over a new list of the four shared
 * fixtures, so no test sees another's order. The expected ids are read after setSortMethod is
 * called with the list's own method, or after addPatients inserts.
 */
package com.brivitra.clinical.trackboard.model;

import static org.junit.Assert.assertEquals;

import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The track board's patient order: each sort method of the list's menu, and the patients added
 * back (after an undone assignment) landing at their sorted place.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientListSortTest {

    /**
     * The patient ID and IDOut get the same id; ids() reads only the patient ID.
     */
    private static EDTrackboardPatient patient(String id, int acuityWeight, String bed, String statusColor, int edStatus) {
        EDTrackboardPatient patient = new EDTrackboardPatient();
        patient.setPatientID(id);
        patient.setIDOut(id);
        patient.setAcuityWeight(acuityWeight);
        patient.setBedName(bed);
        patient.setStatusColor(statusColor);
        patient.setEDStatus(edStatus);
        return patient;
    }

    private static List<String> ids(PatientList2 list) {
        List<String> ids = new ArrayList<>();
        for (EDTrackboardPatient patient : list.getPatients()) {
            ids.add(patient.getPatientID());
        }
        return ids;
    }

    /**
     * A has acuity weight -1 and status color "0", and both the acuity and the status tests expect
     * it last.
     */
    private final EDTrackboardPatient noAcuity = patient("A", -1, "B2", "0", 0);
    private final EDTrackboardPatient urgent = patient("B", 1, "B9", "5", 0);
    private final EDTrackboardPatient stable = patient("C", 3, "B1", "2", 0);
    /**
     * D shares C's acuity 3 but has a later bed, and it is the only fixture with ED status 3.
     */
    private final EDTrackboardPatient roomed = patient("D", 3, "B3", "0", 3);

    private PatientList2 list(SortMethod method) {
        return new PatientList2(new ArrayList<>(Arrays.asList(noAcuity, urgent, stable, roomed)), method,
                new LocalizedFormatter2(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void acuitySortPutsPatientsWithoutAcuityLastAndBreaksTiesByBed() {
        PatientList2 list = list(SortMethod.SortByAcuity);
        list.setSortMethod(SortMethod.SortByAcuity);
        // Trace: B with weight 1 comes first. C and D tie at 3, and C's bed B1 sorts before D's
        // B3. A's -1 goes last.
        assertEquals(Arrays.asList("B", "C", "D", "A"), ids(list));
    }

    @Test
    public void statusSortPutsUnsetColorsLast() {
        PatientList2 list = list(SortMethod.SortByStatus);
        list.setSortMethod(SortMethod.SortByStatus);
        // C "2" comes before B "5". D and A both have "0" and land last, with D first.
        assertEquals(Arrays.asList("C", "B", "D", "A"), ids(list));
    }

    @Test
    public void bedSortPutsPatientsWithStatusThreeFirstInBedOrder() {
        PatientList2 list = list(SortMethod.SortByBed);
        // E has ED status 3 like D, and its bed B1 sorts before D's B3. So the inserted patient
        // takes row 0 ahead of D.
        list.addPatients(Arrays.asList(patient("E", 2, "B1", "1", 3)));
        assertEquals(Arrays.asList("E", "D"), ids(list).subList(0, 2));
    }

    @Test
    public void bedSortOrdersTheOtherPatientsByBed() {
        PatientList2 list = list(SortMethod.SortByBed);
        list.setSortMethod(SortMethod.SortByBed);
        // D, the only status-3 patient, leads. The rest follow by bed: C (B1), A (B2), B (B9).
        assertEquals(Arrays.asList("D", "C", "A", "B"), ids(list));
    }

    @Test
    public void addedPatientsReportTheirSortedPositionsAndDuplicatesAreAddedOnce() {
        PatientList2 list = new PatientList2(new ArrayList<>(Arrays.asList(urgent, noAcuity)), SortMethod.SortByAcuity,
                new LocalizedFormatter2(RuntimeEnvironment.getApplication()));
        // The second patient repeats stable's ID "C" in a new object, but only one C is added. The
        // result holds the single inserted index 1, between B (weight 1) and A (weight -1).
        List<Integer> positions = list.addPatients(Arrays.asList(stable, patient("C", 3, "B1", "2", 0)));
        assertEquals(Arrays.asList(1), positions);
        assertEquals(Arrays.asList("B", "C", "A"), ids(list));
    }
}
