package com.brivitra.haiku.model;

import com.brivitra.communication.serialization.RecordClass;

import app.platform.Platform2;

import java.io.Serializable;

/**
 * Serializable time zone record, sent as the record named in the annotation.
 */
@RecordClass(name = "Epic.Mobile.Core.TimeZoneInfo")
final public class ECFTimeZoneInfo implements Serializable {

    private String _format;
    private String _name;
    private boolean _supportsDST;

    /**
     * Initializes a new instance of the ECFTimeZoneInfo class from the current device environment.
     */
    public ECFTimeZoneInfo() {
        // The format is fixed at "OLSON" and supportsDST is always true here, whether or not the
        // device's zone observes daylight saving. The name is the zone's ID.
        this("OLSON", Platform2.getEnvironment().getTimeZone().getID(), true);
    }

    /**
     * Initializes a new instance of the ECFTimeZoneInfo class.
     *
     * @param format The format of the timezone name.
     * @param name   The timezone name.
     */
    public ECFTimeZoneInfo(String format, String name, boolean supportsDST) {
        _format = format;
        _name = name;
        _supportsDST = supportsDST;
    }

    public String getFormat() {
        return _format;
    }

    public void setFormat(String value) {
        _format = value;
    }

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        _name = value;
    }

    public boolean getSupportsDST() {
        return _supportsDST;
    }

    public void setSupportsDST(boolean value) {
        _supportsDST = value;
    }

}
