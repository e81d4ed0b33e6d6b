/*
 * Serializable record tagged with the transport name TLState. It holds seven strings: the
 * admitDeptID, loginDeptID, empID, profileID, eptID, eptIDExt and eptDAT values. Each field starts
 * out null and is written only by its own setter, and nothing checks formats or ties one field to
 * another.
 */
package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "TLState")
public class State implements Serializable {

    private String _admitDeptID;
    private String _empID;
    private String _eptDAT;
    /**
     * Kept as a separate string; nothing here combines _eptID with _eptIDExt or _eptDAT.
     */
    private String _eptID;
    private String _eptIDExt;
    private String _loginDeptID;
    /**
     * Like every other field, it is passed through unchanged, with no trimming or validation.
     */
    private String _profileID;

    public String getAdmitDeptID() {
        return _admitDeptID;
    }

    public String getEmpID() {
        return _empID;
    }

    public String getEptDAT() {
        return _eptDAT;
    }

    public String getEptID() {
        return _eptID;
    }

    public String getEptIDExt() {
        return _eptIDExt;
    }

    public String getLoginDeptID() {
        return _loginDeptID;
    }

    public String getProfileID() {
        return _profileID;
    }

    public void setAdmitDeptID(String admitDeptID) {
        _admitDeptID = admitDeptID;
    }

    public void setEmpID(String empID) {
        _empID = empID;
    }

    public void setEptDAT(String eptDAT) {
        _eptDAT = eptDAT;
    }

    public void setEptID(String eptID) {
        _eptID = eptID;
    }

    public void setEptIDExt(String eptIDExt) {
        _eptIDExt = eptIDExt;
    }

    public void setLoginDeptID(String loginDeptID) {
        _loginDeptID = loginDeptID;
    }

    public void setProfileID(String profileID) {
        _profileID = profileID;
    }
}
