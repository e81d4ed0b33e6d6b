/*
 * Maps a schedulable item to its item type. It is a stateless singleton that ScheduleEventCounts
 * passes to countBy to tally events per type.
 */
package com.brivitra.schedule;

import com.brivitra.schedule.editschedule.events.SchedulableItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EventTypeSelector extends Lambda<SchedulableItem.ItemType> implements Function1<SchedulableItem, SchedulableItem.ItemType> {
    public static final EventTypeSelector INSTANCE = new EventTypeSelector();

    @Override
    public final SchedulableItem.ItemType invoke(SchedulableItem schedulableItem) {
        return schedulableItem.getType();
    }

    EventTypeSelector() {
        // Arity one matches the single-argument invoke.
        super(1);
    }
}
