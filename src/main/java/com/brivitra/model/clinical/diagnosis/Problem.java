/*
 * A serializable record of a problem: its ids, name, noted and resolved dates, flags, a Status,
 * and a class and a priority that are held as GenericCategory objects. The deprecated string
 * accessors for priority and class read and write those same category fields. Reading gives only
 * the category's value; writing replaces the whole category. Status maps each constant to a fixed
 * integer code through ValueHolder.
 */
package com.brivitra.model.clinical.diagnosis;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.Clinical.Problem")
public final class Problem implements Serializable {

    public enum Status implements ValueHolder<Integer> {
        Active(1),
        Resolved(2),
        Deleted(3);

        /**
         * Set once by the constructor; Active is 1, Resolved 2 and Deleted 3, and getValue returns
         * that code boxed, so Resolved gives 2.
         */
        private int _value;

        Status(int status) {
            this._value = status;
        }

        @Override
        public Integer getValue() {
            return this._value;
        }
    }

    private boolean _chronic;
    private GenericCategory _classCategory;
    private String _diagnosisID;
    private boolean _hospitalProblem;
    /**
     * Kept as a string; nothing here parses or checks its format.
     */
    private String _lastUpdateInstant;
    private String _name;
    /**
     * Stored and returned by reference, as is _resolvedDate, so a caller that mutates the Date
     * changes this problem's date.
     */
    private Date _notedDate;
    /**
     * Kept as a free string with no allowed set of values enforced here.
     */
    private String _presentOnAdmission;
    private GenericCategory _priorityCategory;
    private boolean _principalProblem;
    private String _problemID;
    private Date _resolvedDate;
    /**
     * Null until setStatus is called; no default status is assigned.
     */
    private Status _status;
    private boolean _visibleToPatient;

    //region Constructors

    public Problem() {
    }

    //endregion

    //region Getters and Setters

    /** The problem class */
    public GenericCategory getClassCategory() {
        return _classCategory;
    }

    public String getDiagnosisID() {
        return _diagnosisID;
    }

    public String getLastUpdateInstant() {
        return _lastUpdateInstant;
    }

    public String getName() {
        return _name;
    }

    public Date getNotedDate() {
        return _notedDate;
    }

    public String getPresentOnAdmission() {
        return _presentOnAdmission;
    }

    /** Get the value associated with the Problem's current priority category. */
    @Deprecated
    public String getPriority() {
        // Null when no priority category is set; otherwise gives only the category's value and
        // drops its title and abbreviation.
        return _priorityCategory == null ? null : _priorityCategory.getValue();
    }

    /** The problem priority */
    public GenericCategory getPriorityCategory() {
        return _priorityCategory;
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public String getProblemClass() {
        // Same as getPriority, but reads the class category.
        return _classCategory == null ? null : _classCategory.getValue();
    }

    public String getProblemID() {
        return _problemID;
    }

    public Date getResolvedDate() {
        return _resolvedDate;
    }

    public Status getStatus() {
        return _status;
    }

    /**
     * This flag and the hospital, principal and visible-to-patient flags are false until set.
     */
    public boolean isChronic() {
        return _chronic;
    }

    public boolean isHospitalProblem() {
        return _hospitalProblem;
    }

    public boolean isPrincipalProblem() {
        return _principalProblem;
    }

    public boolean isVisibleToPatient() {
        return _visibleToPatient;
    }

    public void setChronic(boolean isChronic) {
        this._chronic = isChronic;
    }

    public void setClassCategory(GenericCategory category) {
        _classCategory = category;
    }

    public void setDiagnosisID(String diagnosisID) {
        this._diagnosisID = diagnosisID;
    }

    public void setHospitalProblem(boolean hospitalProblem) {
        this._hospitalProblem = hospitalProblem;
    }

    public void setLastUpdateInstant(String lastUpdateInstant) {
        this._lastUpdateInstant = lastUpdateInstant;
    }

    public void setName(String name) {
        this._name = name;
    }

    public void setNotedDate(Date notedDate) {
        this._notedDate = notedDate;
    }

    public void setPresentOnAdmission(String presentOnAdmission) {
        this._presentOnAdmission = presentOnAdmission;
    }

    public void setPrincipalProblem(boolean isPrincipalProblem) {
        this._principalProblem = isPrincipalProblem;
    }

    @Deprecated
    public void setPriority(String priority) {
        // Passes the string in the first GenericCategory constructor slot, the one CategoryValue
        // uses for the value, with a blank title and abbreviation. Any earlier priority category
        // and its title and abbreviation are replaced, and a null string still creates a category
        // rather than clearing the field.
        _priorityCategory = new GenericCategory(priority, "", "");
    }

    public void setPriorityCategory(GenericCategory category) {
        // Replaces the category whole; passing null makes getPriority return null.
        _priorityCategory = category;
    }

    @Deprecated
    public void setProblemClass(String problemClass) {
        // Works like setPriority: the string goes in the value slot of a new class category with a
        // blank title and abbreviation, and any earlier class category is replaced.
        _classCategory = new GenericCategory(problemClass, "", "");
    }

    public void setProblemID(String problemID) {
        this._problemID = problemID;
    }

    public void setResolvedDate(Date resolvedDate) {
        this._resolvedDate = resolvedDate;
    }

    public void setStatus(Status status) {
        this._status = status;
    }

    public void setVisibleToPatient(boolean visibleToPatient) {
        this._visibleToPatient = visibleToPatient;
    }

    //endregion

}
