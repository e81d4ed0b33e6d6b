package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.Date;

/**
 * Carries state information between the server and the client.
 */
@TransportService(transportName = "MARState")
public class State implements Serializable {

    /**
     * All fields start null or false and nothing here checks them. Each setter stores its argument
     * as given, null included.
     */
    private String _admitDeptID;
    private ServiceContext _context;
    private String _empID;
    private String _empIDExt;
    private String _eptCSN;
    private String _eptDAT;
    private String _eptID;
    private String _eptIDExt;
    private String _inpID;
    private String _loadInstant;
    private String _loginDeptID;
    private String _orderIDs;
    /**
     * Starts false, as does the system-wide flag, so a newly built State reports no settings
     * loaded until a setter changes it.
     */
    private boolean _patientSettingsLoaded;
    private String _profileID;
    private String _relatedDATs;
    /**
     * Nothing here requires the shift start to come before the shift end.
     */
    private Date _shiftEnd;
    private Date _shiftStart;
    private boolean _systemSettingsLoaded;

    /**
     * Identifies the department location of the currently selected patient.
     */
    public String getAdmitDeptID() {
        return _admitDeptID;
    }

    /**
     * The service context for client/server communication.
     */
    public ServiceContext getContext() {
        return _context;
    }

    /**
     * Identifies the currently logged in user.
     */
    public String getEmpID() {
        return _empID;
    }

    /**
     * Identifies the user extension info for the currently logged in user.
     */
    public String getEmpIDExt() {
        return _empIDExt;
    }

    /**
     * Identifies the Contact Serial Number (CSN) of the currently selected patient.
     */
    public String getEptCSN() {
        return _eptCSN;
    }

    /**
     * Identifies the date of the currently selected patient.
     */
    public String getEptDAT() {
        return _eptDAT;
    }

    /**
     * Identifies the currently selected patient.
     */
    public String getEptID() {
        return _eptID;
    }

    /**
     * Identifies the ID extension of the currently selected patient.
     */
    public String getEptIDExt() {
        return _eptIDExt;
    }

    /**
     * Identifies the inpatient ID of the currently selected patient (if any).
     */
    public String getInpID() {
        return _inpID;
    }

    /**
     * Identifies when this state was loaded.
     */
    public String getLoadInstant() {
        // The load time is held as a string; this class neither parses nor formats it.
        return _loadInstant;
    }

    /**
     * Identifies the department location currently logged in to.
     */
    public String getLoginDeptID() {
        return _loginDeptID;
    }

    /**
     * Order keys related to the current request.
     */
    public String getOrderIDs() {
        // All related order keys travel in this single string; nothing here splits it.
        return _orderIDs;
    }

    /**
     * Identifies if the settings that are loaded per patient have been loaded or not.
     */
    public boolean getPatientSettingsLoaded() {
        return _patientSettingsLoaded;
    }

    /**
     * Identifies the Profile ID that is currently active.
     */
    public String getProfileID() {
        return _profileID;
    }

    /**
     * Identifies the related dates that are currently active.
     */
    public String getRelatedDATs() {
        return _relatedDATs;
    }

    /**
     * The end date/time of the current shift.
     */
    public Date getShiftEnd() {
        return _shiftEnd;
    }

    /**
     * The start date/time of the current shift.
     */
    public Date getShiftStart() {
        return _shiftStart;
    }

    /**
     * Identifies if the system wide settings have been loaded or not.
     */
    public boolean getSystemSettingsLoaded() {
        return _systemSettingsLoaded;
    }

    public void setAdmitDeptID(String value) {
        _admitDeptID = value;
    }

    /**
     * The context object is held by reference, not copied.
     */
    public void setContext(ServiceContext context) {
        _context = context;
    }

    public void setEmpID(String value) {
        _empID = value;
    }

    public void setEmpIDExt(String value) {
        _empIDExt = value;
    }

    public void setEptCSN(String value) {
        _eptCSN = value;
    }

    public void setEptDAT(String value) {
        _eptDAT = value;
    }

    public void setEptID(String value) {
        _eptID = value;
    }

    public void setEptIDExt(String value) {
        _eptIDExt = value;
    }

    public void setInpID(String value) {
        _inpID = value;
    }

    public void setLoadInstant(String value) {
        _loadInstant = value;
    }

    public void setLoginDeptID(String value) {
        _loginDeptID = value;
    }

    public void setOrderIDs(String value) {
        _orderIDs = value;
    }

    public void setPatientSettingsLoaded(boolean value) {
        _patientSettingsLoaded = value;
    }

    public void setProfileID(String value) {
        _profileID = value;
    }

    public void setRelatedDATs(String value) {
        _relatedDATs = value;
    }

    /**
     * The Date is kept by reference, so later changes to the caller's Date object also change this
     * shift end.
     */
    public void setShiftEnd(Date date) {
        _shiftEnd = date;
    }

    /**
     * Kept by reference like the shift end; pass a fresh Date if the caller goes on changing its
     * own.
     */
    public void setShiftStart(Date date) {
        _shiftStart = date;
    }

    public void setSystemSettingsLoaded(boolean value) {
        _systemSettingsLoaded = value;
    }
}
