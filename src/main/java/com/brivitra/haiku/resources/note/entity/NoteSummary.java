/*
 * Summary of a note: IDs, status codes, author, service date, encounter details, type title, a
 * read-only flag and an identifier. Identity is the HnoID and HnoDAT pair: equals compares only
 * those two, and hashCode combines the same pair, so summaries with equal IDs but different status
 * or author are equal.
 */
package com.brivitra.haiku.resources.note.entity;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;

@SuppressWarnings("serial")
public final class NoteSummary extends Entity {
    public String HnoID;
    public String HnoDAT;
    public String PatientDAT;
    public int CurrentStatus;
    public int ReportType;
    public int BTG;
    public String BTGMessage;
    public String Status;
    public String Author;
    public String AuthorType;
    public String DateOfService;
    public String Service;

    public Identifier identifier;

    public String PatientEncounterType;

    public String PatientEncounterDate;


    public String NoteTypeTitle;
    /**
     * property indicating if loaded Note is readonly
     */
    public boolean ReadOnly;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || NoteSummary.class != o.getClass())
            return false;

        NoteSummary that = (NoteSummary) o;

        // Unlike Note.equals, a null HnoID matches only another null.
        if (HnoID != null ? !HnoID.equals(that.HnoID) : that.HnoID != null)
            return false;
        return HnoDAT != null ? HnoDAT.equals(that.HnoDAT) : that.HnoDAT == null;

    }

    @Override
    public int hashCode() {
        int result = HnoID != null ? HnoID.hashCode() : 0;
        result = 31 * result + (HnoDAT != null ? HnoDAT.hashCode() : 0);
        return result;
    }
}
