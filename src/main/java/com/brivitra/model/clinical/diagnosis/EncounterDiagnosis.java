package com.brivitra.model.clinical.diagnosis;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;

/** Represents a diagnosis stored in a particular encounter */
@RecordClass(name = "Epic.Mobile.Clinical.EncounterDiagnosis")
public final class EncounterDiagnosis extends AbstractDiagnosis implements Serializable {

    private boolean _billable;
    private boolean _chronic;
    private String _comment;
    /**
     * Uses the enum from Diagnosis, so both classes share the same transport numbers.
     */
    private Diagnosis.DxCalculatorRequirement _dxCalculatorRequirement;
    private String _dxDescription;
    private boolean _isEDDx;
    /**
     * When set, this entry only tells the client that the diagnosis is a problem. It is not a real
     * problem diagnosis.
     */
    private boolean _isProblemPlaceHolder;
    private String _linkedProblem;
    private boolean _primary;
    private GenericCategory _qualifier;
    private boolean _showDx;
    private String _uniqueID;

    //region Constructors

    public EncounterDiagnosis() {
    }

    //endregion

    //region Methods

    @Override
    public boolean equals(final Object other) {
        // Starts as true. The branch where both qualifiers are present and equal never changes it,
        // and that is how such a match returns true.
        boolean equal = true;
        if (this == other) {
            equal = true;
        } else if (other == null || getClass() != other.getClass()) {
            equal = false;
        } else {
            EncounterDiagnosis that = (EncounterDiagnosis) other;

            // A unique ID overrides the diagnosis ID and qualifier, so two entries for one
            // diagnosis with different qualifiers can be told apart.
            if (_uniqueID != null) {
                // When a unique ID is present, only the unique IDs are compared
                equal = _uniqueID.equals(that._uniqueID);
            } else if (that._uniqueID != null) {
                // One instance has a unique ID and the other does not, so they cannot be equal
                equal = false;
            } else if (getDiagnosisID().equals(that.getDiagnosisID())) {
                // Neither has a unique ID and the diagnosis IDs match, so the qualifiers decide

                if (_qualifier == null && that._qualifier == null) {
                    equal = true;
                } else if (_qualifier == null || !_qualifier.equals(that._qualifier)) {
                    equal = false;
                }
            } else {
                equal = false;
            }
        }

        return equal;
    }

    //endregion

    //region Getters and Setters

    public boolean getBillable() {
        return _billable;
    }

    public boolean getChronic() {
        return _chronic;
    }

    public String getComment() {
        return _comment;
    }

    public Diagnosis.DxCalculatorRequirement getDxCalculatorRequirement() {
        return _dxCalculatorRequirement;
    }

    public String getDxDescription() {
        return _dxDescription;
    }

    /** Gets a value indicating if this diagnosis is an ED diagnosis. */
    public boolean getIsEDDx() {
        return _isEDDx;
    }

    /** Gets a value indicating if this is or is not a real problem diagnosis but used to communicate to the client
     * that this is a problem. */
    public boolean getIsProblemPlaceHolder() {
        return _isProblemPlaceHolder;
    }

    /** Gets a value indicating the problem to which this diagnosis is linked */
    public String getLinkedProblem() {
        return _linkedProblem;
    }

    public GenericCategory getQualifier() {
        return _qualifier;
    }

    public boolean getShowDx() {
        return _showDx;
    }

    /** This allows you to ignore the qualifier and differentiate between the same diagnosis with multiple qualifiers. */
    public String getUniqueID() {
        return _uniqueID;
    }

    @Override
    public int hashCode() {
        // Follows the same precedence as equals. For example, diagnosis ID "123" with qualifier
        // value "7" hashes the string "1237".
        if (_uniqueID != null) {
            return _uniqueID.hashCode();
        } else {
            String hash = getDiagnosisID();

            if (_qualifier != null) {
                hash += _qualifier.getValue();
            }
            return hash.hashCode();
        }
    }

    public boolean isPrimary() {
        return _primary;
    }

    public void setBillable(boolean billable) {
        this._billable = billable;
    }

    public void setChronic(boolean isChronic) {
        this._chronic = isChronic;
    }

    public void setComment(String comment) {
        this._comment = comment;
    }

    public void setDxCalculatorRequirement(Diagnosis.DxCalculatorRequirement dxCalculatorRequirement) {
        _dxCalculatorRequirement = dxCalculatorRequirement;
    }

    public void setDxDescription(String dxDescription) {
        _dxDescription = dxDescription;
    }

    public void setIsEDDx(boolean isEDDx) {
        _isEDDx = isEDDx;
    }

    public void setIsProblemPlaceHolder(boolean isProblemPlaceHolder) {
        _isProblemPlaceHolder = isProblemPlaceHolder;
    }

    public void setLinkedProblem(String linkedProblem) {
        _linkedProblem = linkedProblem;
    }

    public void setPrimary(boolean primary) {
        this._primary = primary;
    }

    public void setQualifier(GenericCategory qualifier) {
        this._qualifier = qualifier;
    }

    public void setShowDx(boolean showDx) {
        this._showDx = showDx;
    }

    public void setUniqueID(String uniqueID) {
        _uniqueID = uniqueID;
    }

    //endregion

}
