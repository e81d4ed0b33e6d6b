/*
 * Note entity holding body, type, service date, sharing and blocking fields, with a letter check
 * and value equality. equals compares Body, NoteType, DateOfServiceUTCInstant, Sensitive and
 * Service strictly, while HnoID, HnoDAT, CaseID, LogID and both blocking fields only have to match
 * when both sides are non-null. hashCode mixes only Body, NoteType and Service, all of which
 * equals compares strictly, so equal notes always get equal hashes.
 */
package com.brivitra.haiku.resources.note.entity;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.note.NoteType;
import com.brivitra.switchboard.Entity;

import java.util.Date;

@SuppressWarnings("serial")
public final class Note extends Entity {
    public int CurrentStatus;
    public String HnoDAT;
    public String HnoID;
    public String Body;
    public String DateOfService;
    public String TimeOfService;
    public String InstantOfService;
    public Date DateOfServiceUTCInstant;
    public NoteType NoteType;
    public boolean Sensitive;
    public boolean ShareWithPatient;
    public boolean ShareWithPatientEnabled;
    public int SaveAction;
    public String CaseID;
    public String LogID;
    public GenericCategoryEntity Service;
    public GenericCategoryEntity BlockingReasonCategory;
    public String BlockingReasonFreeText;
    public boolean ReasonForBlockingEnabled;

    public static boolean isLetter(Note note)
    {
        return note.NoteType.Type.Value.equals("41"); // Letter
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Requires the exact Note class rather than an instanceof match.
        if (o == null || Note.class != o.getClass())
            return false;

        Note note = (Note) o;

        if (Body != null ? !Body.equals(note.Body) : note.Body != null)
            return false;
        if (NoteType != null ? !NoteType.equals(note.NoteType) : note.NoteType != null)
            return false;
        if (DateOfServiceUTCInstant != null ? !DateOfServiceUTCInstant.equals(note.DateOfServiceUTCInstant) : note.DateOfServiceUTCInstant != null)
            return false;
        if (Sensitive != note.Sensitive)
            return false;
        // From here on a null on either side counts as a match: a new note with HnoID null equals
        // a saved copy with HnoID "123" if every strictly compared field agrees.
        if (HnoID != null && note.HnoID != null && !HnoID.equals(note.HnoID))
            return false;
        if (HnoDAT != null && note.HnoDAT != null && !HnoDAT.equals(note.HnoDAT))
            return false;
        if (CaseID != null && note.CaseID != null && !CaseID.equals(note.CaseID))
            return false;
        if (LogID != null && note.LogID != null && !LogID.equals(note.LogID))
            return false;
        if (BlockingReasonFreeText != null && note.BlockingReasonFreeText != null
                && !BlockingReasonFreeText.equals(note.BlockingReasonFreeText))
            return false;
        if (BlockingReasonCategory != null && note.BlockingReasonCategory != null
                && !BlockingReasonCategory.equals(note.BlockingReasonCategory))
            return false;
        // Service is strict again: null equals only null.
        return !(Service != null ? !Service.equals(note.Service) : note.Service != null);

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the strictly compared fields; the leniently compared
        // fields stay out, because they can differ between notes that equals treats as equal.
        int result = Body != null ? Body.hashCode() : 0;
        result = 31 * result + (NoteType != null ? NoteType.hashCode() : 0);
        result = 31 * result + (Service != null ? Service.hashCode() : 0);
        return result;
    }
}
