package com.brivitra.haiku.android.syncmanager;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.HomeHealth.SaveShiftEnd.Request")
public final class SaveShiftEnd$Request implements Serializable
{
    private Date _shiftEndTime;

    public Date getShiftEndTime()
    {
        return _shiftEndTime;
    }

    public void setShiftEndTime(Date value)
    {
        this._shiftEndTime = value;
    }

    /**
     * Defaults to false unless it is set.
     */
    private boolean _isIgnoreValidityCheck;

    public boolean getIsIgnoreValidityCheck()
    {
        return _isIgnoreValidityCheck;
    }

    public void setIsIgnoreValidityCheck(boolean value)
    {
        this._isIgnoreValidityCheck = value;
    }
 
    public SaveShiftEnd$Request(Date shiftEndTime, boolean isIgnoreValidityCheck)
    {
        this._shiftEndTime = shiftEndTime;
        this._isIgnoreValidityCheck = isIgnoreValidityCheck;
    }

 
    /**
     * Leaves the end time null and _isIgnoreValidityCheck false.
     */
    public SaveShiftEnd$Request()
    {
    }
}
