package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Record for one result. Its record name lies outside the ClinicalReview namespace used by the
 * other records here.
 */
@RecordClass(name = "Epic.Mobile.Result")
public final class GetResults$Result
    implements Serializable
{
    /**
     * String fields stay null until set and are stored unchecked.
     */
    private String _abnormalStatus;
    /**
     * The three boolean flags default to false when never set, so an absent value reads the same
     * as false.
     */
    private boolean _afterCutOff;
    private String _name;
    private String _orderDAT;
    private String _orderID;
    /**
     * Date, time and combined date-time are separate strings set independently; nothing here
     * derives one from another or keeps them consistent.
     */
    private String _prioritizedDate;
    private String _prioritizedDateTime;
    private String _prioritizedSource;
    private String _prioritizedTime;
    private String _sourceOrg;
    private String _statusText;
    private boolean _thisEncounter;
    private boolean _trendable;

    public String getAbnormalStatus()
    {
        return _abnormalStatus;
    }

    public boolean getAfterCutOff()
    {
        return _afterCutOff;
    }

    public String getName()
    {
        return _name;
    }

    public String getOrderDAT()
    {
        return _orderDAT;
    }

    public String getOrderID()
    {
        return _orderID;
    }

    public String getPrioritizedDate()
    {
        return _prioritizedDate;
    }

    public String getPrioritizedDateTime()
    {
        return _prioritizedDateTime;
    }

    public String getPrioritizedSource()
    {
        return _prioritizedSource;
    }

    public String getPrioritizedTime()
    {
        return _prioritizedTime;
    }

    public String getSourceOrg()
    {
        return _sourceOrg;
    }

    public String getStatusText()
    {
        return _statusText;
    }

    public boolean getThisEncounter()
    {
        return _thisEncounter;
    }

    public boolean getTrendable()
    {
        return _trendable;
    }

    public void setAbnormalStatus(String inAbnormalStatus)
    {
        _abnormalStatus = inAbnormalStatus;
    }

    public void setAfterCutOff(boolean inAfterCutOff)
    {
        _afterCutOff = inAfterCutOff;
    }

    public void setName(String inName)
    {
        _name = inName;
    }

    public void setOrderDAT(String inOrderDAT)
    {
        _orderDAT = inOrderDAT;
    }

    public void setOrderID(String inOrderID)
    {
        _orderID = inOrderID;
    }

    public void setPrioritizedDate(String inPrioritizedDate)
    {
        _prioritizedDate = inPrioritizedDate;
    }

    public void setPrioritizedDateTime(String inPrioritizedDateTime)
    {
        _prioritizedDateTime = inPrioritizedDateTime;
    }

    public void setPrioritizedSource(String inPrioritizedSource)
    {
        _prioritizedSource = inPrioritizedSource;
    }

    public void setPrioritizedTime(String inPrioritizedTime)
    {
        _prioritizedTime = inPrioritizedTime;
    }

    public void setSourceOrg(String inSourceOrg)
    {
        _sourceOrg = inSourceOrg;
    }

    public void setStatusText(String inStatusText)
    {
        _statusText = inStatusText;
    }

    public void setThisEncounter(boolean inThisEncounter)
    {
        _thisEncounter = inThisEncounter;
    }

    public void setTrendable(boolean inTrendable)
    {
        _trendable = inTrendable;
    }
}
