/*
 * Sorts a LoadScheduleList response into shared, personal and department schedule lists, keeping
 * the response order within each list. It also tracks the default schedule identifier and
 * remembers the value it started with, so isDefaultScheduleChanged can tell whether
 * setDefaultScheduleIdentifier has changed it.
 */
package com.brivitra.schedule.scheduleselection.model;

import com.brivitra.schedule.scheduleselection.command.LoadScheduleList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleList implements Serializable
{

    private ArrayList< ScheduleItem > sharedSchedules;
    private ArrayList< ScheduleItem > mySchedules;
    private ArrayList< ScheduleItem > departmentSchedules;
    private String defaultScheduleIdentifier;
    /**
     * Fixed at construction as the baseline for isDefaultScheduleChanged.
     */
    private final String initialDefaultIdentifier;
    private boolean supportsDefaultSelection;

    public ScheduleList( LoadScheduleList.Response response )
    {
        sharedSchedules = new ArrayList<>();
        mySchedules = new ArrayList<>();
        departmentSchedules = new ArrayList<>();

        defaultScheduleIdentifier = response.getDefaultScheduleIdentifier();
        initialDefaultIdentifier = response.getDefaultScheduleIdentifier();
        supportsDefaultSelection = response.getSupportsDefaultSelection();

        // A null item list leaves all three lists empty.
        if ( response.getScheduleListItems() != null )
        {
            for ( LoadScheduleList.ScheduleListItem scheduleListItem : response.getScheduleListItems() )
            {
                ScheduleItem scheduleItem = new ScheduleItem( scheduleListItem );

                // A switch on an enum throws NullPointerException when the value is null, which
                // happens here for any context int other than 1, 2 or 3.
                switch ( scheduleItem.getContext() )
                {
                    case SharedSchedule:
                        sharedSchedules.add( scheduleItem );
                        break;
                    case MySchedule:
                        mySchedules.add( scheduleItem );
                        break;
                    case DepartmentSchedule:
                        departmentSchedules.add( scheduleItem );
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public boolean isDefaultScheduleChanged()
    {
        // The starting identifier must not be null or this call throws; a current value of null
        // counts as changed.
        return !initialDefaultIdentifier.equals( defaultScheduleIdentifier );
    }

    public String getDefaultScheduleIdentifier()
    {
        return defaultScheduleIdentifier;
    }

    public List< ScheduleItem > getDepartmentSchedules()
    {
        return departmentSchedules;
    }

    public List< ScheduleItem > getMySchedules()
    {
        return mySchedules;
    }

    public List< ScheduleItem > getSharedSchedules()
    {
        return sharedSchedules;
    }

    /**
     * Only department schedules are searched, so identifiers from the shared or personal lists
     * return false, and so does null.
     */
    public boolean containsScheduleIdentifier( String scheduleIdentifier )
    {
        for ( ScheduleItem item : getDepartmentSchedules() )
        {
            if ( item.getIdentifier().equals( scheduleIdentifier ) )
            {
                return true;
            }
        }
        return false;
    }

    public void setDefaultScheduleIdentifier( String defaultScheduleIdentifier )
    {
        this.defaultScheduleIdentifier = defaultScheduleIdentifier;
    }

    public boolean isSupportsDefaultSelection()
    {
        return supportsDefaultSelection;
    }
}
