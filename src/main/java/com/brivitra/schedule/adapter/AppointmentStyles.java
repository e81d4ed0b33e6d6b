/*
 * Turns an appointment's hasMatch flag and the match properties into Typeface style bits.
 */
package com.brivitra.schedule.adapter;

import android.graphics.Typeface;

import com.brivitra.haiku.resources.schedule.PatientMatchProperties;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;

class AppointmentStyles {

    static int getMatchStyle(ScheduleAppointment appointment, PatientMatchProperties matchProps) {
        int matchStyle = Typeface.NORMAL;
            // matchProps is read only here, so null is tolerated for unmatched rows; Bold plus
            // Italics gives BOLD | ITALIC.
            if (appointment.hasMatch) {
                if (matchProps.Bold) {
                    matchStyle = matchStyle | Typeface.BOLD;
                }
                if (matchProps.Italics) {
                    matchStyle = matchStyle | Typeface.ITALIC;
                }
            }

        return matchStyle;
    }

}
