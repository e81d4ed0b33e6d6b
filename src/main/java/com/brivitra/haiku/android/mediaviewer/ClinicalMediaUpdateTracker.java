/*
 * Shared object bound to the patient context, holding only the public _hasUpdate flag for callers
 * to set and read.
 */
package com.brivitra.haiku.android.mediaviewer;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;

public class ClinicalMediaUpdateTracker extends SharedObject {
    public boolean _hasUpdate;

    @Override
    public ContextType getBoundContextType() {
        return ContextType.PATIENT;
    }
}
