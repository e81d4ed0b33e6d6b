package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;
import com.brivitra.core.Record;

import java.io.Serializable;

/**
 * LoadAppointmentSettings$Response reuses this same type, so changes here affect both responses.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.AppointmentSettings")
public final class GetSettingsAndAppointmentDetails$AppointmentSettings implements Serializable {

    private boolean _allowStartVisit;
    private String _appointmentTZ;
    private GenericCategory _apptNoteRequirementContext;
    private Record _defaultContactType;
    private String _defaultEpisodeID;
    private Record _defaultProvider;
    private Record _defaultVisitType;
    private boolean _homeCare;
    private boolean _isCertPeriodCreating;
    private boolean _isOasisAssessment;
    private boolean _isPatientDeceased;
    private Record _loginDepartment;
    private boolean _tbd;
    /**
     * Boxed so that an unset value stays null and can be told apart from an explicit false. The
     * setter takes a primitive, so once set it never returns to null.
     */
    private Boolean _userHasCancelApptSecurity;
    private GenericCategory _reschedulingCancelReason;

    public boolean getAllowStartVisit() { return _allowStartVisit; }

    public String getAppointmentTZ() { return _appointmentTZ; }

    public GenericCategory getApptNoteRequirementContext() { return _apptNoteRequirementContext; }

    public Record getDefaultContactType() { return _defaultContactType; }

    public String getDefaultEpisodeID() { return _defaultEpisodeID; }

    public Record getDefaultProvider() { return _defaultProvider; }

    public Record getDefaultVisitType() { return _defaultVisitType; }

    /**
     * The home-care and TBD flags use is-prefixed getters, while the other booleans use get.
     */
    public boolean isHomeCare() { return _homeCare; }

    public boolean getIsCertPeriodCreating() { return _isCertPeriodCreating; }

    public boolean getIsOasisAssessment() { return _isOasisAssessment; }

    public boolean getIsPatientDeceased() { return _isPatientDeceased; }

    public Record getLoginDepartment() { return _loginDepartment; }

    public boolean isTBD() { return _tbd; }

    /**
     * The null check runs first, so the short-circuit never unboxes null. Only an explicit
     * setUserHasCancelApptSecurity(false) yields false.
     */
    public boolean getUserHasCancelApptSecurity() {
        //If not set, then default to true.
        return ((_userHasCancelApptSecurity == null) || (_userHasCancelApptSecurity)) ? true : false;
    }

    public GenericCategory getReschedulingCancelReason() { return _reschedulingCancelReason; }

    public void setAllowStartVisit(boolean value) { _allowStartVisit = value; }

    public void setAppointmentTZ(String value) { _appointmentTZ = value; }

    public void setApptNoteRequirementContext(GenericCategory value) { _apptNoteRequirementContext = value; }

    public void setDefaultContactType(Record value) { _defaultContactType = value; }

    public void setDefaultEpisodeID(String value) { _defaultEpisodeID = value; }

    public void setDefaultProvider(Record value) { _defaultProvider = value; }

    public void setDefaultVisitType(Record value) { _defaultVisitType = value; }

    public void setHomeCare(boolean value) { _homeCare = value; }

    public void setIsCertPeriodCreating(boolean value) { _isCertPeriodCreating = value; }

    public void setIsOasisAssessment(boolean value) { _isOasisAssessment = value; }

    public void setIsPatientDeceased(boolean value) { _isPatientDeceased = value; }

    public void setLoginDepartment(Record value) { _loginDepartment = value; }

    public void setTBD(boolean value) { _tbd = value; }

    public void setUserHasCancelApptSecurity(boolean value) { _userHasCancelApptSecurity = value; }

    public void setReschedulingCancelReason(GenericCategory value) { _reschedulingCancelReason = value; }

}
