/*
 * Serializable data record for one attestation, with plain getters and setters for its ID, name,
 * type, errors, filed time, flowsheet instant and template ID, read-only flag, report ID, tool tip
 * and user. The RecordClass and RecordProperty annotations tie it to the serialization layer.
 * toString supplies a display label, and compareTo orders attestations newest filed first.
 */
package com.brivitra.clinical.anesthesia.attestations;

import com.brivitra.clinical.anesthesia.anesthesia.Error;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.Anesthesia.Attestation")
public final class Attestation
    implements Serializable, Comparable<Attestation>
{
    private String _attestationID;

    private String _attestationName;

    private String _attestationType;

    /**
     * The array is stored and returned as given, not copied, so callers share it.
     */
    private Error[] _errors;

    private Date _filedTime;

    private Date _flowsheetInstant;

    private String _flowsheetTemplateID;

    private boolean _isReadOnly;

    private String _reportID;

    private String _toolTip;

    private String _userID;

    private String _userName;


    public String getAttestationID()
    {
        return _attestationID;
    }

    public String getAttestationName()
    {
        return this._attestationName;
    }

    public String getAttestationType()
    {
        return _attestationType;
    }

    public Error[] getErrors()
    {
        return _errors;
    }

    public Date getFiledTime()
    {
        return _filedTime;
    }

    public Date getFlowsheetInstant()
    {
        return _flowsheetInstant;
    }

    public String getFlowsheetTemplateID()
    {
        return _flowsheetTemplateID;
    }

    public boolean getReadOnly()
    {
        return _isReadOnly;
    }

    public String getReportID()
    {
        return _reportID;
    }

    /**
     * The tool tip accessors, toString and compareTo are the only members marked local.
     */
    @RecordProperty(local = true)
    public String getToolTip()
    {
        return _toolTip;
    }

    public String getUserID()
    {
        return _userID;
    }

    public String getUserName()
    {
        return _userName;
    }

    public void setAttestationID(String attestationID)
    {
        _attestationID = attestationID;
    }

    public void setAttestationName(String attestationName)
    {
        this._attestationName = attestationName;
    }

    public void setAttestationType(String attestationType)
    {
        _attestationType = attestationType;
    }

    public void setErrors(Error[] errors)
    {
        _errors = errors;
    }

    public void setFiledTime(Date filedTime)
    {
        _filedTime = filedTime;
    }

    public void setFlowsheetInstant(Date flowsheetInstant)
    {
        _flowsheetInstant = flowsheetInstant;
    }

    public void setFlowsheetTemplateID(String flowsheetTemplateID)
    {
        _flowsheetTemplateID = flowsheetTemplateID;
    }

    public void setReadOnly(boolean isReadOnly)
    {
        _isReadOnly = isReadOnly;
    }

    public void setReportID(String reportID)
    {
        _reportID = reportID;
    }

    @RecordProperty(local = true)
    public void setToolTip(String toolTip)
    {
        _toolTip = toolTip;
    }

    public void setUserID(String userID)
    {
        _userID = userID;
    }

    public void setUserName(String userName)
    {
        _userName = userName;
    }

    /**
     * Display name; falls back to the attestation type when there is no name.
     */
    @Override
    @RecordProperty(local = true)
    public String toString(){
        // If both name and type are empty, the type value is still returned, even when it is null.
        if(StringUtilsKt.isEmptyString(_attestationName)){
            return _attestationType;
        }else{
            return _attestationName;
        }
    }

    /**
     * Defines the standard sorting for attestation type objects. Sort by most recently filed.
     */
    @Override
    @RecordProperty(local = true)
    public int compareTo(Attestation candidate)
    {
        // A null candidate or a missing filed time on either side compares as equal to everything.
        if(_filedTime == null || candidate == null || candidate.getFiledTime() == null){
            //missing filed times keep the same sort priority.
            return 0;
        }
        // The arguments are reversed to sort in descending order: with this filed at 09:00 and the
        // candidate at 10:00, the result is positive, so the newer candidate sorts first.
        return candidate.getFiledTime().compareTo(_filedTime);
    }
}
