/*
 * Holds the recent supervising providers list in a shared object that reports the department
 * context as its binding. The static helpers fetch the instance from a connection's settings and
 * overwrite its list, either from a caller's array or from the root-bound
 * TempSupervisingProvidersInfoHolder.
 */
package com.brivitra.haiku.android.supervisingprovider;

import androidx.annotation.NonNull;

import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.core.Record;

import java.io.Serializable;

public class DepartmentSupervisingProviderInfo extends SharedObject implements Serializable
{
    private Record _currentProvider;
    private Record[] _recentSupervisingProviders;

    /**
     * @param connection The connection to copy in.
     */
    public static void copySupervisingProviderInfoFromRoot(@NonNull Connection connection)
    {
        DepartmentSupervisingProviderInfo settings = connection.getEpicSettings().sharedObject(DepartmentSupervisingProviderInfo.class);
        // Reads the list staged at root level and stores its array reference as is, so both shared
        // objects then point to the same array; a null staged list sets the department list to
        // null.
        TempSupervisingProvidersInfoHolder holder = connection.getEpicSettings().sharedObject(TempSupervisingProvidersInfoHolder.class);
        settings.setRecentSupervisingProviders(holder.getRecentSupervisingProviders());
    }

    /**
     * @param connection The connection to save recent supervising providers to.
     * @param recentSupervisingProviders The recent supervising providers.
     */
    public static void setRecentSupervisingProviders(@NonNull Connection connection, Record[] recentSupervisingProviders)
    {
        DepartmentSupervisingProviderInfo settings = connection.getEpicSettings().sharedObject(DepartmentSupervisingProviderInfo.class);
        settings.setRecentSupervisingProviders(recentSupervisingProviders);
    }

    @Override
    public ContextType getBoundContextType()
    {
        // Binds this object to the department context, unlike TempSupervisingProvidersInfoHolder,
        // which reports ROOT.
        return ContextType.DEPARTMENT;
    }

    /**
     * @return The recent supervising providers.
     */
    public Record[] getRecentSupervisingProviders()
    {
        return _recentSupervisingProviders;
    }

    /**
     * @param value The recent supervising providers.
     */
    public void setRecentSupervisingProviders(Record[] value)
    {
        _recentSupervisingProviders = value;
    }
}
