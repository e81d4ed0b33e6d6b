/*
 * Root-bound shared object that stages the recent supervising providers list. The selection
 * fragment fills it when setting a department, and DepartmentSupervisingProviderInfo copies it
 * from here. The setter keeps the given array reference.
 */
package com.brivitra.haiku.android.supervisingprovider;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.core.Record;

import java.io.Serializable;

public class TempSupervisingProvidersInfoHolder extends SharedObject implements Serializable
{
    private Record[] _recentSupervisingProviders;

    @Override
    public ContextType getBoundContextType()
    {
        return ContextType.ROOT;
    }

    /**
     * @return The recent supervising providers.
     */
    public Record[] getRecentSupervisingProviders()
    {
        return _recentSupervisingProviders;
    }

    /**
     * @param hmtcLinks The recent supervising providers.
     */
    public void setRecentSupervisingProviders(Record[] hmtcLinks)
    {
        this._recentSupervisingProviders = hmtcLinks;
    }
}
