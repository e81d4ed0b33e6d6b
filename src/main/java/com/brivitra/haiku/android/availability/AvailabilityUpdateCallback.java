/*
 * Callback that receives an AvailabilityInfo update for a given user string.
 */
package com.brivitra.haiku.android.availability;

import com.brivitra.haiku.android.availability.command.AvailabilityInfo;

public interface AvailabilityUpdateCallback
{
    void onAvailabilityUpdate(String user, AvailabilityInfo info);
}
