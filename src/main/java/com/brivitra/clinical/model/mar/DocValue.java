package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;

/** Details the value to be displayed in the flowsheet. */
@TransportService(transportName = "MARFSDocValue")
public class DocValue implements Serializable
{
    /**
     * Strings are stored as given, with no null substitution.
     */
    private String _comment;
    /**
     * Null until set. Because it decides whether and how the value is shown, read it before the
     * value.
     */
    private ValueFlag _flag;
    private String _name;
    private String _value;

    /** Comment associated with the doc item. */
    public String getComment()
    {
        return _comment;
    }

    /** The enum representing whether and what kind of value to show. */
    public ValueFlag getFlag()
    {
        return _flag;
    }

    /** The name of the value. */
    public String getName()
    {
        return _name;
    }

    /** The value of the data. */
    public String getValue()
    {
        return _value;
    }

    public void setComment(String comment)
    {
        _comment = comment;
    }

    public void setFlag(ValueFlag flag)
    {
        _flag = flag;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public void setValue(String value)
    {
        _value = value;
    }

}
