/*
 * A single refresh() hook, with no arguments or result, that callers invoke on an implementer.
 */
package com.brivitra.clinical.notes.hpinterval.model;

public interface IntervalNoteCallback {
    public void refresh();
}
