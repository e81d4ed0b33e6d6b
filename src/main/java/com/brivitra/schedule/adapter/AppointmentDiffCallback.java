/*
 * Tells RecyclerView's DiffUtil how an old and a new appointment list differ, so the updates it
 * dispatches touch only rows that changed. Both lists are kept as given and read by index;
 * DiffUtil asks for the sizes, then calls the two comparison methods.
 */
package com.brivitra.schedule.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.brivitra.haiku.resources.schedule.ScheduleAppointment;

import java.util.List;
import java.util.Objects;

public final class AppointmentDiffCallback extends DiffUtil.Callback
{
    private final List<ScheduleAppointment> newList;
    private final List<ScheduleAppointment> oldList;

    public AppointmentDiffCallback(List<ScheduleAppointment> _old, List<ScheduleAppointment> _new)
    {
        this.oldList = _old;
        this.newList = _new;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
    {
        // Whole appointments are compared with equals, null-safely, so two null entries count as
        // the same item.
        return Objects.equals(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
    {
        ScheduleAppointment old = oldList.get(oldItemPosition);
        ScheduleAppointment _new = newList.get(newItemPosition);
        // Only these three fields are compared, so a change limited to other fields is reported as
        // unchanged content and the row is not rebound.
        return Objects.equals(old.When, _new.When)
                && Objects.equals(old.patientID, _new.patientID)
                && Objects.equals(old.DAT, _new.DAT);
    }

    @Override
    public int getNewListSize()
    {
        return newList.size();
    }

    @Override
    public int getOldListSize()
    {
        return oldList.size();
    }
}
