/*
 * Holds the list helpers behind ScheduleEventCounts: filtering items by type, counting items per
 * selected key, and copying a map into a HashMap. Each public function delegates to a private
 * generic one and builds a new collection instead of changing its input.
 */
package com.brivitra.schedule;

import com.brivitra.schedule.editschedule.events.SchedulableItem;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScheduleCollectionsKt {
    public static final List filterByType(List list, SchedulableItem.ItemType type) {
        return collectByType(list, type);
    }

    public static final Map countBy(List list, Function1 selector) {
        return groupCountByKey(list, selector);
    }

    public static final HashMap toHashMap(Map map) {
        return copyToHashMap(map);
    }

    private static final List<SchedulableItem> collectByType(List<? extends SchedulableItem> items, SchedulableItem.ItemType type) {
        ArrayList matches = new ArrayList();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            // Matches by reference equality. The result keeps input order and is empty when
            // nothing matches.
            if (((SchedulableItem) element).getType() == type) {
                matches.add(element);
            }
        }
        return matches;
    }

    // Counts how often each non-null selected key occurs, in first-seen key order.
    private static final <T> Map<T, Integer> groupCountByKey(List<? extends SchedulableItem> items, Function1<? super SchedulableItem, ? extends T> selector) {
        // Nulls are dropped here, so items whose selector returns null never appear in the counts.
        ArrayList keys = new ArrayList();
        for (SchedulableItem it : items) {
            Object invoke = selector.invoke(it);
            if (invoke != null) {
                keys.add(invoke);
            }
        }
        Iterable distinctKeys = CollectionsKt.distinct(keys);
        // Sizes the LinkedHashMap for the number of distinct keys, but never below 16, so filling
        // it does not trigger a rehash.
        Map<T, Integer> counts = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(distinctKeys, 10)), 16));
        // For every distinct key, all kept keys are rescanned with null-safe equality. For
        // example, keys [A, B, A] give {A=2, B=1}, with A first.
        for (Object key : distinctKeys) {
            Collection matches = new ArrayList();
            Iterator it2 = keys.iterator();
            while (it2.hasNext()) {
                Object item = it2.next();
                if (Intrinsics.areEqual(item, key)) {
                    matches.add(item);
                }
            }
            counts.put((T) key, Integer.valueOf(matches.size()));
        }
        return counts;
    }

    private static final <T, V> HashMap<T, V> copyToHashMap(Map<T, ? extends V> map) {
        return new HashMap<>(map);
    }
}
