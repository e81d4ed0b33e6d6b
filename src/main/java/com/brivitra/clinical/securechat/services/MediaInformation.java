/*
 * Serializable record describing one media document for secure chat: its numeric ID, description
 * and type, who scanned it and when, encounter details, and two flags for BTG and chart linking.
 * Every member is a plain getter or setter with no checks. Fields never set keep Java defaults:
 * false for the booleans, 0 for the document ID and null for the rest.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.SecureChat.MediaInformation")
public class MediaInformation implements Serializable
{
    /**
     * Defaults to false, so a record that never sets it reads as not requiring BTG.
     */
    private boolean _btgRequired;
    private String _description;
    /**
     * As a primitive long it defaults to 0, so an unset ID cannot be told apart from an ID of 0.
     */
    private long _documentID;
    private String _encounterProvider;
    private String _encounterType;
    private boolean _linkedToChart;
    private String _patientEncounter;
    private String _scannedByName;
    private Date _scannedTime;
    /**
     * A GenericCategory, whereas LinkMediaToChart.Request sends the document type as a plain
     * string.
     */
    private GenericCategory _type;

    public boolean getBTGRequired()
    {
        return _btgRequired;
    }

    public String getDescription()
    {
        return _description;
    }

    public long getDocumentID()
    {
        return _documentID;
    }

    public String getEncounterProvider()
    {
        return _encounterProvider;
    }

    public String getEncounterType()
    {
        return _encounterType;
    }

    public boolean getLinkedToChart()
    {
        return _linkedToChart;
    }

    public String getPatientEncounter()
    {
        return _patientEncounter;
    }

    public String getScannedByName()
    {
        return _scannedByName;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it also changes this record.
     */
    public Date getScannedTime()
    {
        return _scannedTime;
    }

    public GenericCategory getType()
    {
        return _type;
    }

    public void setBTGRequired(boolean value)
    {
        _btgRequired = value;
    }

    public void setDescription(String value)
    {
        _description = value;
    }

    public void setDocumentID(long value)
    {
        _documentID = value;
    }

    public void setEncounterProvider(String value)
    {
        _encounterProvider = value;
    }

    public void setEncounterType(String value)
    {
        _encounterType = value;
    }

    public void setLinkedToChart(boolean value)
    {
        _linkedToChart = value;
    }

    public void setPatientEncounter(String value)
    {
        _patientEncounter = value;
    }

    public void setScannedByName(String value)
    {
        _scannedByName = value;
    }

    /**
     * Stores the caller's Date reference without copying, so later changes to that Date show up
     * here.
     */
    public void setScannedTime(Date value)
    {
        _scannedTime = value;
    }

    public void setType(GenericCategory value)
    {
        _type = value;
    }
}
