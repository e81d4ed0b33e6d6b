package com.brivitra.schedule.editschedule.events;

import static com.brivitra.schedule.editschedule.events.ItemComparator.compareNullable;

import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.haiku.resources.schedule.UnavailableTime;
import com.brivitra.switchboard.Entity;

import java.util.Date;

/** A schedulable item representing an unavailable time-window. */
public final class UnavailableTimeItem implements SchedulableItem
{
    UnavailableTime unavailable;

    public UnavailableTimeItem(UnavailableTime unavailable)
    {
        this.unavailable = unavailable;
    }

    /**
     * Orders this item after appointments and before admin items and labels. Any other rhs must be
     * an UnavailableTimeItem, or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(SchedulableItem rhs)
    {
        // Appointment first:
        if (rhs instanceof AppointmentItem)
        {
            return 1;
        }
        // Non-patient admin items sort after all unavailable time notices.
        if (rhs instanceof NonPatientAdminItem)
        {
            return -1;
        }
        // Labels sort after unavailable time.
        if (rhs instanceof TotalsLabelItem)
        {
            return -1;
        }

        // Known subtype, make the cast then carry on:
        UnavailableTimeItem item = (UnavailableTimeItem)rhs;

        // For listed items, we sort by ascending departments followed by reasons.
        int result1 = compareNullable(unavailable.deptTitle, item.unavailable.deptTitle);
        if (result1 != 0)
            return result1;

        return compareNullable(unavailable.reason, item.unavailable.reason);
    }

    @Override
    public long getKey(UniqueHashes hashGenerator)
    {
        // Entries with the same reason and when share a key even when their departments differ.
        return hashGenerator.getUniqueHash(String.format("%s_%s", unavailable.reason, unavailable.when));
    }

    @Override
    public boolean isTbd()
    {
        // All-day unavailable time counts as TBD, so it sorts above the fixed-time items of that
        // day.
        return unavailable.allDay;
    }

    @Override
    public UnavailableTime getEntity() {
        return unavailable;
    }

    @Override
    public Date getDate() {
        return unavailable.date;
    }

    @Override
    public ItemType getType() {
        return ItemType.UnavailableTime;
    }
}
