/*
 * Base for list rows that are not headers: a fixed title plus a mutable selected flag, with
 * removable and draggable both false unless a subclass overrides them.
 */
package com.brivitra.patientmanagement.listing;

import kotlin.jvm.internal.Intrinsics;

public abstract class ListItem implements ListRow {

    private final String title;

    public String getTitle() {
        return this.title;
    }

    private boolean selected;

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    public boolean isRemovable() {
        return false;
    }

    public boolean isDraggable() {
        return false;
    }

    public ListItem(String title) {
        super();
        // A null title is rejected here with an exception before anything is stored.
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
    }
}
