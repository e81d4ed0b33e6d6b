package com.brivitra.clinical.ipsigninorout.grouper;

import java.util.Comparator;

/**
 * Orders patient groupers so that expandable groupers come first.
 *
 */
public final class GrouperSelectedComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        // The negation sorts true first: Boolean.compare(false, true) is negative, so an
        // expandable grouper comes before one that is not.
        return Boolean.compare(!((GrouperModel) first).isExpandable(), !((GrouperModel) second).isExpandable());
    }
}
