/*
 * Converts a LoadMyNote response into EDMyNoteActivityInfo. The note info fields are copied one by
 * one, and each returned summary is mapped to an entity summary. The summaries whose IDs match the
 * default open note and the default edit note are also attached directly to the note info.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.haiku.resources.note.entity.EDMyNoteActivityInfo;
import com.brivitra.haiku.resources.note.entity.EDMyNoteInfo;
import com.brivitra.haiku.resources.note.entity.EDMyNoteResult;
import com.brivitra.haiku.resources.note.entity.NoteSummary;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.EnumUtil;

import java.util.ArrayList;
import java.util.List;

final class MyNoteActivityInfoMapper implements Function<LoadMyNoteResponse, EDMyNoteActivityInfo> {

    @Override
    public EDMyNoteActivityInfo apply(LoadMyNoteResponse input) {
        EDMyNoteInfo noteInfo = new EDMyNoteInfo();
        noteInfo.CanCreate = input.MyNoteInfo.CanCreate;
        noteInfo.Mode = input.MyNoteInfo.Mode;
        noteInfo.Result = EnumUtil.findByValueOrDefault(EDMyNoteResult.class, input.MyNoteInfo.Result, EDMyNoteResult.None);
        noteInfo.NoteIDs = input.MyNoteInfo.NoteIDs;
        noteInfo.NoteType = input.MyNoteInfo.NoteType;
        noteInfo.AutoCreateNote = input.MyNoteInfo.AutoCreateNote;
        noteInfo.ErrorMessage = input.MyNoteInfo.ErrorMessage;
        noteInfo.ErrorTitle = input.MyNoteInfo.ErrorTitle;
        noteInfo.DefaultEditNoteID = input.MyNoteInfo.DefaultEditNoteID;
        noteInfo.DefaultOpenNoteID = input.MyNoteInfo.DefaultOpenNoteID;
        noteInfo.AlwaysAutoOpen = input.MyNoteInfo.AlwaysAutoOpen;
        noteInfo.EmptyMessage = input.MyNoteInfo.EmptyMessage;

        // Uses the shared incomplete-notes mapper only for its per-summary conversion.
        IncompleteNotesMapper summariesMapper = IncompleteNotesMapper.incompleteInstance;

        List<NoteSummary> noteSummaries = new ArrayList<NoteSummary>();
        // A null summary array gives an empty array in the result and leaves both default
        // summaries unset.
        if (input.NoteSummaries != null) {
            for (com.brivitra.haiku.resources.note.command.NoteSummary responseNoteSummary : input.NoteSummaries) {
                NoteSummary noteSummary = summariesMapper.toSummaryEntity(responseNoteSummary);
                noteSummaries.add(noteSummary);

                // A null or empty DefaultOpenNoteID never matches, so DefaultOpenNoteSummary stays
                // null. If several summaries share the ID, the last match wins.
                if (hasText(noteInfo.DefaultOpenNoteID) && responseNoteSummary.HnoID.equals(noteInfo.DefaultOpenNoteID)) {
                    noteInfo.DefaultOpenNoteSummary = noteSummary;
                }

                // The default edit summary also requires the mapped summary not to be read-only.
                // For example, if the matching note maps with ReadOnly true,
                // DefaultEditNoteSummary stays unset even though the ID matches.
                if (hasText(noteInfo.DefaultEditNoteID) && responseNoteSummary.HnoID.equals(noteInfo.DefaultEditNoteID) && !noteSummary.ReadOnly) {
                    noteInfo.DefaultEditNoteSummary = noteSummary;
                }
            }
        }

        EDMyNoteActivityInfo info = new EDMyNoteActivityInfo();
        info.MyNoteInfo = noteInfo;
        info.NoteSummaries = noteSummaries.toArray(new NoteSummary[noteSummaries.size()]);
        return info;
    }

    private boolean hasText(String noteId) {
        return noteId != null && !noteId.isEmpty();
    }

}
