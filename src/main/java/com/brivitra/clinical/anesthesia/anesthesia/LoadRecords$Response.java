package com.brivitra.clinical.anesthesia.anesthesia;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response with the loaded records and a skip-encounter-selection flag; records is null until it
 * is set.
 */
@RecordClass(name="Epic.Mobile.Anesthesia.LoadRecords.Response")
public final class LoadRecords$Response implements Serializable {
    private Record[] _records;

    public Record[] getRecords() {
        return _records;
    }

    public void setRecords(Record[] records) {
        this._records = records;
    }

    private boolean _skipEncounterSelection;

    public boolean getSkipEncounterSelection() {
        return _skipEncounterSelection;
    }

    public void setSkipEncounterSelection(boolean skipEncounterSelection) {
        this._skipEncounterSelection = skipEncounterSelection;
    }
}
