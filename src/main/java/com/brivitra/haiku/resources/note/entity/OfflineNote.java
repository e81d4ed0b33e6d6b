/*
 * Data-only entity pairing a NoteEntity with an Identifier and a synced flag.
 */
package com.brivitra.haiku.resources.note.entity;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;

@SuppressWarnings("serial")
public final class OfflineNote extends Entity {
    public Identifier identifier;
    public NoteEntity note;
    public boolean synced;
}
