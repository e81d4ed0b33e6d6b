/*
 * Base for patient comparators that need a LocaleFormatting, which is stored through setLocalizer
 * and read back through getLocalizer during compare.
 */
package com.brivitra.clinical.trackboard.model;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public abstract class LocalizedComparator<T> implements Comparator<T> {
    public LocaleFormatting localizer;

    /**
     * Throws UninitializedPropertyAccessException until setLocalizer has run, so a subclass must
     * be configured (SortComparatorFactory does this) before compare is called.
     */
    public final LocaleFormatting getLocalizer() {
        LocaleFormatting localizer = this.localizer;
        if (localizer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("localizer");
            throw null;
        }

        return localizer;
    }

    public final void setLocalizer(LocaleFormatting localizer) {
        Intrinsics.checkParameterIsNotNull(localizer, "<set-?>");
        this.localizer = localizer;
    }
}
