package com.brivitra.schedule.editschedule.events;

import com.brivitra.util.DateUtil;

import java.util.Comparator;
import java.util.Date;

/**
 * Comparator implementation for {@link SchedulableItem}.
 * <p>
 * Sorts by day, then "to be determined" items first and totals labels last, then by time,
 * by type for TBD items, and finally by the item-specific order.
 */
public class ItemComparator implements Comparator<SchedulableItem> {
    /**
     * Nulls sort last. A non-null value against null gives -1, two nulls are equal, and otherwise
     * the natural order of T applies.
     */
    public static <T extends Comparable<T>> int compareNullable(T lhs, T rhs) {
        if ((lhs == null) ^ (rhs == null))
            return (lhs != null) ? -1 : 1;
        else if (lhs == null)
            return 0;
        else
            return lhs.compareTo(rhs);
    }

    /**
     * A null date stays null, so undated items sort after dated ones.
     */
    private static Date stripTime(Date v) {
        return (v == null) ? null : DateUtil.startOfDay(v);
    }

    @Override
    public int compare(SchedulableItem lhs, SchedulableItem rhs) {
        // Shortcut the obvious REFL() compare:
        if (lhs == rhs)
            return 0;

        // First, compare days:
        int dateResult = compareNullable(stripTime(lhs.getDate()), stripTime(rhs.getDate()));
        if (dateResult != 0)
            return dateResult;

        // TBD always sorts above fixed-time items:
        if (lhs.isTbd() ^ rhs.isTbd()) {
            return (lhs.isTbd()) ? -1 : 1;
        }

        // Totals labels always sort below any other items:
        if ((lhs instanceof TotalsLabelItem) ^ (rhs instanceof TotalsLabelItem)) {
            return (lhs instanceof TotalsLabelItem) ? 1 : -1;
        }

        // Compare on the date to sort items of different "time"
        int timeResult = compareNullable(lhs.getDate(), rhs.getDate());
        if(timeResult != 0)
            return timeResult;

        // Compare on type for explicitly TBD for the same time
        if (lhs.isTbd()) {
            // Both items are TBD here, because the earlier check returns when exactly one is.
            // Non-TBD items with the same time skip this type order and use compareTo.
            int previousComparison = SchedulableItem.ItemType.DEFAULT_SORT_ORDER_COMPARATOR.compare(lhs.getType(), rhs.getType());
            if (previousComparison != 0)
                return previousComparison;
        }

        // Wrap up with item-specific compare:
        return lhs.compareTo(rhs);
    }
}
