/*
 * Holds a clinical note's fields for record serialization, identified only by its hnoID and hnoDAT
 * pair, which alone decide equals and hashCode. The service date and time are derived:
 * setInstantOfService parses an instant string and setJavaDate formats a Date, each filling the
 * instant, date and time strings, while the plain date and time setters ignore their input. A
 * _modified flag is raised by a changed service date or service description and cleared by
 * setLastEditUTCInstant, and wasModified combines it with a body text comparison. The body is
 * stored as one string but can also be read or written as chunks of at most 25 characters.
 */
package com.brivitra.clinical.model.notes;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.NotesEntry.Note")
public class Note implements Serializable {

    /**
     * getBody splits the body into chunks of this size; a 60-character body gives chunks of 25, 25
     * and 10.
     */
    private static final int NOTE_MAX_STRING = 25;
    public static final String TIME_FORMAT = "h:mm tt";
    public static final String DATE_FORMAT = "MM/dd/yyyy";

    /**
     * isLetter compares the note type against this value.
     */
    public static final String LETTER_UCN_CAT_VALUE = "41";

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; formatting writes
     * the offset in the form +0000.
     */
    public static final ThreadLocal<DateFormat> ISO_INSTANT = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue()
        {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        }
    };

    /**
     * No time zone is set on these formats, so the service date and time strings are written in
     * the JVM's default zone, not UTC.
     */
    public static final ThreadLocal<DateFormat> ISO_DATE = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue()
        {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    public static final ThreadLocal<DateFormat> ISO_TIME = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue()
        {
            return new SimpleDateFormat("HH:mm");
        }
    };

    /**
     * Set when the service date or description changes, cleared by setLastEditUTCInstant, and not
     * copied by the copy constructor.
     */
    private boolean _modified = false;
    private String _body;
    private String _noteType;
    private String _dateOfService;
    private String _timeOfService;
    private String _hnoID;
    private String _hnoDAT;
    private String _noteTypeTitle;
    private String _lastEditUTCInstant;
    private String _instantOfService;

    private String _service;
    private boolean _shareWithPatient;
    private boolean _sensitive;

    private Date _dateOfServiceUTCInstant;

    private String _serviceTitle;

    private String _sourceNoteID;
    private String _sourceNoteDAT;
    private String _sourceNoteLastEditUTCInstant;
    private String _ORLogID;

    private GenericCategory _blockingReasonCategory;
    private String _blockingReasonFreeText;

    @SuppressWarnings("unused")
    public Note() { }


    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;

        Note that = (Note) o;

        // Only the ID pair counts, and this note's IDs must be non-null for the comparison.
        if (!this._hnoID.equals(that._hnoID)) return false;
        return this._hnoDAT.equals(that._hnoDAT);
    }

    public GenericCategory getBlockingReasonCategory() {
        return _blockingReasonCategory;
    }

    public String getBlockingReasonFreeText() {
        return  _blockingReasonFreeText;
    }

    public String[] getBody() {
        // An empty body gives an empty array; the body must not be null.
        if (_body.isEmpty()) {
            return new String[0];
        }
        // Ceiling division: 60 characters gives 2 full chunks plus 1 for the remainder, so 3.
        final int length = _body.length() / NOTE_MAX_STRING + ((_body.length() % NOTE_MAX_STRING > 0) ? 1 : 0);
        String[] toReturn = new String[length];
        for(int i = 0; i < length - 1; i++) {
            toReturn[i] = _body.substring(i * NOTE_MAX_STRING, (i + 1) * NOTE_MAX_STRING);
        }
        // The last chunk takes whatever remains, so a 50-character body ends with a full
        // 25-character chunk.
        toReturn[length - 1] = _body.substring((length - 1) * NOTE_MAX_STRING, _body.length());
        return toReturn;
    }

    @RecordProperty(local = true)
    public String getBodyAsString() {

        return this._body;
    }

    /**
     *
     * @return DateOfService string from original instant of service, in format yyyy-MM-dd
     */
    public String getDateOfService() {
        return _dateOfService;
    }

    public Date getDateOfServiceUTCInstant() {
        return _dateOfServiceUTCInstant;
    }

    public String getHnoDAT() {
        return _hnoDAT;
    }

    public String getHnoID() {
        return _hnoID;
    }

    /**
     * @return instant of service string associated with this note
     */
    public String getInstantOfService() {
        return _instantOfService;
    }

    @RecordProperty(local = true)
    public Date getJavaDate() {
        return _dateOfServiceUTCInstant;
    }

    /**
     * @return instant-in-time string when note was last edited
     * @see #setLastEditUTCInstant(String)
     */
    public String getLastEditUTCInstant() {
        return _lastEditUTCInstant;
    }

    /**
     * @return the log id of the note
     */
    @RecordProperty(transportName = "LogID")
    public String getLogID() {
        return _ORLogID;
    }

    public String getNoteType() {
        return _noteType;
    }

    public String getNoteTypeTitle() {
        return _noteTypeTitle;
    }

    public boolean getSensitive() {
        return _sensitive;
    }

    public String getService() {
        return _service;
    }

    public String getServiceTitle() {
        return _serviceTitle;
    }

    public boolean getShareWithPatient() { return _shareWithPatient; }

    public String getSourceNoteDAT() {
        return _sourceNoteDAT;
    }

    public String getSourceNoteID() {
        return _sourceNoteID;
    }

    public String getSourceNoteLastEditUTCInstant() { return _sourceNoteLastEditUTCInstant; }

    public String getTimeOfService() {
        return _timeOfService;
    }


    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal notes hash alike.
        int result = _hnoID.hashCode();
        result = 31 * result + _hnoDAT.hashCode();
        return result;
    }

    @RecordProperty(local = true)
    public boolean isLetter() {
        // The note type must be set, or this throws NullPointerException.
        return this._noteType.equals(LETTER_UCN_CAT_VALUE);
    }

    public void setBlockingReasonCategory(GenericCategory blockingReasonCategory) {
        this._blockingReasonCategory = blockingReasonCategory;
    }

    public void setBlockingReasonFreeText(String blockingReasonFreeText) {
        this._blockingReasonFreeText = blockingReasonFreeText;
    }

    @RecordProperty(local = true)
    public void setBody(final String body)  {
        this._body = body;
    }

    /**
     * Joins the chunks with no separator, the inverse of getBody.
     */
    public void setBody(final String[] body)  {
        StringBuilder current = new StringBuilder();
        for(String s : body) {
            current.append(s);
        }
        this._body = current.toString();
    }

    /**
     * Ignores its argument; the date comes from setInstantOfService or setJavaDate.
     */
    public void setDateOfService(final String dateOfService) {
        /* does nothing, computed by setInstantOfService */
    }

    public void setDateOfServiceUTCInstant(Date UTCInstant) {
        _dateOfServiceUTCInstant = UTCInstant;
    }

    public void setHnoDAT(String hnoDAT) {
        this._hnoDAT = hnoDAT;
    }

    public void setHnoID(String hnoID) {
        this._hnoID = hnoID;
    }

    public void setInstantOfService(final String instantISO8601) {
        this._instantOfService = instantISO8601;
        try {
            // If parsing fails, only the Date is cleared: the date and time strings keep their
            // earlier values while the instant string holds the new text. Unlike setJavaDate, this
            // never touches _modified.
            this._dateOfServiceUTCInstant = ISO_INSTANT.get().parse(instantISO8601);
            this._dateOfService = ISO_DATE.get().format(this._dateOfServiceUTCInstant);
            this._timeOfService = ISO_TIME.get().format(this._dateOfServiceUTCInstant);
        }
        catch (ParseException e) {
            this._dateOfServiceUTCInstant = null;
        }
    }

    /**
     * Ignores its argument, like setDateOfService.
     */
    public void setTimeOfService(final String timeOfService) {
        /* does nothing, computed by setInstantOfService */
    }

    @RecordProperty(local = true)
    public void setJavaDate(Date date) {

        // The flag is raised when the date differs or no date was held, so even setting null over
        // null marks the note modified.
        if (this._dateOfServiceUTCInstant == null || !this._dateOfServiceUTCInstant.equals(date)) {
            this._modified = true;
        }

        this._dateOfServiceUTCInstant = date;

        // A null date clears only the Date; the three strings keep their earlier values.
        if (date != null) {
            this._instantOfService = ISO_INSTANT.get().format(date);
            this._dateOfService = ISO_DATE.get().format(this._dateOfServiceUTCInstant);
            this._timeOfService = ISO_TIME.get().format(this._dateOfServiceUTCInstant);
        }
    }

    /**
     * @param lastEditUTCInstant instant-in-time string of when note was last edited
     * @see #getLastEditUTCInstant()
     */
    public void setLastEditUTCInstant(String lastEditUTCInstant) { /* reset modified flag */
        this._modified = false;
        this._lastEditUTCInstant = lastEditUTCInstant;
    }

    /**
     * @see #getLogID()
     */
    @RecordProperty(transportName = "LogID")
    public void setLogID(final String orLogID) {
        this._ORLogID = orLogID;
    }

    public void setNoteType(final String _noteType) {
        this._noteType = _noteType;
    }

    public void setNoteTypeTitle(final String noteTypeTitle) {
        this._noteTypeTitle = noteTypeTitle;
    }

    public void setSensitive(boolean sensitive) {
        this._sensitive = sensitive;
    }

    public void setService(String description) {
        // A repeated non-null value returns early, while null always counts as a change even when
        // the current value is also null.
        if (description != null && description.equals(this._service)) return; // not modified
        this._service = description;
        this._modified = true;
    }

    public void setServiceTitle(String serviceTitle) {
        this._serviceTitle = serviceTitle;
    }

    public void setShareWithPatient(boolean shareWithPatient) {
        this._shareWithPatient = shareWithPatient;
    }

    public void setSourceNoteDAT(String sourceNoteDAT) {
        this._sourceNoteDAT = sourceNoteDAT;
    }

    public void setSourceNoteID(String sourceNoteID) {
        this._sourceNoteID = sourceNoteID;
    }

    public void setSourceNoteLastEditUTCInstant(String sourceNoteLastEditUTCInstant) {
        this._sourceNoteLastEditUTCInstant = sourceNoteLastEditUTCInstant;
    }

    @RecordProperty(local = true)
    public boolean wasModified(String originalText) {
        // An empty original text means unmodified even when the flag is set; otherwise the flag or
        // any body difference counts. originalText must be non-null.
        if (originalText.isEmpty()) return false;
        return this._modified || !originalText.equals(this.getBodyAsString());
    }

    @RecordProperty(local = true)
    public Note(Note note) {

        this._body = note._body;
        this._noteType = note._noteType;
        this._dateOfService = note._dateOfService;
        this._timeOfService = note._timeOfService;
        this._hnoID = note._hnoID;
        this._hnoDAT = note._hnoDAT;
        this._noteTypeTitle = note._noteTypeTitle;
        this._lastEditUTCInstant = note._lastEditUTCInstant;
        this._instantOfService = note._instantOfService;

        this._service = note._service;
        this._serviceTitle = note._serviceTitle;

        this._sourceNoteID = note._sourceNoteID;
        this._sourceNoteDAT = note._sourceNoteDAT;

        // A new Date keeps changes to one note's Date from showing in the other.
        this._dateOfServiceUTCInstant = (note._dateOfServiceUTCInstant == null) ? null : new Date(note._dateOfServiceUTCInstant.getTime());

        this._sourceNoteLastEditUTCInstant = note._sourceNoteLastEditUTCInstant;

        this._ORLogID = note._ORLogID;
        this._sensitive = note._sensitive;
        this._shareWithPatient = note._shareWithPatient;
        // The category object itself is shared between both notes, not duplicated.
        this._blockingReasonCategory = note._blockingReasonCategory;
        this._blockingReasonFreeText = note._blockingReasonFreeText;
    }
}
