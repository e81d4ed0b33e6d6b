/*
 * Converts list-service rows and note-summary DTOs into NoteSummary entities, then wraps them as
 * SignedNotes or IncompleteNotes. Two private helpers do the per-summary work: one reads string
 * maps by key, and the other copies a DTO field by field. Three stateless Function classes, each
 * with a shared INSTANCE, build the summary arrays and decide the IsComplete flag. The flag comes
 * from list metadata, from a fixed value, or from the server's more-data flag.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.haiku.resources.note.entity.IncompleteNotes;
import com.brivitra.haiku.resources.note.entity.NoteSummary;
import com.brivitra.haiku.resources.note.entity.SignedNotes;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.DateSerialUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class NoteSummaryMappers {
    /**
     * Keys missing from the map leave the matching fields null. BTG is parsed as an integer, with
     * 1 passed as the default.
     */
    private static NoteSummary summaryFromMap(Map<String, String> map) {
        NoteSummary summary = new NoteSummary();
        summary.HnoID = map.get("hnoID");
        summary.HnoDAT = map.get("hnoDAT");
        summary.NoteTypeTitle = map.get("NoteType");
        summary.Status  = map.get("Status");
        summary.DateOfService = map.get("Date");
        summary.PatientDAT = map.get("DAT");
        summary.AuthorType = map.get("AuthorType");
        summary.Author = map.get("AuthorName");
        summary.BTG = DateSerialUtil.parseInt(map.get("BTG"), 1);
        summary.BTGMessage = map.get("BTGMsg");
        summary.PatientEncounterType = map.get("EncounterType");
        summary.Service = map.get("Service");
        summary.PatientEncounterDate = map.get("PatientEncounterDate");

        return summary;
    }

    /**
     * Copies the listed summary fields only. ReadOnly and any other entity fields not set here
     * keep their defaults.
     */
    private static NoteSummary copyNoteSummary(com.brivitra.haiku.resources.note.command.NoteSummary responseNoteSummary) {
        NoteSummary noteSummary = new NoteSummary();
        noteSummary.HnoID = responseNoteSummary.HnoID;
        noteSummary.HnoDAT = responseNoteSummary.HnoDAT;
        noteSummary.NoteTypeTitle = responseNoteSummary.NoteTypeTitle;
        noteSummary.Status = responseNoteSummary.Status;
        noteSummary.DateOfService = responseNoteSummary.DateOfService;
        noteSummary.PatientDAT = responseNoteSummary.PatientDAT;
        noteSummary.AuthorType = responseNoteSummary.AuthorType;
        noteSummary.Author = responseNoteSummary.Author;
        noteSummary.BTG = responseNoteSummary.BTG;
        noteSummary.BTGMessage = responseNoteSummary.BTGMessage;
        noteSummary.PatientEncounterType = responseNoteSummary.PatientEncounterType;
        noteSummary.PatientEncounterDate = responseNoteSummary.PatientEncounterDate;
        noteSummary.Service = responseNoteSummary.Service;
        
        return noteSummary;
    }

    public static class SignedNotesFromListMapper implements Function<GetListResponse, SignedNotes> {
        @Override
        public SignedNotes apply(GetListResponse listResponse) {
            List<NoteSummary> noteSummaries = new ArrayList<NoteSummary>();
            // Null items give an empty summary array rather than null.
            if (listResponse.items != null) {
                for (Map<String, String> item : listResponse.items) {
                    noteSummaries.add(summaryFromMap(item));
                }
            }

            SignedNotes signedNotes = new SignedNotes();
            signedNotes.Summaries = noteSummaries.toArray(new NoteSummary[noteSummaries.size()]);
            // Any LoadState key in the metadata, whatever its value, marks the list incomplete.
            // With no metadata at all, the list counts as complete.
            signedNotes.IsComplete = !(listResponse.metaData != null && listResponse.metaData.containsKey("LoadState"));
            return signedNotes;
        }

        /**
         * Shared instance: the mapper has no fields, so one object can serve every call.
         */
        public static final SignedNotesFromListMapper INSTANCE = new SignedNotesFromListMapper();
    }

    public static class IncompleteNotesFromListMapper implements Function<GetListResponse, IncompleteNotes> {
        @Override
        public IncompleteNotes apply(GetListResponse listResponse) {
            List<NoteSummary> noteSummaries = new ArrayList<NoteSummary>();
            if (listResponse.items != null) {
                for (Map<String, String> item : listResponse.items) {
                    noteSummaries.add(summaryFromMap(item));
                }
            }

            IncompleteNotes inc = new IncompleteNotes();
            inc.Summaries = noteSummaries.toArray(new NoteSummary[noteSummaries.size()]);
            // Always complete, because this mapper never consults the response metadata, unlike
            // the signed-notes list mapper.
            inc.IsComplete = true;

            return inc;
        }

        public static final IncompleteNotesFromListMapper INSTANCE = new IncompleteNotesFromListMapper();
    }

    public static class SignedNotesFromResponseMapper implements Function<LoadSignedNotesResponse, SignedNotes> {
        @Override
        public SignedNotes apply(LoadSignedNotesResponse response) {
            List<NoteSummary> noteSummaries = new ArrayList<NoteSummary>();
            // A null summary list from the server is treated as empty.
            if (response.NoteSummaries != null) {
                for (com.brivitra.haiku.resources.note.command.NoteSummary noteDto : response.NoteSummaries) {
                    noteSummaries.add(copyNoteSummary(noteDto));
                }
            }

            SignedNotes notes = new SignedNotes();
            notes.Summaries = noteSummaries.toArray(new NoteSummary[noteSummaries.size()]);
            // Completeness comes straight from the server flag: HasMoreData true gives IsComplete
            // false.
            notes.IsComplete = !response.HasMoreData;
            return notes;
        }

        public static final SignedNotesFromResponseMapper INSTANCE = new SignedNotesFromResponseMapper();
    }
}
