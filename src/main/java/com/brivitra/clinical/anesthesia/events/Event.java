/*
 * Holds one anesthesia event as a serializable record: identifiers, display name and icon,
 * timestamp, integer status and type, a read-only flag, a list of validation errors and an
 * EventSecurity with permissions. The getters and setters only read and assign fields. They store
 * and return arrays, dates and nested objects by reference, so callers share them with the record.
 */
package com.brivitra.clinical.anesthesia.events;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

/**
 * The annotation gives the record name that the serialization layer uses for this class; the
 * nested Error and the EventSecurity class are tagged in the same way.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.Event")
public final class Event implements Serializable {
    /**
     * Null until setErrors is called; the array passed in is kept as is, so later changes to it
     * show through getErrors.
     */
    private Error[] _errors;
    private String _eventID;
    private String _eventLine;
    private String _icon;
    /**
     * Date is mutable and is not copied, so changing the returned instance changes the event.
     */
    private Date _instant;
    private String _name;
    private boolean _readOnly;
    private String _reportID;
    private EventSecurity _security;
    /**
     * EventAdapter reads this as a code: only the value 1 makes the dropdown row show the time.
     */
    private int _status;
    private String _templateID;
    private int _type;

    /**
     * Within Event, the plain name Error refers to this nested class and not to java.lang.Error,
     * which is why the field and accessors use it without qualification.
     */
    @RecordClass(name = "Epic.Mobile.Anesthesia.Error")
    public static final class Error implements Serializable {
        /**
         * Defaults to false when the serialized data does not set it.
         */
        private boolean _hardStop;
        private String _message;

        public boolean getHardStop() {
            return this._hardStop;
        }

        public void setHardStop(boolean hardStop) {
            this._hardStop = hardStop;
        }

        public String getMessage() {
            return this._message;
        }

        public void setMessage(String message) {
            this._message = message;
        }
    }

    public String getIcon() {
        return this._icon;
    }

    public void setIcon(String icon) {
        this._icon = icon;
    }

    public String getEventLine() {
        return this._eventLine;
    }

    public void setEventLine(String eventLine) {
        this._eventLine = eventLine;
    }

    public boolean getReadOnly() {
        return this._readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this._readOnly = readOnly;
    }

    public Error[] getErrors() {
        return this._errors;
    }

    public void setErrors(Error[] errorArr) {
        this._errors = errorArr;
    }

    public String getEventID() {
        return this._eventID;
    }

    public void setEventID(String eventID) {
        this._eventID = eventID;
    }

    public Date getInstant() {
        return this._instant;
    }

    public void setInstant(Date instant) {
        this._instant = instant;
    }

    public EventSecurity getSecurity() {
        return this._security;
    }

    public void setSecurity(EventSecurity eventSecurity) {
        this._security = eventSecurity;
    }

    public int getStatus() {
        return this._status;
    }

    public void setStatus(int status) {
        this._status = status;
    }

    public String getName() {
        return this._name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getTemplateID() {
        return this._templateID;
    }

    public void setTemplateID(String templateID) {
        this._templateID = templateID;
    }

    public int getType() {
        return this._type;
    }

    public void setType(int type) {
        this._type = type;
    }

    public String getReportID() {
        return this._reportID;
    }

    public void setReportID(String reportID) {
        this._reportID = reportID;
    }
}
