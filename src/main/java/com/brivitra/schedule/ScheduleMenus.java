/*
 * Gathers the menu resource ids that the schedule screens use under one class, and each constant
 * copies its value from the R.menu field of the same resource.
 */
package com.brivitra.schedule;

/**
 * Resource ids (menu).
 */
public final class ScheduleMenus {
    public static final int dayMenu = R.menu.day_menu;
    public static final int editAppointment = R.menu.edit_appointment;
    public static final int editScheduleMenu = R.menu.edit_schedule_menu;
    public static final int offlineMenu = R.menu.offline_menu;
    public static final int scheduleList = R.menu.schedule_list;
    public static final int selectionMenu = R.menu.selection_menu;
}
