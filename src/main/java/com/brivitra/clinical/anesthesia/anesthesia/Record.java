/*
 * A serializable record grouping an array of procedures, a string-keyed map of encounters and a
 * linked ad hoc name, registered by RecordClass for serialization.
 */
package com.brivitra.clinical.anesthesia.anesthesia;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.infrastructure.Encounter;

import java.io.Serializable;
import java.util.HashMap;

@RecordClass(name="Epic.Mobile.Anesthesia.Record")
public final class Record implements Serializable {
    private Procedure[] _procedures;

    /**
     * Returns the stored array itself, not a copy, so a caller's changes show up in the record.
     * The encounters map is returned the same way.
     */
    public Procedure[] getProcedures() {
        return _procedures;
    }

    public void setProcedures(Procedure[] procedures) {
        this._procedures = procedures;
    }

    private HashMap<String, Encounter> _encounters;

    public HashMap<String, Encounter> getEncounters() {
        return _encounters;
    }

    public void setEncounters(HashMap<String, Encounter> encounters) {
        this._encounters = encounters;
    }

    private String _linkedAdHocName;

    public String getLinkedAdHocName() {
        return _linkedAdHocName;
    }

    public void setLinkedAdHocName(String linkedAdHocName) {
        this._linkedAdHocName = linkedAdHocName;
    }
}
