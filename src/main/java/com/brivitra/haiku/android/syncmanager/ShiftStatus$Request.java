package com.brivitra.haiku.android.syncmanager;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Has no fields. The request carries nothing beyond its record name.
 */
@RecordClass(name = "Epic.Mobile.HomeHealth.ShiftStatus.Request")
public final class ShiftStatus$Request implements Serializable
{
    public ShiftStatus$Request()
    {
    }
}
