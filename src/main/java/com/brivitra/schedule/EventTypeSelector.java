package com.brivitra.schedule;

import com.brivitra.schedule.editschedule.events.SchedulableItem;

import g.h0.c.l;

/**
 * Groups events by item type. Items whose type is null are dropped by groupCountByKey.
 */
final class EventTypeSelector extends g.h0.d.k<SchedulableItem.ItemType> implements l<SchedulableItem, SchedulableItem.ItemType> {
    public static final EventTypeSelector INSTANCE = new EventTypeSelector();

    @Override
    public final SchedulableItem.ItemType invoke(SchedulableItem schedulableItem) {
        return schedulableItem.getType();
    }

    EventTypeSelector() {
        super(1);
    }
}
