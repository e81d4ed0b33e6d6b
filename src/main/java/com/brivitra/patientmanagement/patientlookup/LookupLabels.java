package com.brivitra.patientmanagement.patientlookup;

import android.content.Context;

import com.brivitra.patientmanagement.StringIds;

import java.io.Serializable;

/**
 * Model for the strings of the labels for lookup results.
 */
public class LookupLabels implements Serializable { 
    public final String firstLabel;
    public final String secondLabel;

    @Deprecated
    public final String thirdLabel; 
    
    @Deprecated
    public final String fourthLabel; 

    /**
     * All four strings are resolved once from this context's resources, so a serialized copy
     * carries them. The deprecated labels are still filled.
     */
    public LookupLabels(Context context) {
        firstLabel = context.getString(StringIds.lookupFirstLabel);
        secondLabel = context.getString(StringIds.lookupSecondLabel);
        thirdLabel = context.getString(StringIds.lookupThirdLabel);
        fourthLabel = context.getString(StringIds.lookupFourthLabel);
    }
}
