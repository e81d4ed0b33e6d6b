/*
 * Tests RowListState's filtering on three fixed rows. state builds a fresh copy each time with a
 * and b selected and b and c available, so b is in both lists. filterByRow puts a row first in
 * selectedRows and removes selected rows from availableRows. filter matches text against names and
 * details in any case, but against row ids only as typed.
 */
package com.brivitra.patientmanagement.patientlist;

import static org.junit.Assert.assertEquals;

import com.brivitra.patientmanagement.patientlist.model.RowInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The row selector's (RowSelectorActivity, PatientListFragment3) filtering of its two row lists. */
public class RowListStateTest {

    private static RowInfo row(String id, String name, String details) {
        RowInfo row = new RowInfo();
        row.setRowID(id);
        row.setName(name);
        row.setDetails(details);
        return row;
    }

    private final RowInfo a = row("R1", "Cardiology", "3rd floor");
    private final RowInfo b = row("R2", "Oncology", "East");
    /**
     * c's id is lowercase "r3", so the case-sensitive id match can be told apart from the
     * case-blind name match.
     */
    private final RowInfo c = row("r3", "Neuro", "West");

    private PatientListFragment3.RowListState state() {
        PatientListFragment3.RowListState state = new PatientListFragment3.RowListState();
        state.selectedRows.addAll(Arrays.asList(a, b));
        state.availableRows.addAll(Arrays.asList(b, c));
        return state;
    }

    @Test
    public void filterByRowPutsAnUnselectedRowFirstAndDropsSelectedRowsFromAvailable() {
        RowInfo d = row("R4", "Renal", "North");
        // d is in neither list, so it goes to the front of selectedRows, and b leaves
        // availableRows because it is selected.
        PatientListFragment3.RowListState filtered = state().filterByRow(d);
        assertEquals(Arrays.asList(d, a, b), filtered.selectedRows);
        assertEquals(Collections.singletonList(c), filtered.availableRows);
    }

    @Test
    public void textMatchesNamesAndDetailsInAnyCaseButRowIdsOnlyAsTyped() {
        PatientListFragment3.RowListState state = state();
        assertEquals(Collections.singletonList(a), state.filter("CARDIO", null).selectedRows);
        assertEquals(Collections.singletonList(c), state.filter("wEST", null).availableRows);
        // "R3" matches nothing, because c's id is "r3" and ids are compared as typed; lowercase
        // "r3" then finds c.
        assertEquals(Collections.emptyList(), state.filter("R3", null).availableRows);
        assertEquals(Collections.singletonList(c), state.filter("r3", null).availableRows);
    }
}
