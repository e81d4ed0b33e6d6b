/*
 * Holds an appointment's visit status text, color mnemonic, patient status ID and filter flag. Its
 * value equality is used when appointments or status filter categories are compared.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

import java.util.Objects;

public final class ScheduleAppointmentStatus extends Entity {

    public String VisitStatusDescription;
    public String VisitStatusColorMnemonic;
    public String PatientStatusID;
    public boolean IsFiltered;

    /**
     * Needs the same exact class, superclass equality and all four fields to match; the boolean
     * IsFiltered is boxed for Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ScheduleAppointmentStatus that = (ScheduleAppointmentStatus) o;
        return Objects.equals(VisitStatusDescription, that.VisitStatusDescription) &&
            Objects.equals(VisitStatusColorMnemonic, that.VisitStatusColorMnemonic) &&
            Objects.equals(PatientStatusID, that.PatientStatusID) &&
            Objects.equals(IsFiltered, that.IsFiltered);
    }

    /**
     * Leaves out super.hashCode(), which stays consistent with equals because equal objects share
     * these four fields.
     */
    @Override
    public int hashCode() {
        return Objects.hash(VisitStatusDescription, VisitStatusColorMnemonic, PatientStatusID, IsFiltered);
    }
}
