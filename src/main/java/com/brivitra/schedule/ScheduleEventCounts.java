/*
 * Precomputes counts per type for a list of schedule events and counts per patient status for its
 * appointments. Type queries are answered from that cache, or recomputed under a patient status
 * filter. The list reference itself is kept, so later changes to it show up only in
 * countByTypeFiltered.
 */
package com.brivitra.schedule;

import com.brivitra.schedule.editschedule.events.SchedulableItem;
import com.brivitra.schedule.filters.status.PatientStatusFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container for schedule event metrics.
 */
public final class ScheduleEventCounts {

    private final List<SchedulableItem> events;
    private final Map<SchedulableItem.ItemType, Integer> countsByType;
    public final HashMap<String, Integer> countsByStatus;

    public ScheduleEventCounts(List<? extends SchedulableItem> scheduleEvents) {
        super();
        this.events = (List<SchedulableItem>) scheduleEvents;
        this.countsByType = ScheduleCollectionsKt.countBy(scheduleEvents, EventTypeSelector.INSTANCE);
        // Only Appointment items are counted by status, and appointments without a status ID are
        // left out, so these counts need not add up to the appointment total.
        this.countsByStatus = ScheduleCollectionsKt.toHashMap(ScheduleCollectionsKt.countBy(ScheduleCollectionsKt.filterByType(scheduleEvents, SchedulableItem.ItemType.Appointment), PatientStatusSelector.INSTANCE));
    }

    public ScheduleEventCounts() {
        this(null, 1, null);
    }

    // Default-argument constructor: bit 0 of the mask selects the empty list.
    public ScheduleEventCounts(List list, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // With bit 0 set, as the no-argument constructor does, the list argument is ignored and an
        // empty list makes every count zero.
        this((mask & 1) != 0 ? kotlin.collections.CollectionsKt.emptyList() : list);
    }

    public final int countByType(SchedulableItem.ItemType itemType) {
        Integer count = this.countsByType.get(itemType);
        // Types with no events are absent from the map, so they report zero.
        return count != null ? count.intValue() : 0;
    }

    public final int countByTypeFiltered(SchedulableItem.ItemType itemType, PatientStatusFilter patientStatusFilter) {
        ArrayList visibleEvents = new ArrayList();
        for (Object t : events) {
            if (patientStatusFilter.isEventVisible((SchedulableItem) t)) {
                visibleEvents.add(t);
            }
        }
        // The visible subset is rebuilt and recounted on every call.
        Integer count = (Integer) ScheduleCollectionsKt.countBy(visibleEvents, FilteredEventTypeSelector.INSTANCE).get(itemType);
        return count != null ? count.intValue() : 0;
    }
}
