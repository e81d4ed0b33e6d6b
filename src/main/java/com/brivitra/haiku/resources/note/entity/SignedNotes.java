/*
 * Data-only entity holding signed NoteSummary items with an IsComplete flag.
 */
package com.brivitra.haiku.resources.note.entity;

import com.brivitra.switchboard.Entity;

@SuppressWarnings("serial")
public final class SignedNotes extends Entity {
    public NoteSummary[] Summaries;
    public boolean IsComplete;
}
