/*
 * Keys an appointment search by the NameOrMrn text plus the status and group filter settings,
 * which are taken from an optional SaveStatusFiltersEntity.
 */
package com.brivitra.haiku.resources.schedule.findappointments;

import com.brivitra.haiku.resources.schedule.SaveStatusFiltersEntity;
import com.brivitra.switchboard.Identifier;

public final class FindAppointmentsIdentifier extends Identifier
{
    public final String NameOrMrn;
    public final boolean FiltersOn;
    public final String[] FilteredStatuses;
    public final String[] FilteredGroups;
    public final boolean IsUpdatingFilters;

    @Override
    public String getURI()
    {
        return "";
    }

    /**
     * A null filters argument gives FiltersOn false, null status and group arrays and
     * IsUpdatingFilters false; any non-null filters sets IsUpdatingFilters true, whatever its
     * contents.
     */
    public FindAppointmentsIdentifier(String nameOrMrn, SaveStatusFiltersEntity filters)
    {
        this(nameOrMrn, 
                filters == null ? false : filters.FiltersOn, 
                filters == null ? null : filters.FilteredStatuses, 
                filters == null ? null : filters.FilteredGroups, 
                filters != null);
    }

    /**
     * Passes the superclass the same four values it stores in fields; IsUpdatingFilters is kept
     * only in this class.
     */
    private FindAppointmentsIdentifier(String nameOrMrn, boolean filterOn, String[] filteredStatuses, String[] filteredGroups, boolean isUpdatingFilters)
    {
        super(nameOrMrn, filterOn, filteredStatuses, filteredGroups);

        NameOrMrn = nameOrMrn;
        FiltersOn = filterOn;
        FilteredStatuses = filteredStatuses;
        FilteredGroups = filteredGroups;
        IsUpdatingFilters = isUpdatingFilters;
    }

    @Override
    public FindAppointmentsIdentifier copy()
    {
        // Reuses the same array references, so the copy and the original share FilteredStatuses
        // and FilteredGroups.
        return new FindAppointmentsIdentifier(NameOrMrn, FiltersOn, FilteredStatuses, FilteredGroups, IsUpdatingFilters);
    }
}
