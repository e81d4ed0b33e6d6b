/*
 * Holds display hints for a patient match: bold and italic flags, a character string, a tooltip,
 * and a list of matching IDs kept in sorted order. Both ways of setting the IDs copy the input
 * into a new list and sort it in natural string order, so the caller's array or list is left
 * unchanged.
 */
package com.brivitra.patientmanagement;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RecordClass(name = "Epic.Mobile.PatientManagement.PatientMatchInfo")
public class PatientMatchInfo implements Serializable
{
    private boolean _bold;
    private boolean _italics;
    private String _chars;
    private String _tooltip;
    private ArrayList<String> _matchingIDs;

    public PatientMatchInfo()
    {

    }

    public String getChars()
    {
        return _chars;
    }

    /**
     * Returns the internal list itself, which is null until IDs are set.
     */
    public ArrayList<String> getMatchingIDs()
    {
        return _matchingIDs;
    }

    public String getTooltip()
    {
        return _tooltip;
    }

    public boolean isBold()
    {
        return _bold;
    }

    public boolean isItalics()
    {
        return _italics;
    }

    public void setBold(boolean bold)
    {
        _bold = bold;
    }

    public void setChars(String chars)
    {
        _chars = chars;
    }

    public void setItalics(boolean italics)
    {
        _italics = italics;
    }

    /**
     * A null array throws NullPointerException from Arrays.asList; duplicate IDs are kept.
     */
    public void setMatchingIDs(String[] matchingIDs)
    {
        _matchingIDs = new ArrayList<String>(Arrays.asList(matchingIDs));
        Collections.sort(_matchingIDs);
    }

    public void setTooltip(String tooltip)
    {
        _tooltip = tooltip;
    }

    public PatientMatchInfo(boolean bold, boolean italics, String chars, String tooltip, List<String> matchingIDs)
    {
        _bold = bold;
        _italics = italics;
        _chars = chars;
        _tooltip = tooltip;
        // A null list throws NullPointerException.
        _matchingIDs = new ArrayList<String>(matchingIDs);
        Collections.sort(_matchingIDs);
    }
}
