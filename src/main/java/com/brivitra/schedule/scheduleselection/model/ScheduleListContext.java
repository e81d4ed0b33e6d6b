/*
 * Kind of list a schedule belongs to. getScheduleListContext maps the ints 1, 2 and 3 to
 * SharedSchedule, MySchedule and DepartmentSchedule, and returns null for any other int.
 */
package com.brivitra.schedule.scheduleselection.model;

public enum ScheduleListContext
{

    /**
     * Shared schedule
     */
    SharedSchedule,

    /**
     * Current user's personal schedule
     */
    MySchedule,

    /**
     * Schedule belonging to a department
     */
    DepartmentSchedule;

    public static ScheduleListContext getScheduleListContext( int value )
    {
        switch ( value )
        {
            case 1:
                return SharedSchedule;
            case 2:
                return MySchedule;
            case 3:
                return DepartmentSchedule;
            default:
                return null;
        }
    }
}
