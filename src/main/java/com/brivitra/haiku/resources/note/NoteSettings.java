/*
 * Plain holder of note-entry settings with no logic: the offered note types and their default,
 * sharing and blocking options, date-of-service and service field switches, a unique note key and
 * an error reason. Its first four sharing flags mirror NoteSharingSetting. CreatedEncounter uses
 * the common Encounter entity, not the command one.
 */
package com.brivitra.haiku.resources.note;

import com.brivitra.haiku.resources.common.entity.Encounter;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.switchboard.Entity;

public final class NoteSettings extends Entity
{
    // Note Types
    public NoteType[] AvailableNoteTypes;
    public String DefaultNoteType;
    public boolean CanEditDefaultNoteType;

    // Note Sharing Settings
    public boolean CanShareWithPatient;
    public boolean ShowBlockPop;
    public boolean HideSensitiveNote;
    public boolean ReasonFreeTextEnabled;
    public GenericCategoryEntity[] AvailableReasonsForBlocking;
    public boolean RespectDefaultSharing;

    // Date of service
    public boolean IsDatePickerEnabled;

    // Service fields
    public boolean IsServiceFieldEnabled;
    public boolean IsServiceFieldRequired;
    public GenericCategoryEntity[] AvailableServices;
    public GenericCategoryEntity DefaultService;

    // Some additional settings
    public String NoteUniqueKey;
    public String ErrorReason;

    @Deprecated
    public Encounter CreatedEncounter;

    public String EncounterDescription;
}
