package com.brivitra.clinical.anesthesia.statusboard;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * One board: its report name, its cases split into named groups, and a similar-name string. Each
 * case also carries its own hasSimilarNameAlert flag.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.LoadStatusBoard.Response")
public final class LoadStatusBoard$Response implements Serializable {
    private LoadStatusBoard$StatusBoardGroup[] _groups;
    private String _reportName;
    private String _similarPatientNameString;

    public String getReportName() {
        return this._reportName;
    }

    public void setReportName(String str) {
        this._reportName = str;
    }

    public LoadStatusBoard$StatusBoardGroup[] getGroups() {
        return this._groups;
    }

    public void setGroups(LoadStatusBoard$StatusBoardGroup[] statusBoardGroupArr) {
        this._groups = statusBoardGroupArr;
    }

    public String getSimilarPatientNameString() {
        return this._similarPatientNameString;
    }

    public void setSimilarPatientNameString(String str) {
        this._similarPatientNameString = str;
    }
}
