package com.brivitra.schedule.filters.status;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;

import java.io.Serializable;

/**
 * Holds the active patient status filters and whether the filters are on, bound to the department context.
 */
public final class SchedulePatientStatusFilterHolder extends SharedObject implements Serializable {

    /**
     * Filters are stored and shared per department context, not per patient or per user screen.
     */
    @Override
    public ContextType getBoundContextType()
    {
        return ContextType.DEPARTMENT;
    }

    /**
     * Dates before today and today itself each keep their own filter.
     */
    public PatientStatusFilter activeFilterForPreviousDates = PatientStatusFilter.DEFAULT;

    public PatientStatusFilter activeFilterForToday = PatientStatusFilter.DEFAULT;

    public boolean filtersOn;
}
