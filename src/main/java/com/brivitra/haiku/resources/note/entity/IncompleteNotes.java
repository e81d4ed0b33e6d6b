/*
 * Data-only entity holding NoteSummary items together with an IsComplete flag.
 */
package com.brivitra.haiku.resources.note.entity;

import com.brivitra.switchboard.Entity;

@SuppressWarnings("serial")
public final class IncompleteNotes extends Entity {
    public boolean IsComplete;
    public NoteSummary[] Summaries;
}
