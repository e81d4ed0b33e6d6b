package com.brivitra.schedule.editschedule.events;

import static com.brivitra.schedule.editschedule.events.ItemComparator.compareNullable;

import android.text.TextUtils;

import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.switchboard.Entity;

import java.util.Date;

/** A schedulable item representing non-patient administrative time. */
public final class NonPatientAdminItem implements SchedulableItem
{
    NonPatientAdmin admin;

    public NonPatientAdminItem(NonPatientAdmin admin)
    {
        this.admin = admin;
    }

    /**
     * Orders this item after appointments and unavailable time and before totals labels. Any other
     * rhs must be a NonPatientAdminItem, or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(SchedulableItem rhs)
    {
        // First, non-patient admin items sort after appointments.
        if (rhs instanceof AppointmentItem)
        {
            return 1;
        }
        // Non-patient admin items sort after all unavailable time notices.
        else if (rhs instanceof UnavailableTimeItem)
        {
            return 1;
        }
        // Non-patient admin items sort before report/totals labels.
        else if (rhs instanceof TotalsLabelItem)
        {
            return -1;
        }

        // Known subtype, make the cast then carry on:
        NonPatientAdminItem item = (NonPatientAdminItem)rhs;

        // Items without an end time go first, the rest by ascending end time.
        boolean hasEndTime      = !TextUtils.isEmpty(admin.endTime),
                otherHasEndTime = !TextUtils.isEmpty(item.admin.endTime);
        if (hasEndTime ^ otherHasEndTime)
            return hasEndTime ? 1 : -1;
        else if (hasEndTime)
        {
            // End times are parsed as integers, and a non-numeric value throws
            // NumberFormatException. For example, "900" against "1300" gives -400, an earlier sort
            // position.
            int result = Integer.parseInt(admin.endTime) - Integer.parseInt(item.admin.endTime);
            if (result != 0)
                return result;
        }

        // Compare employee IDs
        int result2 = compareNullable(admin.empId, item.admin.empId);
        if (result2 != 0)
            return result2;

        // Compare activity type titles:
        int result3 = compareNullable(admin.activityTypeTitle, item.admin.activityTypeTitle);
        if (result3 != 0)
            return result3;

        // And finally, compare UUIDs:
        return compareNullable(admin.adminUUID, item.admin.adminUUID);
    }

    @Override
    public long getKey(UniqueHashes hashGenerator)
    {
        // Items that share UUID, employee ID and when get the same key. A null part becomes the
        // text "null".
        return hashGenerator.getUniqueHash(String.format("%s_%s_%s", admin.adminUUID, admin.empId, admin.when));
    }

    @Override
    public boolean isTbd()
    {
        return admin.tbd;
    }

    @Override
    public NonPatientAdmin getEntity() {
        return admin;
    }

    @Override
    public Date getDate() {
        return admin.date;
    }

    @Override
    public ItemType getType() {
        return ItemType.NonPatientAdmin;
    }
}
