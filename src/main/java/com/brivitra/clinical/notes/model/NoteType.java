/*
 * A serializable record describing a note type: its category, default date of service, template
 * and sharing defaults, sensitivity and writer flags, a smart tools context string, and speed
 * buttons. Speed buttons appear at two levels, directly on the note type and inside each nested
 * BodyLocation. Both nested classes are tagged as records of their own, so they serialize along
 * with the outer type. Every member only stores or returns a value, and nothing is checked or
 * derived.
 */
package com.brivitra.clinical.notes.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.NotesEntry.NoteType")
public final class NoteType implements Serializable {
    /**
     * Arrays are held by reference: the setters keep the caller's array and the getters return it,
     * so changes to its elements are shared.
     */
    private BodyLocation[] _bodyLocations;
    /**
     * java.util.Date is mutable and is stored by reference, like the arrays.
     */
    private Date _defaultDateOfService;
    /**
     * Sharing status and template type are raw ints with no constants defined here, and any int is
     * accepted.
     */
    private int _defaultSharingStatus;
    private String _defaultTemplateID;
    private int _defaultTemplateType;
    private boolean _noteWriterBanned;
    private boolean _sensitiveByDefault;
    private boolean _sensitivityEnabled;
    private boolean _sensitivityLocked;
    private String _smartToolsContext;
    /**
     * The note type's own speed buttons, kept apart from the per-location lists in BodyLocation.
     */
    private SpeedButton [] _speedButtons;
    private GenericCategory _type;

    @RecordClass(name = "Epic.Mobile.NotesEntry.BodyLocation")
    public static final class BodyLocation implements Serializable {
        public BodyLocation() { }

        public String getName() {
            return this._name;
        }

        public SpeedButton[] getSpeedButtons() {
            return this._speedButtons;
        }

        public void setName(String name) {
            this._name = name;
        }

        public void setSpeedButtons(SpeedButton[] speedButtons) {
            this._speedButtons = speedButtons;
        }

        private String _name;
        private SpeedButton [] _speedButtons;
    }

    @RecordClass(name = "Epic.Mobile.NotesEntry.SpeedButton")
    public static final class SpeedButton implements Serializable {
        public String getCaption() {
            return this._caption;
        }

        public String getSpeedButtonID() {
            return this._speedButtonID;
        }

        public int getSpeedButtonType() {
            return this._speedButtonType;
        }

        public void setCaption(String caption) {
            this._caption = caption;
        }

        public void setSpeedButtonID(String speedButtonID) {
            this._speedButtonID = speedButtonID;
        }

        public void setSpeedButtonType(int speedButtonType) {
            this._speedButtonType = speedButtonType;
        }

        private String _caption;
        private String _speedButtonID;
        /**
         * The speed button type is an int with no checking, and its values are not defined here.
         */
        private int _speedButtonType;
    }

    /**
     * The public no-argument constructor leaves every field null, 0 or false until the setters
     * run.
     */
    public NoteType() { }

    public BodyLocation[] getBodyLocations() {
        return this._bodyLocations;
    }

    public Date getDefaultDateOfService() {
        return this._defaultDateOfService;
    }

    public int getDefaultSharingStatus() {
        return this._defaultSharingStatus;
    }

    public String getDefaultTemplateID() {
        return this._defaultTemplateID;
    }

    public int getDefaultTemplateType() {
        return this._defaultTemplateType;
    }

    public boolean getNoteWriterBanned() {
        return this._noteWriterBanned;
    }

    public boolean getSensitiveByDefault() {
        return this._sensitiveByDefault;
    }

    public boolean getSensitivityEnabled() {
        return this._sensitivityEnabled;
    }

    public boolean getSensitivityLocked() {
        return this._sensitivityLocked;
    }

    public String getSmartToolsContext() {
        return this._smartToolsContext;
    }

    public SpeedButton[] getSpeedButtons() {
        return this._speedButtons;
    }

    public GenericCategory getType() {
        return this._type;
    }

    public void setBodyLocations(BodyLocation [] bodyLocations) {
        this._bodyLocations = bodyLocations;
    }

    public void setDefaultDateOfService(Date defaultDateOfService) {
        this._defaultDateOfService = defaultDateOfService;
    }

    public void setDefaultSharingStatus(int defaultSharingStatus) {
        this._defaultSharingStatus = defaultSharingStatus;
    }

    public void setDefaultTemplateID(String defaultTemplateID) {
        this._defaultTemplateID = defaultTemplateID;
    }

    public void setDefaultTemplateType(int defaultTemplateType) {
        this._defaultTemplateType = defaultTemplateType;
    }

    public void setNoteWriterBanned(boolean noteWriterBanned) {
        this._noteWriterBanned = noteWriterBanned;
    }

    public void setSensitiveByDefault(boolean sensitiveByDefault) {
        this._sensitiveByDefault = sensitiveByDefault;
    }

    public void setSensitivityEnabled(boolean sensitivityEnabled) {
        this._sensitivityEnabled = sensitivityEnabled;
    }

    public void setSensitivityLocked(boolean sensitivityLocked) {
        this._sensitivityLocked = sensitivityLocked;
    }

    public void setSmartToolsContext(String smartToolsContext) {
        this._smartToolsContext = smartToolsContext;
    }

    public void setSpeedButtons(SpeedButton [] speedButtons) {
        this._speedButtons = speedButtons;
    }

    public void setType(GenericCategory type) {
        this._type = type;
    }
}
