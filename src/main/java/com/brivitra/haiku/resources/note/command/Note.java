/*
 * Wire form of a note, with conversion both ways against the entity Note. fromEntity splits the
 * body into 25-character pieces, takes the identity and last edit from a NoteIdentifier, and
 * formats the service date. toEntity joins the pieces back, rebuilds the service, blocking reason
 * and note type as new category entities, and recovers the date from either the instant or an ISO
 * string.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.note.identifier.NoteIdentifier;
import com.brivitra.util.IsoDateFormat;
import com.brivitra.util.property.Exposed;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RecordClass(name = "Epic.Mobile.NotesEntry.Note")
@Exposed(1)
final class Note
{
    public String[] Body;
    public String HnoID;
    public String HnoDAT;
    @RecordProperty(transportName = "LogID")
    public String LogID;
    public String NoteType;
    public String NoteTypeTitle;
    public String DateOfService;
    public Date DateOfServiceUTCInstant;
    public String InstantOfService;
    public String TimeOfService;
    public String Service;
    public String ServiceTitle;
    public int CurrentStatus;
    public String SourceNoteID;
    public String SourceNoteDAT;
    public String SourceNoteLastEditUTCInstant;
    public String LastEditUTCInstant;
    public boolean Sensitive;
    public boolean ShareWithPatient;
    public GenericCategory BlockingReasonCategory;
    public String BlockingReasonFreeText;

    public static Note fromEntity(final com.brivitra.haiku.resources.note.entity.Note entity, final NoteIdentifier noteId)
    {
        final Note ecfObj = new Note();

        // The body is sent in chunks of 25 characters
        List<String> bodyParts = new ArrayList<String>();
        // Steps by 25 and clips the last piece. A 60-character body gives the pieces 0–25, 25–50
        // and 50–60, three in all; an empty body gives an empty array.
        for(int i = 0;i < entity.Body.length();i += 25)
        {
            bodyParts.add(entity.Body.substring(i, Math.min(i + 25, entity.Body.length())));
        }
        ecfObj.Body = bodyParts.toArray(new String[bodyParts.size()]);
        // Only the category of the note type is sent, as its value and title. The type's actions
        // and sensitivity defaults are not part of this record.
        GenericCategoryEntity noteType = entity.NoteType.Type;
        ecfObj.NoteType = noteType.Value;
        // The ID, DAT and last edit come from the identifier argument, not from the entity's own
        // HnoID and HnoDAT.
        ecfObj.HnoID = noteId.hnoId;
        ecfObj.HnoDAT = noteId.hnoDAT;
        ecfObj.LogID = entity.LogID;
        ecfObj.NoteTypeTitle = noteType.Title;
        ecfObj.LastEditUTCInstant = noteId.lastEdit;

        // With no service, Service and ServiceTitle stay null.
        if(entity.Service != null)
        {
            GenericCategoryEntity service = entity.Service;
            ecfObj.Service = service.Value;
            ecfObj.ServiceTitle = service.Title;
        }

        ecfObj.CurrentStatus = entity.CurrentStatus;
        ecfObj.Sensitive = entity.Sensitive;
        ecfObj.ShareWithPatient = entity.ShareWithPatient;

        // The category is copied into a new GenericCategory field by field. Free text is sent only
        // together with a category, so text without a category is dropped here.
        if(entity.BlockingReasonCategory != null)
        {
            GenericCategory gc = new GenericCategory();
            GenericCategoryEntity gcEntity = entity.BlockingReasonCategory;
            gc.Value = gcEntity.Value;
            gc.Title = gcEntity.Title;
            gc.Abbreviation = gcEntity.Abbreviation;
            ecfObj.BlockingReasonCategory = gc;
            ecfObj.BlockingReasonFreeText = entity.BlockingReasonFreeText;
        }

        if(entity.DateOfServiceUTCInstant != null)
        {
            ecfObj.DateOfServiceUTCInstant = entity.DateOfServiceUTCInstant;
            // The date and time strings come from CheckableOrderMerger's formatters, both applied
            // to the same instant. InstantOfService is not filled on this side.
            ecfObj.DateOfService = CheckableOrderMerger.DATE_FORMAT.get().format(entity.DateOfServiceUTCInstant);
            ecfObj.TimeOfService = CheckableOrderMerger.TIME_FORMAT.get().format(entity.DateOfServiceUTCInstant);
        }
        return ecfObj;
    }

    public static com.brivitra.haiku.resources.note.entity.Note toEntity(final Note ecfObj)
    {
        // Body is looped over directly, so a non-null record needs a non-null Body.
        if (ecfObj == null) return null;

        final com.brivitra.haiku.resources.note.entity.Note entity = new com.brivitra.haiku.resources.note.entity.Note();
        StringBuilder body = new StringBuilder();
        for(String b : ecfObj.Body)
        {
            body.append(b);
        }
        entity.Body = new String(body);
        entity.HnoID = ecfObj.HnoID;
        entity.HnoDAT = ecfObj.HnoDAT;
        entity.LogID = ecfObj.LogID;
        entity.CurrentStatus = ecfObj.CurrentStatus;

        // A null or empty service leaves entity.Service unset. The record has no service
        // abbreviation, so the title is used for it.
        if(ecfObj.Service != null && ecfObj.Service.length() > 0)
        {
            GenericCategoryEntity gc = new GenericCategoryEntity();
            gc.Title = ecfObj.ServiceTitle;
            gc.Value = ecfObj.Service;
            gc.Abbreviation = ecfObj.ServiceTitle;
            entity.Service = gc;
        }

        // The instant takes priority. InstantOfService is read only when the instant is absent,
        // and a string that fails ISO parsing leaves the date unset without raising an error.
        if(ecfObj.DateOfServiceUTCInstant != null)
        {
            entity.DateOfServiceUTCInstant = ecfObj.DateOfServiceUTCInstant;
        }
        else if(ecfObj.InstantOfService != null)
        {
            try
            {
                entity.DateOfServiceUTCInstant = IsoDateFormat.getSharedInstance().parse(ecfObj.InstantOfService);
            }
            catch(ParseException ex)
            {
            }
        }

        entity.Sensitive = ecfObj.Sensitive;
        entity.ShareWithPatient = ecfObj.ShareWithPatient;

        // The category is kept only when its value is non-empty. Its Value is read directly, so a
        // category here needs a non-null Value.
        if(ecfObj.BlockingReasonCategory != null && ecfObj.BlockingReasonCategory.Value.length() > 0)
        {
            GenericCategory ec = ecfObj.BlockingReasonCategory;
            GenericCategoryEntity gc = new GenericCategoryEntity();
            gc.Title = ec.Title;
            gc.Value = ec.Value;
            gc.Abbreviation = ec.Abbreviation;
            entity.BlockingReasonCategory = gc;
        }

        // Unlike fromEntity, the free text is kept on its own, even without a category, as long as
        // it is non-empty.
        if(ecfObj.BlockingReasonFreeText != null && ecfObj.BlockingReasonFreeText.length() > 0)
        {
            entity.BlockingReasonFreeText = ecfObj.BlockingReasonFreeText;
        }

        // The note type is rebuilt from the value and title only, with the title also used as the
        // abbreviation. NoteType equality and hashing look only at Type, so the missing actions do
        // not affect comparisons.
        GenericCategoryEntity noteType = new GenericCategoryEntity();
        noteType.Title = ecfObj.NoteTypeTitle;
        noteType.Value = ecfObj.NoteType;
        noteType.Abbreviation = ecfObj.NoteTypeTitle;
        com.brivitra.haiku.resources.note.NoteType nt = new com.brivitra.haiku.resources.note.NoteType();
        nt.Type = noteType;
        entity.NoteType = nt;
        return entity;
    }
}
