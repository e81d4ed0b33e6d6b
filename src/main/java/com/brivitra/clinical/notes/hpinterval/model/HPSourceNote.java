/*
 * Holds a source note's identifiers, author, status, type, service and date strings, tagged with a
 * record name for the project's serialization layer. It has no logic: the public no-argument
 * constructor and the setters let a deserializer or a caller fill the fields one at a time, and
 * each field stays null until it is set.
 */
package com.brivitra.clinical.notes.hpinterval.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(
    name = "Epic.Mobile.HPInterval.HPSourceNote"
)
public final class HPSourceNote
    implements Serializable
{

    private String _authorName;
    private String _dateString;
    /**
     * _hnoDAT and _hnoID are stored as separate strings, and NoteSummary treats the same pair as a
     * note's identity.
     */
    private String _hnoDAT;
    private String _hnoID;
    private String _intervalAddedAuthor;
    private String _intervalAddedDateString;
    /**
     * Dates and the last-edit instant are kept as raw text, and nothing here parses or checks
     * their format.
     */
    private String _lastEditUTCInstant;
    private String _noteStatus;
    private String _noteType;
    private String _service;

    /**
     * Only super() runs, so every field starts null.
     */
    public HPSourceNote()
    {
        super();
    }

    public String getAuthorName()
    {
        return _authorName;
    }

    public String getDateString()
    {
        return _dateString;
    }

    public String getHnoDAT()
    {
        return _hnoDAT;
    }

    public String getHnoID()
    {
        return _hnoID;
    }

    public String getIntervalAddedAuthor()
    {
        return _intervalAddedAuthor;
    }

    public String getIntervalAddedDateString()
    {
        return _intervalAddedDateString;
    }

    public String getLastEditUTCInstant()
    {
        return _lastEditUTCInstant;
    }

    public String getNoteStatus()
    {
        return _noteStatus;
    }

    public String getNoteType()
    {
        return _noteType;
    }

    public String getService()
    {
        return _service;
    }

    public void setAuthorName(String s)
    {
        _authorName = s;
    }

    public void setDateString(String s)
    {
        _dateString = s;
    }

    public void setHnoDAT(String s)
    {
        _hnoDAT = s;
    }

    public void setHnoID(String s)
    {
        _hnoID = s;
    }

    public void setIntervalAddedAuthor(String s)
    {
        _intervalAddedAuthor = s;
    }

    public void setIntervalAddedDateString(String s)
    {
        _intervalAddedDateString = s;
    }

    public void setLastEditUTCInstant(String s)
    {
        _lastEditUTCInstant = s;
    }

    public void setNoteStatus(String s)
    {
        _noteStatus = s;
    }

    public void setNoteType(String s)
    {
        _noteType = s;
    }

    public void setService(String s)
    {
        _service = s;
    }
}
