package com.brivitra.clinical.notes.hpinterval.command;

import com.brivitra.clinical.notes.hpinterval.model.HPSourceNote;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response record for the source-note lookup.
 */
@RecordClass(
    name = "Epic.Mobile.HPInterval.GetHPSourceNotes.Response"
)
public final class GetHPSourceNotes$Response
    implements Serializable
{


    /**
     * Null until set. The getter and setter share this array by reference, so edits to it show in
     * both.
     */
    private HPSourceNote _HPSourceNotes[];

    public GetHPSourceNotes$Response()
    {
        super();
    }

    public HPSourceNote[] getHPSourceNotes()
    {
        return _HPSourceNotes;
    }

    public void setHPSourceNotes(HPSourceNote ahpsourcenote[])
    {
        _HPSourceNotes = ahpsourcenote;
    }
}
