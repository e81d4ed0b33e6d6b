/*
 * Wraps a Note with its NoteSettings, a save context, a unique key and an encounter, the encounter
 * field carrying an Encounter index annotation. entityForNewNote builds a fresh entity: when the
 * settings carry no error reason it creates an empty note whose type, sensitivity and patient
 * sharing come from the default type or, failing that, the first available type; otherwise the
 * note stays null. Equality and hashing use only note and encounter.
 */
package com.brivitra.haiku.resources.note.entity;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.note.NoteSettings;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class NoteEntity extends Entity implements Serializable {
    public Note note;
    public NoteSettings settings;
    public int saveContext;
    public String noteUniqueKey;

    @Index(IndexType.Encounter)
    public EncounterIdentifier encounter;

    public static NoteEntity entityForNewNote(
            String encounterCSN,
            String encounterContactDate,
            String caseID,
            NoteSettings settings) {
        // Built from CSN and contact date and always attached, even when no note is created.
        EncounterIdentifier encounterIdentifier = new EncounterIdentifier(encounterCSN, encounterContactDate);

        Note note = null;
        // A null or empty ErrorReason means the settings are usable; any non-empty reason leaves
        // note null, so callers must handle an entity without a note.
        if (settings.ErrorReason == null || settings.ErrorReason.length() <= 0) {
            note = new Note();
            note.Body = new String("");
            // There is no break, so if several types match DefaultNoteType the last match wins;
            // each match stores the result of copy() rather than the settings' instance.
            for (com.brivitra.haiku.resources.note.NoteType nType : settings.AvailableNoteTypes) {
                if (nType.Type.Value.equals(settings.DefaultNoteType)) {
                    note.NoteType = (com.brivitra.haiku.resources.note.NoteType) nType.copy();
                    note.Sensitive = nType.SensitiveByDefault;
                    // sharing status 2 means shared with the patient by default
                    note.ShareWithPatient = settings.CanShareWithPatient
                            && note.NoteType.DefaultSharingStatus == 2;
                }
            }
            // Fallback when nothing matched: index 0 is assigned directly, without copy(), so the
            // note and settings reference the same NoteType object; with an empty array NoteType
            // stays null.
            if (note.NoteType == null && settings.AvailableNoteTypes.length > 0)
            {
                com.brivitra.haiku.resources.note.NoteType firstNoteType = settings.AvailableNoteTypes[0];
                note.NoteType = firstNoteType;
                note.Sensitive = firstNoteType.SensitiveByDefault;
                note.ShareWithPatient = settings.CanShareWithPatient
                        && note.NoteType.DefaultSharingStatus == 2;
            }
            // Set only on a created note.
            note.CaseID = caseID;
        }

        // saveContext and noteUniqueKey keep their defaults of 0 and null.
        NoteEntity entity = new NoteEntity();
        entity.note = note;
        entity.settings = settings;
        entity.encounter = encounterIdentifier;
        return entity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || NoteEntity.class != o.getClass())
            return false;

        NoteEntity that = (NoteEntity) o;

        // settings, saveContext and noteUniqueKey are ignored; note comparison inherits Note's
        // lenient matching of IDs.
        if (note != null ? !note.equals(that.note) : that.note != null)
            return false;
        return encounter != null ? encounter.equals(that.encounter) : that.encounter == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping the two consistent.
        int result = note != null ? note.hashCode() : 0;
        result = 31 * result + (encounter != null ? encounter.hashCode() : 0);
        return result;
    }
}
