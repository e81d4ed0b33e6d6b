/*
 * Serializable entry for one selectable schedule. It is built either from a
 * LoadScheduleList.ScheduleListItem, whose int context is mapped through ScheduleListContext, or
 * from a Record, which always becomes a department schedule with a "DEP^"-prefixed identifier.
 * Providers stay null until setProviders stores a new list of the given array's elements.
 */
package com.brivitra.schedule.scheduleselection.model;

import com.brivitra.core.Record;
import com.brivitra.schedule.scheduleselection.command.LoadScheduleList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScheduleItem implements Serializable
{

    private String identifier;
    private String title;
    private ScheduleListContext context;
    private ArrayList< ScheduleProvider > providers;

    public ScheduleItem( LoadScheduleList.ScheduleListItem item )
    {
        this.identifier = item.getIdentifier();
        this.title = item.getTitle();
        // Becomes null when the item's context is not 1, 2 or 3.
        this.context = ScheduleListContext.getScheduleListContext( item.getContext() );
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public String getTitle()
    {
        return title;
    }

    public ScheduleListContext getContext()
    {
        return context;
    }

    /**
     * Returns null until setProviders has been called.
     */
    public List< ScheduleProvider > getProviders()
    {
        return providers;
    }

    public void setProviders( ScheduleProvider[] providers )
    {
        this.providers = new ArrayList<>( Arrays.asList( providers ) );
    }

    public ScheduleItem( Record record )
    {
        // For example, a record id of 42 gives "DEP^42".
        this.identifier = "DEP^" + record.getRecordID();
        this.title = record.getDisplayName();
        this.context = ScheduleListContext.DepartmentSchedule;
    }
}
