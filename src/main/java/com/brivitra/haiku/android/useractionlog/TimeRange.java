/*
 * A serializable record holding a start and an end Date. UALData appends one whenever a selection
 * or a pause ends, with the end set to the moment it ended.
 */
package com.brivitra.haiku.android.useractionlog;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.UAL.TimeRange")
public class TimeRange implements Serializable {

    public Date getEndTime() {
        return _endTime;
    }

    public Date getStartTime() {
        return _startTime;
    }

    public void setEndTime(Date endTime) {
        this._endTime = endTime;
    }

    public void setStartTime(Date startTime) {
        this._startTime = startTime;
    }

    private Date _startTime;
    private Date _endTime;

    public TimeRange() {
    }

    /**
     * Keeps the given Date references; UALData passes a clone for the start.
     */
    public TimeRange(Date startTime, Date endTime) {
        this._startTime = startTime;
        this._endTime = endTime;
    }
}
