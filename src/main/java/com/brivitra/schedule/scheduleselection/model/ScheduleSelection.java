/*
 * Serializable state of one schedule choice: the ScheduleList, the chosen ScheduleItem, whether
 * the list or a provider is being picked, and two indexes. The constructor sets all five fields at
 * once through initialize, and the setters change them one at a time. Nothing here checks that the
 * indexes fit the list or that the selected item belongs to it.
 */
package com.brivitra.schedule.scheduleselection.model;

import java.io.Serializable;

public class ScheduleSelection implements Serializable
{
    /**
     * Tells whether the choice is being made from the schedule list or from a provider.
     */
    public enum SelectionMode
    {
        ListSelection,
        ProviderSelection
    }

    private ScheduleList scheduleList;

    private ScheduleItem selectedSchedule;

    private SelectionMode mode;

    private int selectedListIndex;

    private int providerIndex;

    public ScheduleSelection( ScheduleList scheduleList, ScheduleItem selectedSchedule, SelectionMode mode, int selectedListIndex, int providerIndex )
    {
        this.initialize( scheduleList, selectedSchedule, mode, selectedListIndex, providerIndex );
    }

    /**
     * Assigns every field as given, without checks or copies; it is all the constructor does.
     */
    private void initialize( ScheduleList scheduleList, ScheduleItem selectedSchedule, SelectionMode mode, int selectedListIndex, int providerIndex )
    {
        this.scheduleList = scheduleList;
        this.selectedSchedule = selectedSchedule;
        this.mode = mode;
        this.selectedListIndex = selectedListIndex;
        this.providerIndex = providerIndex;
    }

    public SelectionMode getMode()
    {
        return mode;
    }

    public int getSelectedListIndex()
    {
        return selectedListIndex;
    }

    public int getProviderIndex()
    {
        return providerIndex;
    }

    public ScheduleList getScheduleList()
    {
        return scheduleList;
    }

    public ScheduleItem getSelectedSchedule()
    {
        return selectedSchedule;
    }

    public void setMode( SelectionMode mode )
    {
        this.mode = mode;
    }

    public void setSelectedListIndex( int selectedListIndex )
    {
        this.selectedListIndex = selectedListIndex;
    }

    public void setProviderIndex( int providerIndex )
    {
        this.providerIndex = providerIndex;
    }

    /**
     * Replacing the list leaves selectedSchedule and both indexes unchanged, so callers must
     * update them to match.
     */
    public void setScheduleList( ScheduleList scheduleList )
    {
        this.scheduleList = scheduleList;
    }

    public void setSelectedSchedule( ScheduleItem selectedSchedule )
    {
        this.selectedSchedule = selectedSchedule;
    }
}
