/*
 * Enum of note lookup outcomes, each holding a fixed integer code exposed through ValueHolder; the
 * codes are not contiguous, e.g. Failed is 10 and CustomError is 100.
 */
package com.brivitra.haiku.resources.note.entity;

import com.brivitra.util.ValueHolder;

public enum EDMyNoteResult implements ValueHolder<Integer> {
    None(0),
    FoundNotes(1),
    CreateNew(2),
    Failed(10),
    AccessDenied(11),
    CreateNewWithAutoSavedNote(12),
    FoundNotesWithAutoSavedNote(13),
    CustomError(100);

    private final int _value;

    EDMyNoteResult(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
