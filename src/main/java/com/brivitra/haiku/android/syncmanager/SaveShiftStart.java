/*
 * Groups the request and response records for saving the start of a shift. The request carries the
 * start time. The response stores its status as a raw boolean, which the getter turns into a
 * ShiftStatus value, and it may also hold an error message. The outer class cannot be
 * instantiated, so it acts only as a namespace.
 */
package com.brivitra.haiku.android.syncmanager;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.Date;

/**
 * Transport records of the SaveShiftStart command.
 */
public final class SaveShiftStart
{
    private SaveShiftStart() {}

    /**
     * Carries only the start time, which stays null when the empty constructor is used.
     */
    @RecordClass(name = "Epic.Mobile.HomeHealth.SaveShiftStart.Request")
    public static final class Request implements Serializable
    {
        /**
         * Held by reference, so a Date changed after it is set changes the request as well.
         */
        private Date _shiftStartTime;

        public Date getShiftStartTime()
        {
            return _shiftStartTime;
        }

        public void setShiftStartTime(Date value)
        {
            this._shiftStartTime = value;
        }

        /**
         * Accepts null, which gives the same state as the empty constructor.
         */
        public Request(Date shiftStartTime)
        {
            this._shiftStartTime = shiftStartTime;
        }


        public Request()
        {
        }
    }

    @RecordClass(name = "Epic.Mobile.HomeHealth.SaveShiftStart.Response")
    public static final class Response implements Serializable
    {
        /**
         * Stored as a boolean, but read back through a getter that returns a ShiftStatus value.
         */
        private boolean _isShiftStatusValid;

        /**
         * The flag is a boolean, so false and never-set both read as StatusNotOk.
         */
        public ShiftStatus getIsShiftStatusValid()
        {
            return _isShiftStatusValid ? ShiftStatus.StatusOK : ShiftStatus.StatusNotOk;
        }

        public void setIsShiftStatusValid(boolean value)
        {
            this._isShiftStatusValid = value;
        }

        /**
         * Null unless the response sets it.
         */
        private String _errorMessage;

        public String getErrorMessage()
        {
            return _errorMessage;
        }

        public void setErrorMessage(String value)
        {
            this._errorMessage = value;
        }

        public Response()
        {
        }
    }
}
