/*
 * Wraps a note identifier for a save request, sharing its URI and copying itself by copying the
 * wrapped identifier.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Identifier;

public final class SaveFsNoteIdentifier extends Identifier {

    public final FsNoteIdentifier _fsNoteIdentifier;

    public SaveFsNoteIdentifier(FsNoteIdentifier fsNoteIdentifier) {
        super(fsNoteIdentifier);
        _fsNoteIdentifier = fsNoteIdentifier;
    }

    @Override
    public String getURI() {
       return _fsNoteIdentifier.getURI();
    }

    @Override
    public SaveFsNoteIdentifier copy() {
        return new SaveFsNoteIdentifier(_fsNoteIdentifier.copy());
    }
}
