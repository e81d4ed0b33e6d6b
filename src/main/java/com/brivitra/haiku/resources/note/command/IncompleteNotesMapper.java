/*
 * Converts a web-service note summary response into an IncompleteNotes entity. Each summary is
 * copied field by field into the entity NoteSummary type, and the result records whether the list
 * is complete. The two shared instances differ only in that flag, so callers pick one instead of
 * constructing a mapper. getSummaryProperty separately reads the entity field that matches a
 * grouping name.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.haiku.resources.note.entity.IncompleteNotes;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;
import java.util.List;

public class IncompleteNotesMapper implements Function<LoadNoteSummaryResponse, IncompleteNotes>
{
    /**
     * Maps with IsComplete false; completeInstance below maps with IsComplete true.
     */
    public static final IncompleteNotesMapper incompleteInstance = new IncompleteNotesMapper(true);
    public static final IncompleteNotesMapper completeInstance = new IncompleteNotesMapper(false);
    
    private boolean incomplete;
    
    private IncompleteNotesMapper(final boolean incomplete)
    {
        this.incomplete = incomplete;
    }
    
    /**
     * Maps a grouping key to the entity field it groups by; for example "NoteType" returns
     * NoteTypeTitle, and "AuthorName" returns Author. Matching is exact and case-sensitive, and a
     * null grouping throws NullPointerException from the string switch.
     */
    public static String getSummaryProperty(final com.brivitra.haiku.resources.note.entity.NoteSummary summary, final String selectedGrouping)
    {
        switch (selectedGrouping)
        {
            case "Status":
                return summary.Status;
            case "NoteType":
                return summary.NoteTypeTitle;
            case "AuthorType":
                return summary.AuthorType;
            case "AuthorName":
                return summary.Author;
            case "EncounterType":
                return summary.PatientEncounterType;
            case "Service":
                return summary.Service;
            default:
                // Any other key fails fast instead of grouping by an arbitrary field.
                throw new UnsupportedOperationException("Unknown property");
        }
    }
    
    public static com.brivitra.haiku.resources.note.entity.NoteSummary toSummaryEntity(final NoteSummary summary)
    {
        // A null summary maps to null, so a null element in the response becomes a null element in
        // the output array.
        if (summary == null)
        {
            return null;
        }
        
        com.brivitra.haiku.resources.note.entity.NoteSummary toReturn = new com.brivitra.haiku.resources.note.entity.NoteSummary();
        
        toReturn.HnoID = summary.HnoID;
        toReturn.HnoDAT = summary.HnoDAT;
        toReturn.NoteTypeTitle = summary.NoteTypeTitle;
        toReturn.Status = summary.Status;
        toReturn.DateOfService = summary.DateOfService;
        toReturn.PatientDAT = summary.PatientDAT;
        toReturn.AuthorType = summary.AuthorType;
        toReturn.Author = summary.Author;
        toReturn.BTG = summary.BTG;
        toReturn.BTGMessage = summary.BTGMessage;
        toReturn.PatientEncounterType = summary.PatientEncounterType;
        toReturn.Service = summary.Service;
        toReturn.PatientEncounterDate = summary.PatientEncounterDate;
        toReturn.ReadOnly = summary.ReadOnly;
        toReturn.ReportType = summary.ReportType;
        toReturn.CurrentStatus = summary.CurrentStatus;
        return toReturn;
    }
    
    @Override
    public IncompleteNotes apply(final LoadNoteSummaryResponse input)
    {
        List<com.brivitra.haiku.resources.note.entity.NoteSummary> summaries = new ArrayList<>();
        
        // A null summary list yields an empty array, not null.
        if (input.NoteSummaries != null)
        {
            // move the webservice objects into entity objects
            for (NoteSummary summary : input.NoteSummaries)
            {
                summaries.add(toSummaryEntity(summary));
            }
        }
        
        IncompleteNotes toReturn = new IncompleteNotes();
        toReturn.Summaries = summaries.toArray(new com.brivitra.haiku.resources.note.entity.NoteSummary[summaries.size()]);
        // Inverted because the field stores incompleteness: incompleteInstance yields IsComplete
        // false.
        toReturn.IsComplete = !incomplete;
        
        return toReturn;
    }
}
