/*
 * Data-only entity that pairs one EDMyNoteInfo with an array of NoteSummary objects.
 */
package com.brivitra.haiku.resources.note.entity;

import com.brivitra.switchboard.Entity;

@SuppressWarnings("serial")
public final class EDMyNoteActivityInfo extends Entity {
    public EDMyNoteInfo MyNoteInfo;
    public NoteSummary[] NoteSummaries;
}
