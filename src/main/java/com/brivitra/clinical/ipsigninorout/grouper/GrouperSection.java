/*
 * Describes the rows under one expanded grouper: how many there are and which kind each is, worked
 * out from the grouper's visible and total patient counts, its filter mode and its lock. The
 * visible patients come first, then a filter message row when a filter hides some, and a grouper
 * with no patients gets one empty-state row. sortPatients moves the patients that were visible to
 * the front of the grouper's list and then turns the filter off, so the adapter can reveal the
 * hidden patients below them.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import com.brivitra.clinical.ipsigninorout.communication.Patient;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class GrouperSection {

    /**
     * Values 96 to 99, which the adapter returns as RecyclerView view types.
     */
    public enum CellType {

        PATIENT_CELL(99),
        ZERO_PATIENTS(98),
        BREAK_PREASSIGN_FILTER(97),
        BREAK_ORDER_FILTER(96);

        private final int value;

        CellType(int value) {

            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    private final GrouperModel grouper;

    private final int grouperIndex;

    private final int visiblePatientCount() {
        return this.grouper.getVisiblePatients().size();
    }

    private final int totalPatientCount() {
        return this.grouper.getPatients().size();
    }

    /**
     * Uses the total count, so a grouper whose patients are all hidden by a filter is not treated
     * as empty.
     */
    private final boolean isEmpty() {
        return this.totalPatientCount() == 0;
    }

    /**
     * The filter row's index equals the visible count, the slot just after the last visible
     * patient.
     */
    private final boolean isOrderFilterRow(int index) {
        return this.grouper.getFilterMode() == GrouperModel.FilterMode.ORDER &&
                index == this.visiblePatientCount();
    }

    private final boolean isPreassignFilterRow(int index) {
        return this.grouper.getFilterMode() == GrouperModel.FilterMode.PREASSIGN &&
                index == this.visiblePatientCount();
    }

    /**
     * Sorts in place the list returned by getPatients, then resets the filter mode to NONE even
     * when no sort ran.
     */
    public final void sortPatients() {
        switch (this.grouper.getFilterMode()) {
            case PREASSIGN: {
                List<Patient> patients = this.grouper.getPatients();
                if (patients.size() > 1) {
                    // preselected patients first
                    CollectionsKt.sortWith(patients, new Comparator<Patient>() {
                        @Override
                        public final int compare(Patient first, Patient second) {
                            Boolean firstNotPreselected = !GrouperSection.this.getGrouper().getPreselectedPatients().contains(first.toPatientContact());
                            return ComparisonsKt.compareValues(firstNotPreselected, !GrouperSection.this.getGrouper().getPreselectedPatients().contains(second.toPatientContact()));
                        }
                    });
                }
                break;
            }
            case ORDER: {
                List<Patient> patients = this.grouper.getPatients();
                if (patients.size() > 1) {
                    // Patients that are not order-filtered move ahead of those that are.
                    CollectionsKt.sortWith(patients, new OrderFilterComparator<>());
                }
                break;
            }
            default:
                break;
        }

        this.grouper.setFilterMode(GrouperModel.FilterMode.NONE);
    }

    public final int getGrouperIndex() {
        return this.grouperIndex;
    }

    public final GrouperModel getGrouper() {
        return this.grouper;
    }

    public final CellType getCellType(int index) {
        // The index counts from the first row under the header. An empty grouper answers
        // ZERO_PATIENTS for any index; otherwise the slot after the visible patients is the active
        // filter's row, and every other index is a patient.
        return this.isEmpty() ? CellType.ZERO_PATIENTS : (this.isPreassignFilterRow(index) ? CellType.BREAK_PREASSIGN_FILTER : (this.isOrderFilterRow(index) ? CellType.BREAK_ORDER_FILTER : CellType.PATIENT_CELL));
    }

    // One row per visible patient, plus a row for an active filter that hides patients;
    // an empty grouper still takes one message row.
    public final int getExtraRowCount() {
        // A locked grouper shows no rows. A PREASSIGN grouper with 5 patients, 2 of them visible,
        // gives 3 rows, and one with all 3 patients hidden gives 1 filter row. With no filter and
        // no patients the result is 1 empty-state row.
        return this.grouper.isLocked() ? 0 : ((this.grouper.getFilterMode() != GrouperModel.FilterMode.PREASSIGN || this.totalPatientCount() <= this.visiblePatientCount()) && (this.grouper.getFilterMode() != GrouperModel.FilterMode.ORDER || this.totalPatientCount() <= this.visiblePatientCount()) ? (this.visiblePatientCount() == 0 ? 1 : this.visiblePatientCount()) : 1 + this.visiblePatientCount());
    }

    public GrouperSection(int grouperIndex, GrouperModel patientGrouper) {

        this.grouperIndex = grouperIndex;
        this.grouper = patientGrouper;
    }
}
