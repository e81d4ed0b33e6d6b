/*
 * Serializable procedure record that also serves as a ProcedureAdapter item, mapping the adapter's
 * code, ID and name onto its CPT code, record ID and display name.
 */
package com.brivitra.chargecapture.model;

import com.brivitra.chargecapture.procedures.ProcedureAdapter;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ChargeCapture.Procedure")
public class Procedure implements Serializable, ProcedureAdapter.ProcedureItem {
    private String _cptCode;
    private String _displayName;
    private String _procedureCode;
    private String _recordID;

    public String getCPTCode() {
        return _cptCode;
    }

    /**
     * The adapter's code is the CPT code, not the separate procedure code field.
     */
    @Override
    public String getCode() {
        return _cptCode;
    }

    public String getDisplayName() {
        return _displayName;
    }

    /**
     * The adapter's ID is the record ID, the same value getRecordID returns.
     */
    @Override
    public String getID() {
        return _recordID;
    }

    /**
     * The name shown by the adapter is the display name.
     */
    @Override
    public String getName() {
        return _displayName;
    }

    public String getProcedureCode() {
        return _procedureCode;
    }

    public String getRecordID() {
        return _recordID;
    }

    public void setCPTCode(String cptCode) {
        _cptCode = cptCode;
    }

    public void setDisplayName(String displayName) {
        _displayName = displayName;
    }

    public void setProcedureCode(String procedureCode) {
        _procedureCode = procedureCode;
    }

    public void setRecordID(String recordID) {
        _recordID = recordID;
    }
}
