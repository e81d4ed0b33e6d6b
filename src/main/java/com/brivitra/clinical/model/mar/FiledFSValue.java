/*
 * Holds one filed value as a plain, mutable transport record: a row ID, an encounter ID, a time,
 * the value and comment as strings, a cosign marker and an accepted flag. Each getter returns its
 * field as last set, and every field stays null or false until its setter runs.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.Date;

@TransportService(transportName="MARFiledFSValue")
public class FiledFSValue implements Serializable
{
    private String _floID;
    private String _encounterDAT;
    private Date _time;
    private String _value;
    private String _comment;
    /**
     * Kept as a String, unlike the boolean _accepted, so it can also be null when never set.
     */
    private String _needsCosign;
    private boolean _accepted;
    
    public boolean getAccepted()
    {
        return _accepted;
    }
    
    public String getComment()
    {
        return _comment;
    }
    
    public String getEncounterDAT()
    {
        return _encounterDAT;
    }
    
    public String getFloID()
    {
        return _floID;
    }
    
    public String getNeedsCosign()
    {
        return _needsCosign;
    }
    
    public Date getTime()
    {
        return _time;
    }
    
    public String getValue()
    {
        return _value;
    }
    
    public void setAccepted(boolean value)
    {
        _accepted = value;
    }
    
    public void setComment(String value)
    {
        _comment = value;
    }
    
    public void setEncounterDAT(String value)
    {
        _encounterDAT = value;
    }
    
    public void setFloID(String value)
    {
        _floID = value;
    }
    
    public void setNeedsCosign(String value)
    {
        _needsCosign = value;
    }
    
    public void setTime(Date value)
    {
        _time = value;
    }
    
    public void setValue(String value)
    {
        _value = value;
    }
}
