package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The record name lives in this annotation, apart from the Java class name, so renaming the class
 * leaves the record name unchanged.
 */
@RecordClass(name = "Epic.Mobile.Schedule.CancelAppointment.Request")
public final class CancelAppointment$Request implements Serializable {

    /**
     * A primitive, so it stays false unless setCheckOnly(true) is called.
     */
    private boolean _checkOnly;
    private String _comment;
    private String _contactID;
    private String _patientID;
    private String _reason;
    private String _userInitials;

    public boolean getCheckOnly() { return _checkOnly; }

    public String getComment() { return _comment; }

    public String getContactID() { return _contactID; }

    public String getPatientID() { return _patientID; }

    public String getReason() { return _reason; }

    public String getUserInitials() { return _userInitials; }

    public void setCheckOnly(boolean value) { _checkOnly = value; }

    public void setComment(String value) { _comment = value; }

    public void setContactID(String value) { _contactID = value; }

    public void setPatientID(String value) { _patientID = value; }

    public void setReason(String value) { _reason = value; }

    public void setUserInitials(String value) { _userInitials = value; }

}
