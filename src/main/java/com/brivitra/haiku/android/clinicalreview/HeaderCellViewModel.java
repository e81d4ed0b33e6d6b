/*
 * Holds a change-type group header for the review list, with its display text resolved from a
 * Context once, at construction.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Context;

import com.brivitra.haiku.android.clinicalreview.model.ChangeType;

public final class HeaderCellViewModel extends CheckableViewModel {
    private final ChangeType type;
    private final String displayText;

    public HeaderCellViewModel(final ChangeType type, final Context context) {
        this(type, type.getDisplayText(context));
    }

    private HeaderCellViewModel(final ChangeType type, final String displayText) {
        this.type = type;
        this.displayText = displayText;
    }

    /**
     * Two headers match when they share the change type and checked state; the display text is not
     * compared.
     */
    @Override
    public boolean matches(Object object) {
        if (object instanceof HeaderCellViewModel) {
            final HeaderCellViewModel other = (HeaderCellViewModel) object;
            return other.type == type && other.isChecked() == isChecked();
        } else {
            return false;
        }
    }

    @Override
    public String getKey() {
        return getViewType() + "^" + type;
    }

    @Override
    public ReviewSectionType getViewType() {
        return ReviewSectionType.Header;
    }

    /**
     * Uses the private constructor so the already resolved text is reused and no Context is
     * needed, then carries over the checked and read-only flags.
     */
    @Override
    public CheckableViewModel copy() {
        CheckableViewModel copy = new HeaderCellViewModel(this.type, this.displayText);
        copy.setChecked(this.isChecked());
        copy.setReadOnly(this.isReadOnly());
        return copy;
    }

    public final String getDisplayText() {
        return displayText;
    }

    public final ChangeType getGroup() {
        return type;
    }
}
