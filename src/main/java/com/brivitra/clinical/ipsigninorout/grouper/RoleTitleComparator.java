/*
 * Compares two arguments, cast to GenericCategory, by title in natural String order with a null
 * title sorted first; an argument of another type fails the cast with ClassCastException.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import com.brivitra.core.GenericCategory;

import java.util.Comparator;

/**
 * Orders role categories by title, with a null title first.
 *
 */
public final class RoleTitleComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        String title = ((GenericCategory) first).getTitle();
        String otherTitle = ((GenericCategory) second).getTitle();
        return Comparator.<String>nullsFirst(Comparator.naturalOrder()).compare(title, otherTitle);
    }
}
