/*
 * Base for the diagnosis types: it stores code, code set, diagnosis id and name, and makes
 * subclasses supply their own equals and hashCode.
 */
package com.brivitra.model.clinical.diagnosis;

import java.io.Serializable;

/** Represents information required to perform basic client-side diagnosis operations. */
public abstract class AbstractDiagnosis implements Serializable {

    private String _code;
    private String _codeSet;
    private String _diagnosisID;
    private String _name;

    //region Constructors

    protected AbstractDiagnosis() {
    }

    //endregion

    //region Methods

    @Override
    public abstract boolean equals(final Object other);

    /**
     * Subclasses must keep hashCode consistent with their equals, so that equal diagnoses hash
     * alike in sets and maps.
     */
    @Override
    public abstract int hashCode();

    @Override
    public String toString() {
        // A Diagnosis with id "123" prints as Diagnosis[123]; a null id prints as "null" inside
        // the brackets.
        return getClass().getSimpleName() + "[" + getDiagnosisID() + "]";
    }

    //endregion

    //region Getters and Setters

    public String getCode() {
        return _code;
    }

    public String getCodeSet() {
        return _codeSet;
    }

    public String getDiagnosisID() {
        return _diagnosisID;
    }

    public String getName() {
        return _name;
    }

    public void setCode(String code) {
        this._code = code;
    }

    public void setCodeSet(String codeSet) {
        this._codeSet = codeSet;
    }

    public void setDiagnosisID(final String diagnosisID) {
        this._diagnosisID = diagnosisID;
    }

    public void setName(String name) {
        this._name = name;
    }

    //endregion

}
