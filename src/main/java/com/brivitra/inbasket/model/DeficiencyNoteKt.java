/*
 * Converts a DeficiencyNote into the NoteEntity form, pairing the note's data with NoteSettings
 * that lock editing to the note's own type. toNoteEntity is the hub: it copies the ID, DAT, joined
 * attestation text, service and date of service, then calls the private builders for settings and
 * note type. The settings flags are read from the note's string setting map. getServiceValue
 * builds a whole entity just to read its service value back.
 */
package com.brivitra.inbasket.model;

import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.note.NoteSettings;
import com.brivitra.haiku.resources.note.NoteType;
import com.brivitra.haiku.resources.note.entity.Note;
import com.brivitra.haiku.resources.note.entity.NoteEntity;

import java.util.Arrays;

public final class DeficiencyNoteKt  {
    /**
     * The note must be non-null, and a null attestation array fails at .length before the join
     * runs; the pieces are joined with an empty separator.
     */
    public static final String joinAttestationText(DeficiencyNote note) {
        String[] attestationText = note.getAttestationText();
        // The pieces are passed on as a copy of the array
        return StringUtilsKt.joinPieces("", Arrays.copyOf(attestationText, attestationText.length));
    }

    /**
     * Returns "" rather than null when the note, its service or the service value is missing, so
     * callers can use the result directly as text.
     */
    public static final String getServiceValue(DeficiencyNote note) {
        if (note != null) {
            NoteEntity entity = toNoteEntity(note);
            if (entity != null) {
                Note entityNote = entity.note;
                if (entityNote != null) {
                    GenericCategoryEntity service = entityNote.Service;
                    if (service != null) {
                        String value = service.Value;
                        if (value != null) {
                            return value;
                        }
                    }
                }
            }
        }

        return "";
    }

    /**
     * The default type is the note's own type and cannot be changed, and the available types hold
     * exactly one entry built from that same type, so no other type can be picked; a null note
     * type throws here.
     */
    private static final NoteSettings buildNoteSettings(DeficiencyNote note) {
        NoteSettings settings = new NoteSettings();
        GenericCategory noteType = note.getNoteType();
        settings.DefaultNoteType = noteType.getValue();
        settings.CanEditDefaultNoteType = false;
        settings.IsServiceFieldRequired = isServiceFieldRequired(note);
        settings.IsServiceFieldEnabled = isServiceFieldEnabled(note);
        settings.IsDatePickerEnabled = isDatePickerEnabled(note);
        NoteType[] availableNoteTypes = new NoteType[]{buildNoteType(note)};
        settings.AvailableNoteTypes = availableNoteTypes;
        return settings;
    }

    /**
     * Each call makes a fresh NoteType, so the settings and the note hold separate objects with
     * equal values.
     */
    private static final NoteType buildNoteType(DeficiencyNote note) {
        NoteType type = new NoteType();
        GenericCategoryEntity typeEntity = new GenericCategoryEntity();
        GenericCategory noteType = note.getNoteType();
        typeEntity.Value = noteType.getValue();
        noteType = note.getNoteType();
        typeEntity.Title = noteType.getTitle();
        noteType = note.getNoteType();
        typeEntity.Abbreviation = noteType.getAbbreviation();
        type.Type = typeEntity;
        return type;
    }

    /**
     * Only the exact string "1" counts as true: a missing key, "0" or "true" all give false, and
     * calling equals on the literal avoids a null value throwing.
     */
    private static final boolean isDatePickerEnabled(DeficiencyNote note) {
        return "1".equals(note.getNoteSettings().get("DatePickerEnabled"));
    }

    private static final boolean isServiceFieldEnabled(DeficiencyNote note) {
        return "1".equals(note.getNoteSettings().get("ServiceFieldEnabled"));
    }

    private static final boolean isServiceFieldRequired(DeficiencyNote note) {
        return "1".equals(note.getNoteSettings().get("ServiceFieldRequired"));
    }

    public static final NoteEntity toNoteEntity(DeficiencyNote note) {
        NoteEntity entity = new NoteEntity();
        entity.note = new Note();
        entity.note.HnoID = note.getNoteID();
        entity.note.HnoDAT = note.getNoteDAT();
        entity.note.Body = joinAttestationText(note);
        GenericCategory service = note.getService();
        GenericCategoryEntity serviceEntity;
        // A missing service leaves Service null instead of an empty category, which makes
        // getServiceValue fall back to "".
        if (service != null) {
            serviceEntity = new GenericCategoryEntity();
            serviceEntity.Value = service.getValue();
            serviceEntity.Title = service.getTitle();
            serviceEntity.Abbreviation = service.getAbbreviation();
        } else {
            serviceEntity = null;
        }

        entity.note.Service = serviceEntity;
        entity.note.DateOfServiceUTCInstant = note.getDateOfServiceUTCInstant();
        entity.settings = buildNoteSettings(note);
        entity.note.NoteType = buildNoteType(note);
        return entity;
    }
}
