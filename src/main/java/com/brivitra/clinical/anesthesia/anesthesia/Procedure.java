/*
 * A serializable record that describes one procedure by description, provider, location, date and
 * time. Every field is a plain string with direct accessors, and RecordClass names the record for
 * the serialization layer.
 */
package com.brivitra.clinical.anesthesia.anesthesia;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.Anesthesia.Procedure")
public final class Procedure implements Serializable {
    private String _procedureDescription;

    public String getProcedureDescription() {
        return _procedureDescription;
    }

    public void setProcedureDescription(String procedureDescription) {
        this._procedureDescription = procedureDescription;
    }

    private String _provider;

    public String getProvider() {
        return _provider;
    }

    public void setProvider(String provider) {
        this._provider = provider;
    }

    private String _location;

    public String getLocation() {
        return _location;
    }

    public void setLocation(String location) {
        this._location = location;
    }

    /**
     * Date and time are stored separately as strings, and nothing here parses or validates them.
     */
    private String _date;

    public String getDate() {
        return _date;
    }

    public void setDate(String date) {
        this._date = date;
    }

    private String _time;

    public String getTime() {
        return _time;
    }

    public void setTime(String time) {
        this._time = time;
    }
}
