/*
 * Carries loaded appointments across activity recreation so they are not fetched again.
 */
package com.brivitra.haiku.android.schedule;

import java.util.ArrayList;

public class ScheduleConfig {
    public ArrayList<Appointment> appts;
}
