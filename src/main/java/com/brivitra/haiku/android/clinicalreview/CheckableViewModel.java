/*
 * Base model for checkable review rows. It holds mutable checked and read-only flags, and
 * subclasses supply the key, view type and matching rule.
 */
package com.brivitra.haiku.android.clinicalreview;

import com.brivitra.util.Copyable;

import kotlin.jvm.internal.Intrinsics;

abstract public class CheckableViewModel implements Copyable<CheckableViewModel> {
    private boolean checked;
    private boolean readOnly;

    public abstract String getKey();

    public abstract ReviewSectionType getViewType();

    public abstract boolean matches(Object other);

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Equality and hash use only the key, so two models with the same key are equal even when
     * their checked or read-only flags differ. getKey must not return null, or hashCode fails.
     */
    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof CheckableViewModel && Intrinsics.areEqual(((CheckableViewModel) o).getKey(), this.getKey()));
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
