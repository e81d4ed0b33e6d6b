package com.brivitra.schedule.editschedule.events;

import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.haiku.resources.schedule.TotalsLabel;
import com.brivitra.switchboard.Entity;

import java.util.Date;

/** A row-label item describing totals. */
public final class TotalsLabelItem implements SchedulableItem
{
    TotalsLabel totals;

    public TotalsLabelItem(TotalsLabel label)
    {
        this.totals = label;
    }

    /**
     * Any non-label rhs gives 1, which matches ItemComparator placing labels after other items of
     * the same day.
     */
    @Override
    public int compareTo(SchedulableItem rhs)
    {
        // Totals label items are always equal to each other.
        if (rhs instanceof TotalsLabelItem)
        {
            return 0;
        }

        // Totals labels items sort after all other items.
        return 1;
    }

    @Override
    public TotalsLabel getEntity() {
        return totals;
    }

    @Override
    public Date getDate() {
        return totals.date;
    }

    @Override
    public ItemType getType() {
        return ItemType.TotalsLabel;
    }

    @Override
    public long getKey(UniqueHashes hashGenerator)
    {
        // Every totals label gets key 0, whatever its date.
        return 0;
    }

    @Override
    public boolean isTbd()
    {
        // Labels are never TBD, so a TBD item of the same day always sorts above them.
        return false;
    }
}
