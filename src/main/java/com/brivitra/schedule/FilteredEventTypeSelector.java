package com.brivitra.schedule;

import com.brivitra.schedule.editschedule.events.SchedulableItem;

import g.h0.c.l;

/**
 * Same selector as EventTypeSelector, used only by countByTypeFiltered to group the filtered
 * events.
 */
final class FilteredEventTypeSelector extends g.h0.d.k<SchedulableItem.ItemType> implements l<SchedulableItem, SchedulableItem.ItemType> {
    public static final FilteredEventTypeSelector INSTANCE = new FilteredEventTypeSelector();

    @Override
    public final SchedulableItem.ItemType invoke(SchedulableItem schedulableItem) {
        return schedulableItem.getType();
    }

    FilteredEventTypeSelector() {
        super(1);
    }
}
