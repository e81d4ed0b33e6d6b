package com.brivitra.haiku.android.syncmanager;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

/**
 * Carries only the start time, which stays null when the empty constructor is used.
 */
@RecordClass(name = "Epic.Mobile.HomeHealth.SaveShiftStart.Request")
public final class SaveShiftStart$Request implements Serializable
{
    private Date _shiftStartTime;

    public Date getShiftStartTime()
    {
        return _shiftStartTime;
    }

    public void setShiftStartTime(Date value)
    {
        this._shiftStartTime = value;
    }
 
    public SaveShiftStart$Request(Date shiftStartTime)
    {
        this._shiftStartTime = shiftStartTime;
    }

 
    public SaveShiftStart$Request()
    {
    }
}
