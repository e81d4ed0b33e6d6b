/*
 * A draggable list item that pairs its title with a PatientSortOrder; neither value may be null.
 */
package com.brivitra.patientmanagement.listing;

import com.brivitra.patientmanagement.sort.PatientSortOrder;

import kotlin.jvm.internal.Intrinsics;

public final class SortItem extends ListItem {

    private final PatientSortOrder sortMethod;

    public final PatientSortOrder getSortMethod() {
        return this.sortMethod;
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    public SortItem(String title, PatientSortOrder sortMethod) {
        // ListItem already checks title inside super, so the title check below runs only after
        // that one has passed.
        super(title);
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(sortMethod, "sortMethod");
        this.sortMethod = sortMethod;
    }
}
