/*
 * Carries one Mapping element from transport: an id, a name, a prefix, patient-id strings and an
 * optional patient total. Each property has a getter and setter under the same transport name,
 * some marked useAlternateKeyType. The total arrives as text and is kept as an Integer, so it can
 * stay null when never sent or sent blank.
 */
package com.brivitra.patientmanagement.patientlist.legacy.model;

import com.brivitra.haiku.android.util.StringUtilsKt;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "Mapping")
public final class Mapping implements Serializable
{
    private String _id;
    /**
     * Stored exactly as received; no splitting into separate ids is done here.
     */
    private String _matchingIds;
    private String _name;
    private String _patIds;
    private String _prefix;
    /**
     * Boxed so that null can mean no total was given.
     */
    private Integer _totalNumberOfPatientsInList;

    @TransportProperty(transportName = "ID")
    public String getId()
    {
        return _id;
    }

    @TransportProperty(transportName = "MatchPatients", useAlternateKeyType = true)
    public String getMatchingIds()
    {
        return _matchingIds;
    }

    @TransportProperty(transportName = "Name", useAlternateKeyType = true)
    public String getName()
    {
        return _name;
    }

    @TransportProperty(transportName = "PatIDs")
    public String getPatIds()
    {
        return _patIds;
    }

    @TransportProperty(transportName = "Prefix")
    public String getPrefix()
    {
        return _prefix;
    }

    @TransportProperty(transportName = "TotalNumberOfPatients", useAlternateKeyType = true)
    public Integer getTotalNumberOfPatientsInList() {
        return _totalNumberOfPatientsInList;
    }

    @TransportProperty(transportName = "ID")
    public void setId(String ID)
    {
        this._id = ID;
    }

    @TransportProperty(transportName = "MatchPatients", useAlternateKeyType = true)
    public void setMatchingIds(String ids)
    {
        _matchingIds = ids;
    }

    @TransportProperty(transportName = "Name", useAlternateKeyType = true)
    public void setName(String _name)
    {
        this._name = _name;
    }

    @TransportProperty(transportName = "PatIDs")
    public void setPatIds(String ids)
    {
        _patIds = ids;
    }

    @TransportProperty(transportName = "Prefix")
    public void setPrefix(String _prefix)
    {
        this._prefix = _prefix;
    }

    @TransportProperty(transportName = "TotalNumberOfPatients", useAlternateKeyType = true)
    public void setTotalNumberOfPatientsInList(String totalNumberOfPatients) {
        // A blank value is ignored and any earlier total is kept; text that is not a whole number
        // makes Integer.valueOf throw NumberFormatException.
        if (!StringUtilsKt.isBlankText(totalNumberOfPatients, true)) {
            _totalNumberOfPatientsInList = Integer.valueOf(totalNumberOfPatients);
        }
    }
}
