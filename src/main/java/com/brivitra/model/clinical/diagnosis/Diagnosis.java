package com.brivitra.model.clinical.diagnosis;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;

/** Represents a diagnosis in the list of available diagnoses. */
@RecordClass(name = "Epic.Mobile.Clinical.DiagnosisObject")
public final class Diagnosis extends AbstractDiagnosis implements Serializable {

    //region Enum

    public enum DxCalculatorRequirement implements ValueHolder<Integer> {
        /**
         * These numbers are the values sent over the wire. Reordering the constants is harmless,
         * but changing a number is not.
         */
        NotRequired(0),
        Required(1),
        Optional(2);

        private int _value;

        DxCalculatorRequirement(int status) {
            this._value = status;
        }

        @Override
        public Integer getValue() {
            return this._value;
        }
    }

    //endregion

    private boolean _billable;
    private DxCalculatorRequirement _dxCalculatorRequirement;

    //region Constructors

    public Diagnosis() {
    }

    //endregion

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            // Only another Diagnosis can be equal; an EncounterDiagnosis never is.
            return false;
        }
        Diagnosis that = (Diagnosis) other;
        // Equality and hashCode use only the diagnosis ID. Billable and calculator requirement are
        // ignored. A null ID throws NullPointerException.
        return this.getDiagnosisID().equals(that.getDiagnosisID());
    }

    //region Getters and Setters

    public boolean getBillable() {
        return _billable;
    }

    /** The DxCalculatorRequirement enum represents whether the encounter diagnosis associated with this Diagnosis
     * requires a calculator. */
    public DxCalculatorRequirement getDxCalculatorRequirement() {
        return _dxCalculatorRequirement;
    }

    /**
     * Must stay consistent with equals, which compares the diagnosis ID alone.
     */
    @Override
    public int hashCode() {
        return getDiagnosisID().hashCode();
    }

    public void setBillable(boolean billable) {
        this._billable = billable;
    }

    public void setDxCalculatorRequirement(DxCalculatorRequirement requirement) {
        _dxCalculatorRequirement = requirement;
    }

    //endregion

}
