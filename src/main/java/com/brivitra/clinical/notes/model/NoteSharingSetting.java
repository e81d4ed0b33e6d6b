/*
 * A serializable record of four boolean sharing options for a note, tagged with a record name for
 * the serialization layer.
 */
package com.brivitra.clinical.notes.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.NotesEntry.NoteSharingSetting")
public final class NoteSharingSetting implements Serializable {
    /**
     * The fields have no initializers and the class declares no constructor, so all four read
     * false until a setter runs.
     */
    private boolean _canShareWithPatient;
    private boolean _hideSensitiveNote;
    private boolean _reasonFreeTextEnabled;
    private boolean _showBlockPop;

    public boolean getCanShareWithPatient() {
        return _canShareWithPatient;
    }

    public boolean getHideSensitiveNote() {
        return _hideSensitiveNote;
    }

    public boolean getReasonFreeTextEnabled() {
        return _reasonFreeTextEnabled;
    }

    public boolean getShowBlockPop() {
        return _showBlockPop;
    }

    /**
     * Each setter only assigns its own flag, and no combination of flags is checked, so hiding a
     * sensitive note and sharing with the patient can both be true.
     */
    public void setCanShareWithPatient(boolean canShareWithPatient) {
        _canShareWithPatient = canShareWithPatient;
    }

    public void setHideSensitiveNote(boolean hideSensitiveNote) {
        _hideSensitiveNote = hideSensitiveNote;
    }

    public void setReasonFreeTextEnabled(boolean reasonFreeTextEnabled) {
        _reasonFreeTextEnabled = reasonFreeTextEnabled;
    }

    public void setShowBlockPop(boolean showBlockPop) {
        _showBlockPop = showBlockPop;
    }
}
