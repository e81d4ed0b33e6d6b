/*
 * Holds one grouper's patient list, a set of preselected and a set of selected patient contacts,
 * and a filter mode that decides which patients are visible. The visible list is worked out on
 * each call from the patients, the filter mode and the preselected set, so a change to any of them
 * shows in later calls. Membership in either set is tested by converting a patient to its contact.
 * GrouperSection reads and sorts the live patient list and resets the filter mode once a filter
 * row is tapped.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import com.brivitra.clinical.ipsigninorout.communication.Patient;
import com.brivitra.clinical.ipsigninorout.communication.PatientContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GrouperModel {
    private String grouperId;
    private String name;
    /**
     * Returned and replaced as the live list, not a copy, so sorting the list from getPatients
     * reorders this one.
     */
    private ArrayList<Patient> patients;
    private boolean expandable;
    /**
     * Chooses which of the two sets getSelectedCount measures.
     */
    private boolean selectAllMode;
    private boolean locked;
    /**
     * Preselected contacts come in through the constructor and drive the PREASSIGN and ORDER
     * filters; selected contacts start empty and change through setPatientSelected.
     */
    private Set<PatientContact> preselectedPatients;
    private Set<PatientContact> selectedPatients;
    private FilterMode filterMode;

    public final String getGrouperId() {
        return this.grouperId;
    }

    public final String getName() {
        return this.name;
    }

    public final ArrayList<Patient> getPatients() {
        return this.patients;
    }

    public final void setPatients(ArrayList<Patient> patients) {

        this.patients = patients;
    }

    public final boolean isExpandable() {
        return this.expandable;
    }

    public final void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public final Set<PatientContact> getPreselectedPatients() {
        return this.preselectedPatients;
    }

    /**
     * Converts the patient to its contact and checks that contact against the preselected set.
     */
    private final boolean isPreselected(Patient patient) {
        return this.preselectedPatients.contains(patient.toPatientContact());
    }

    public final boolean getSelectAllMode() {
        return this.selectAllMode;
    }

    public final void setSelectAllMode(boolean selectAllMode) {
        this.selectAllMode = selectAllMode;
    }

    public final int getSelectedCount() {
        // In select-all mode the selected set is counted, otherwise the preselected set; with 3
        // preselected and 1 selected this gives 1 when the mode is on and 3 when it is off.
        return (this.selectAllMode ? this.selectedPatients : this.preselectedPatients).size();
    }

    public final Set<PatientContact> getSelectedPatients() {
        return this.selectedPatients;
    }

    public final FilterMode getFilterMode() {
        return this.filterMode;
    }

    public final void setFilterMode(FilterMode filterMode) {

        this.filterMode = filterMode;
    }

    public final boolean setPatientSelected(Patient patient, boolean selected) {

        PatientContact id = patient.toPatientContact();
        // Returns the set's add or remove result, so it is true only when the selection actually
        // changed.
        return selected ? this.selectedPatients.add(id) : this.selectedPatients.remove(id);
    }

    public final boolean isSelected(Patient patient) {

        return this.selectedPatients.contains(patient.toPatientContact());
    }

    public final List<Patient> getVisiblePatients() {
        List<Patient> visiblePatients;
        // PREASSIGN and ORDER build a new list on each call; the other modes return the backing
        // list itself.
        switch(this.filterMode) {
            // Keeps only preselected patients, in list order.
            case PREASSIGN: {
                ArrayList<Patient> preassigned = new ArrayList<>();

                for (Patient patient : this.patients) {
                    if (this.isPreselected(patient)) {
                        preassigned.add(patient);
                    }
                }

                visiblePatients = preassigned;
                break;
            }
            case ORDER: {
                ArrayList<Patient> orderMatched = new ArrayList<>();

                for (Patient patient : this.patients) {
                    // order-filtered patients stay visible only when preselected
                    if (!patient.isOrderFiltered() || this.isPreselected(patient)) {
                        orderMatched.add(patient);
                    }
                }

                visiblePatients = orderMatched;
                break;
            }
            default:
                // UNSPECIFIED and NONE show every patient.
                visiblePatients = this.patients;
                break;
        }

        return visiblePatients;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    /**
     * The selected set and the patient list always start empty; patients arrive later through
     * setPatients.
     */
    public GrouperModel(String grouperId, String name, boolean expandable, Set<PatientContact> preselectedPatients, FilterMode filterMode, boolean locked) {
        super();

        this.grouperId = grouperId;
        this.name = name;
        this.expandable = expandable;
        this.preselectedPatients = preselectedPatients;
        this.filterMode = filterMode;
        this.locked = locked;
        this.selectedPatients = new HashSet<>();
        this.patients = new ArrayList<>();
    }

    public GrouperModel(String grouperId, String name, boolean expandable, Set<PatientContact> preselectedPatients, FilterMode filterMode, boolean locked, int defaultMask, DefaultConstructorMarker marker) {
        // Each mask bit replaces one argument with its default: 1 the id, 2 the name, 4 expandable
        // as false, 8 a new empty preselected set, 16 the NONE filter, 32 locked as false.
        this((defaultMask & 1) != 0 ? "" : grouperId,
                (defaultMask & 2) != 0 ? "" : name,
                (defaultMask & 4) != 0 ? false : expandable,
                (defaultMask & 8) != 0 ? new HashSet<PatientContact>() : preselectedPatients,
                (defaultMask & 16) != 0 ? FilterMode.NONE : filterMode,
                (defaultMask & 32) != 0 ? false : locked);
    }

    public GrouperModel() {
        // Mask 63 sets all six bits, so every argument takes its default.
        this((String)null, (String)null, false, (Set<PatientContact>)null, (FilterMode)null, false, 63, (DefaultConstructorMarker)null);
    }

    /**
     * Numeric codes 0 to 3, exposed through getValue.
     */
    public static enum FilterMode {
        UNSPECIFIED(0),
        PREASSIGN(1),
        ORDER(2),
        NONE(3);

        private final int value;

        public final int getValue() {
            return this.value;
        }

        private FilterMode(int value) {
            this.value = value;
        }
    }
}
