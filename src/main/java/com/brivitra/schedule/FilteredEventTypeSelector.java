/*
 * Maps a schedulable item to its item type, exactly as EventTypeSelector does; ScheduleEventCounts
 * uses it to count only the events that a patient status filter leaves visible.
 */
package com.brivitra.schedule;

import com.brivitra.schedule.editschedule.events.SchedulableItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FilteredEventTypeSelector extends Lambda<SchedulableItem.ItemType> implements Function1<SchedulableItem, SchedulableItem.ItemType> {
    public static final FilteredEventTypeSelector INSTANCE = new FilteredEventTypeSelector();

    @Override
    public final SchedulableItem.ItemType invoke(SchedulableItem schedulableItem) {
        return schedulableItem.getType();
    }

    FilteredEventTypeSelector() {
        super(1);
    }
}
