/*
 * Equality rules that SectionedAdapter.updateWithDiff consults; subclasses must compare items,
 * while section checks default to true, so any two headers or footers match unless overridden.
 */
package com.brivitra.haiku.android.infrastructure.view;

public abstract class DiffCallback<Section, Item> {
    public abstract boolean areItemsTheSame(final Item oldItem, final Item newItem);

    public abstract boolean areContentsTheSame(final Item oldItem, final Item newItem);

    public boolean areSectionsTheSame(final Section oldSection, final Section newSection) {
        return true;
    }

    public boolean areSectionContentsTheSame(final Section oldSection, final Section newSection) {
        return true;
    }
}
