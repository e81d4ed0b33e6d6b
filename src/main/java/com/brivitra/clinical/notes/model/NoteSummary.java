/*
 * A summary row for one note in a list: identifiers, note type title, status, dates, author,
 * service, encounter details, and an int BTG value with its message. noteSummaryfromGetListData
 * builds a summary from a string map keyed by list column names, and getValueByName reads a few
 * fields back by display property name. Identity is the hnoID and hnoDAT pair alone, and equals,
 * hashCode and getIdentifyingString all use it.
 */
package com.brivitra.clinical.notes.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;
import java.util.Map;

@RecordClass(name = "Epic.Mobile.NotesEntry.NoteSummary")
public final class NoteSummary implements Serializable {
    private String _hnoID;
    private String _hnoDAT;
    private String _noteTypeTitle;
    private String _status;
    private String _dateOfService;
    private String _patientDAT;
    private String _authorType;
    private String _author;
    private int    _BTG;
    private String _BTGMessage;
    private String _patientEncounterType;
    private String _service;
    private String _patientEncounterDate;

    public NoteSummary() { }

    @RecordProperty(local=true)
    @Deprecated
    public static String getValueByName(NoteSummary noteSummary, String propName) {
        // Property names differ from the field names: AuthorName returns the author and NoteType
        // returns the note type title. Any other name, such as Date, throws
        // UnsupportedOperationException.
        switch (propName) {
            case "Status":
                return noteSummary.getStatus();
            case "Service":
                return noteSummary.getService();
            case "AuthorName":
                return noteSummary.getAuthor();
            case "AuthorType":
                return noteSummary.getAuthorType();
            case "EncounterType":
                return noteSummary.getPatientEncounterType();
            case "NoteType":
                return noteSummary.getNoteTypeTitle();
            default:
                throw new UnsupportedOperationException("Unknown property");
        }
    }

    /**
     * Each key is read with Map.get, so an absent key leaves its field null. The keys differ from
     * the fields: for example, DAT fills patientDAT, Date fills dateOfService, and BTGMsg fills
     * the BTG message.
     */
    public static NoteSummary noteSummaryfromGetListData(Map<String, String> dataItem) {
        // BTG is the only value that is parsed; it is read with DateSerialUtil.parseInt, with 1
        // passed as the default.
        return new NoteSummary(
                dataItem.get("hnoID"),
                dataItem.get("hnoDAT"),
                dataItem.get("NoteType"),
                dataItem.get("Status"),
                dataItem.get("Date"),
                dataItem.get("DAT"),
                dataItem.get("AuthorType"),
                dataItem.get("AuthorName"),
                DateSerialUtil.parseInt(dataItem.get("BTG"), 1),
                dataItem.get("BTGMsg"),
                dataItem.get("EncounterType"),
                dataItem.get("Service"),
                dataItem.get("PatientEncounterDate"));
    }

    /**
     * The arguments are stored as given, in the same order the list data uses, with patientDAT
     * after dateOfService and the int BTG before its message.
     */
    public NoteSummary(String hnoID,
                       String hnoDAT,
                       String noteTypeTitle,
                       String status,
                       String dateOfService,
                       String patientDAT,
                       String authorType,
                       String author,
                       int BTG,
                       String BTGMessage,
                       String patientEncounterType,
                       String service,
                       String patientEncounterDate){
        this._hnoID = hnoID;
        this._hnoDAT = hnoDAT;
        this._noteTypeTitle = noteTypeTitle;
        this._status = status;
        this._dateOfService = dateOfService;
        this._patientDAT = patientDAT;
        this._authorType = authorType;
        this._author = author;
        this._BTG = BTG;
        this._BTGMessage = BTGMessage;
        this._patientEncounterType = patientEncounterType;
        this._service = service;
        this._patientEncounterDate=patientEncounterDate;
    }

    public String getAuthor() {
        return _author;
    }

    public String getAuthorType() {
        return _authorType;
    }

    public int getBTG() {
        return _BTG;
    }

    public String getBTGMessage() {
        return _BTGMessage;
    }

    public String getDateOfService() {
        return _dateOfService;
    }

    public String getHnoDAT() {
        return _hnoDAT;
    }

    public String getHnoID() {
        return _hnoID;
    }

    public String getNoteTypeTitle() {
        return _noteTypeTitle;
    }

    public String getPatientDAT() {
        return _patientDAT;
    }

    public String getPatientEncounterDate(){
        return _patientEncounterDate;
    }

    public String getPatientEncounterType() {
        return _patientEncounterType;
    }

    public String getService() {
        return _service;
    }

    public String getStatus() {
        return _status;
    }

    public void setAuthor(String author) {
        _author = author;
    }

    public void setAuthorType(String authorType) {
        _authorType = authorType;
    }

    public void setBTG(int BTG) {
        _BTG = BTG;
    }

    public void setBTGMessage(String BTGMessage) {
        _BTGMessage = BTGMessage;
    }

    public void setDateOfService(String dateOfService) {
        _dateOfService = dateOfService;
    }

    public void setHnoDAT(String hnoDAT) {
        _hnoDAT = hnoDAT;
    }

    public void setHnoID(String hnoID) {
        _hnoID = hnoID;
    }

    public void setNoteTypeTitle(String noteTypeTitle) {
        _noteTypeTitle = noteTypeTitle;
    }

    public void setPatientDAT(String patientDAT) {
        _patientDAT = patientDAT;
    }

    public void setPatientEncounterDate(String patientEncounterDate) {
        this._patientEncounterDate = patientEncounterDate;
    }

    public void setPatientEncounterType(String patientEncounterType) {
        _patientEncounterType = patientEncounterType;
    }

    public void setService(String service) {
        _service = service;
    }

    public void setStatus(String status) {
        _status = status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Compares with getClass rather than instanceof; because the class is final, this only
        // turns away null and other types.
        if (other == null || this.getClass().equals(other.getClass()) == false) {
            return false;
        }

        NoteSummary summaryOther = (NoteSummary)other;
        // Only hnoID and hnoDAT are compared, so two summaries with the same pair but a different
        // status or author are equal. Both fields must be non-null on this object, because equals
        // is called on them.
        return this._hnoID.equals(summaryOther._hnoID) && this._hnoDAT.equals(summaryOther._hnoDAT);
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields as equals, hnoID's hash times 31 plus hnoDAT's hash, so equal
        // summaries always hash alike; a null in either field throws.
        return (_hnoID.hashCode() * 31) + _hnoDAT.hashCode();
    }

    @RecordProperty(local=true)
    public String getIdentifyingString() {
        // Joins the labels and values with no separators, so hnoID "12" and hnoDAT "3" give
        // "hnoID12hnoDAT3", and a null field appears as "null".
        return "hnoID" + _hnoID + "hnoDAT" + _hnoDAT;
    }
}
