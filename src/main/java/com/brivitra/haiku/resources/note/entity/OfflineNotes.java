/*
 * Data-only holder for an array of OfflineNote plus a ShouldDisplayWarning flag.
 */
package com.brivitra.haiku.resources.note.entity;

import com.brivitra.switchboard.Entity;

@SuppressWarnings("serial")
public final class OfflineNotes extends Entity {
    public OfflineNote[] Notes;

    public boolean ShouldDisplayWarning;
}
