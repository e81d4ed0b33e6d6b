package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Patient details attached to a conversation. Every field may be null, or false, if not set.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.Patient")
public final class LoadMessages$ChatPatient implements Serializable
{
    private String _careProvider;
    private String _demographics;
    private String _location;
    /**
     * The accessors are getMRN and setMRN, matching the field's capitals.
     */
    private String _MRN;
    private String _name;
    private String _patientID;
    /**
     * patientInConversation and proxyInConversation are independent, and both may be true at once.
     */
    private boolean _patientInConversation;
    private String _primaryDx;
    private boolean _proxyInConversation;
    /**
     * Note the differing capitals: getToolTip, but getTooltipTitle.
     */
    private String _toolTip;
    private String _tooltipTitle;

    public String getCareProvider()
    {
        return _careProvider;
    }

    public String getDemographics()
    {
        return _demographics;
    }

    public String getLocation()
    {
        return _location;
    }

    public String getMRN()
    {
        return _MRN;
    }

    public String getName()
    {
        return _name;
    }

    public String getPatientID()
    {
        return _patientID;
    }

    public boolean getPatientInConversation()
    {
        return _patientInConversation;
    }

    public String getPrimaryDx()
    {
        return _primaryDx;
    }

    public boolean getProxyInConversation()
    {
        return _proxyInConversation;
    }

    public String getToolTip()
    {
        return _toolTip;
    }

    public String getTooltipTitle()
    {
        return _tooltipTitle;
    }

    public void setCareProvider(String value)
    {
        _careProvider = value;
    }

    public void setDemographics(String value)
    {
        _demographics = value;
    }

    public void setLocation(String value)
    {
        _location = value;
    }

    public void setMRN(String value)
    {
        _MRN = value;
    }

    public void setName(String value)
    {
        _name = value;
    }

    public void setPatientID(String value)
    {
        _patientID = value;
    }

    public void setPatientInConversation(boolean value)
    {
        _patientInConversation = value;
    }

    public void setPrimaryDx(String value)
    {
        _primaryDx = value;
    }

    public void setProxyInConversation(boolean value)
    {
        _proxyInConversation = value;
    }

    public void setToolTip(String value)
    {
        _toolTip = value;
    }

    public void setTooltipTitle(String value)
    {
        _tooltipTitle = value;
    }
}
