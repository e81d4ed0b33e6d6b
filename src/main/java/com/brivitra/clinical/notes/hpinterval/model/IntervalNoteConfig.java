/*
 * Presets a NoteEditorConfig for a new interval note and adds the note, patient, source note and
 * case identifiers it is written against. The constructor fixes the editing rules: the note is
 * editable, only signing is allowed, and a single category also supplies the default title.
 */
package com.brivitra.clinical.notes.hpinterval.model;

import com.brivitra.clinical.notes.model.NoteEditorConfig;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An extension of NoteEditorConfig for Interval Notes
 */

public class IntervalNoteConfig extends NoteEditorConfig implements Serializable {

    private String noteId;

    // PatientId
    private String patientId;

    // Patient DAT
    private String patientDat;

    // The noteId of the note that the interval note is being generated from
    private String sourceNoteId;

    private String caseId;

    final public GenericCategory noteCategory;

    /**
     * patientDat comes before patientId here, and both are strings, so swapping them still
     * compiles.
     */
    public IntervalNoteConfig(String noteId,
                              String patientDat,
                              String patientId,
                              String sourceNoteId,
                              String caseId,
                              HashMap<String, String> settings,
                              GenericCategory service,
                              String intervalNoteCategoryId,
                              String intervalNoteCategoryTitle){
        // With isNew true and the second flag false, the base marks the note editable, but isNew()
        // reports false.
        super(true, false);
        super.setSettings(settings);
        // This call also rebuilds the base's default service settings map from the service's
        // value.
        super.setServiceCategory(service);

        noteCategory = new GenericCategory("27", intervalNoteCategoryId, intervalNoteCategoryTitle);
        super.setDefaultTitle(noteCategory.getValue());

        GenericCategory[] categories = {noteCategory};
        super.setCategories(categories);

        // Only Sign stays allowed, so getAllowedActions yields at most {Sign}, and with no
        // per-type or default category set, getActionForNote falls back to Sign.
        super.setSignAllowed(true);
        super.setPendAllowed(false);
        super.setSignCloseEncAllowed(false);

        this.noteId = noteId;
        this.patientDat = patientDat;
        this.patientId = patientId;
        this.caseId = caseId;
        this.sourceNoteId = sourceNoteId;
    }

    //<editor-fold desc="Getters">
    public String getNoteId() {
        return noteId;
    }

    public String getCaseId(){
        return  caseId;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientDat() {
        return patientDat;
    }

    public String getSourceNoteId(){ return sourceNoteId; }
    //</editor-fold>

}
