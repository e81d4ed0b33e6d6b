package com.brivitra.schedule.editschedule.events;

import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.switchboard.Entity;
import com.brivitra.util.ValueHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * An item that may be de-duplicated and sorted with other schedulable items.
 * <p>
 * Inherits the natural sort ordering from Comparable, which compares items according
 * to the item type.
 * <p>
 * Implementations represent:
 * <ul>
 *     <li>Schedulable item (appointment/booking)</li>
 *     <li>Non-patient administrative (NPA) time</li>
 *     <li>Unavailable time</li>
 *     <li>Totals label</li>
 * </ul>
 *
 */
public interface SchedulableItem extends Comparable<SchedulableItem> {

    /**
     * The numeric values 0 to 3 do not give the sort order. Sorting uses each type's position in
     * DEFAULT_SORT_ORDER, which puts UnavailableTime first.
     */
    enum ItemType implements ValueHolder<Integer>
    {
        Appointment     (0),
        UnavailableTime (1),
        NonPatientAdmin (2),
        TotalsLabel     (3);

        /**
         * This list is unmodifiable. ItemComparator uses it only to order TBD items that have the
         * same date and time.
         */
        public static final List<ItemType> DEFAULT_SORT_ORDER =
            Collections.unmodifiableList(Arrays.asList(UnavailableTime, Appointment, NonPatientAdmin, TotalsLabel));
        public static final SortOrderComparator DEFAULT_SORT_ORDER_COMPARATOR =
                new SortOrderComparator(DEFAULT_SORT_ORDER);

        private final int _eventTypeValue;
        ItemType(int eventTypeValue)
        {
            this._eventTypeValue = eventTypeValue;
        }


        @Override
        public Integer getValue() { return _eventTypeValue; }
    }

    /**
     * Generate a key for this item, using the supplied hash generator to hash sub-keys.
     *
     * @param hashGenerator destination for the hashing of sub-keys.
     * @return the key for this item.
     */
    long getKey(UniqueHashes hashGenerator);

    /**
     * Get whether the item is "to be determined".
     * <p>
     * A <em>TBD</em> item is sorted <em>above</em> all non-TBD items with the same day.
     *
     * @return <em>true</em> if this item is <em>TBD</em>, <em>false</em> otherwise.
     */
    boolean isTbd();

    /** Get the underlying object for the display item. */
    Entity getEntity();

    /** Get the relevant date/time for the display item. */
    Date getDate();

    /** Get the type of the contained display item. */
    ItemType getType();

    /**
     * Basic implementation of Comparator that takes a list of item types defining the desired
     * sort order, and uses the position of the type in the list to sort ItemTypes
     */
    class SortOrderComparator implements Comparator<ItemType> {
        private final List<ItemType> order;

        public SortOrderComparator(List<ItemType> order) {
            this.order = order;
        }

        @Override
        public int compare(ItemType o1, ItemType o2) {
            // Types are ordered by their list index. With the default order, Appointment (index 1)
            // against UnavailableTime (index 0) gives a positive result. indexOf returns -1 for a
            // type missing from the list, so such a type sorts before every listed type.
            return Integer.compare(order.indexOf(o1), order.indexOf(o2));
        }

    }

}
