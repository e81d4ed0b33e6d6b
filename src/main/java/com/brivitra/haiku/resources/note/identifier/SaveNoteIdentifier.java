package com.brivitra.haiku.resources.note.identifier;

import com.brivitra.switchboard.Identifier;

/**
 * Wraps a NoteIdentifier and reuses its URI, so a save and the note it targets have the same URI.
 */
public final class SaveNoteIdentifier extends Identifier {

    public final NoteIdentifier _noteIdentifier;

    public SaveNoteIdentifier(NoteIdentifier noteIdentifier){

        super(noteIdentifier);
        _noteIdentifier = noteIdentifier;
    }

    @Override
    public String getURI() {
        return _noteIdentifier.getURI();
    }

    @Override
    public SaveNoteIdentifier copy(){
        // Copies the wrapped note, encounter included.
        return new SaveNoteIdentifier(_noteIdentifier.copy());
    }
}
