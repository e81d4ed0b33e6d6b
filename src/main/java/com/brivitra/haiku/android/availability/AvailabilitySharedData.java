/*
 * Keeps one AvailabilityInfo per user id in a map, held as a shared object whose bound context
 * type is ROOT.
 */
package com.brivitra.haiku.android.availability;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;

import java.util.HashMap;
import java.util.Map;

public class AvailabilitySharedData extends SharedObject
{
    private Map<String,AvailabilityInfo> _empAvailabilityMap = new HashMap<String, AvailabilityInfo>();

    public AvailabilityInfo getAvailabilityInfo(String epicUserId)
    {
        // Returns null when nothing has been stored for that id.
        return _empAvailabilityMap.get(epicUserId);
    }

    public void putAvailabilityInfo(String epicUserId, AvailabilityInfo availabilityInfo)
    {
        // A second put for the same id replaces the earlier entry.
        _empAvailabilityMap.put(epicUserId, availabilityInfo);
    }

    @Override
    public ContextType getBoundContextType()
    {
        return ContextType.ROOT;
    }
}
