/*
 * Holds the result of saving a flowsheet note: the note ID plus an error message and a warning
 * message, all strings that stay null until set.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.annotations.Immutable;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

@Immutable
@RefreshAfter(-1)
@PurgeAfter(-1)
public final class SaveFsNoteEntity extends Entity {

    public String noteID;
    public String errorMessage;
    public String warningMessage;

    public SaveFsNoteEntity () {

    }
}
