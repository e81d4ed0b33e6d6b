/*
 * Static helpers that test, clear or find the selected flag across a List or an array of
 * Selectable. A null list or array throws NullPointerException.
 */
package com.brivitra.clinical.bpa.services;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SelectableUtilsKt {
    public static final boolean anySelected(List<? extends Selectable> list) {
        boolean found = false;
        // A List is always a Collection, so this test only skips the scan when the list is empty,
        // and an empty list yields false.
        if (!(list instanceof Collection) || !list.isEmpty()) {
            Iterator<? extends Selectable> iterator = list.iterator();
            found = true;
            // The loop exits with found still true as soon as next() returns a selected item, and
            // resets found to false once the iterator runs out; for [unselected, selected] it
            // stops at the second item and returns true.
            do {
                if (!iterator.hasNext()) {
                    found = false;
                    break;
                }
            } while (!iterator.next().getSelected());
        }
        return found;
    }

    public static final boolean anySelected(Selectable[] selectables) {
        boolean found = false;
        int length = selectables.length;
        int i = 0;
        while (i < length) {
            if (!selectables[i].getSelected()) {
                i++;
            } else {
                found = true;
                return found;
            }
        }
        return found;
    }

    public static final void deselectAll(List<? extends Selectable> list) {
        Iterator<? extends Selectable> iterator = list.iterator();
        while (iterator.hasNext()) {
            iterator.next().setSelected(false);
        }
    }

    public static final void deselectAll(Selectable[] selectables) {
        for (Selectable selected : selectables) {
            selected.setSelected(false);
        }
    }

    /**
     * Returns the first selected item in iteration order, or null if none is selected, including
     * for an empty list.
     */
    public static final <T extends Selectable> T findSelected(List<? extends T> list) {
        Iterator<? extends T> iterator = list.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return null;
            }
            T next = iterator.next();
            if (next.getSelected()) {
                return next;
            }
        }
    }

    public static final <T extends Selectable> T findSelected(T[] items) {
        int length = items.length;
        int i = 0;
        while (i < length) {
            T item = items[i];
            if (!item.getSelected()) {
                i++;
            } else {
                return item;
            }
        }
        return null;
    }
}
