/*
 * Resolves four label strings from resources once, at construction, so the Serializable object can
 * travel in a Bundle without a Context. Fields are filled in order from lookupFirstLabel through
 * lookupFourthLabel; two are deprecated.
 */
package com.brivitra.patientmanagement.patientlookup;

import android.content.Context;

import com.brivitra.patientmanagement.StringIds;

import java.io.Serializable;

/**
 * Model for the strings of the labels for lookup results.
 */
public class LookupLabels implements Serializable { 
    public final String deceasedAgeText;
    public final String enrollAbortMessage;

    @Deprecated
    public final String searchLabel; 
    
    @Deprecated
    public final String recentLabel; 

    public LookupLabels(Context context) {
        deceasedAgeText = context.getString(StringIds.lookupFirstLabel);
        enrollAbortMessage = context.getString(StringIds.lookupSecondLabel);
        searchLabel = context.getString(StringIds.lookupThirdLabel);
        recentLabel = context.getString(StringIds.lookupFourthLabel);
    }
}
