/*
 * Carries the end time of a shift, with a flag for ignoring the validity check, in a Request
 * record; the Response record holds two validity flags, which its getters turn into
 * ShiftIntervalState and ShiftStatus values, plus an error message.
 */
package com.brivitra.haiku.android.syncmanager;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.Date;

/**
 * Transport records of the SaveShiftEnd command.
 */
public final class SaveShiftEnd
{
    private SaveShiftEnd() {}

    @RecordClass(name = "Epic.Mobile.HomeHealth.SaveShiftEnd.Request")
    public static final class Request implements Serializable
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

        private boolean _isIgnoreValidityCheck;

        public boolean getIsIgnoreValidityCheck()
        {
            return _isIgnoreValidityCheck;
        }

        public void setIsIgnoreValidityCheck(boolean value)
        {
            this._isIgnoreValidityCheck = value;
        }

        /**
         * Stores the Date itself, not a copy, so changing that Date later also changes the
         * request.
         */
        public Request(Date shiftEndTime, boolean isIgnoreValidityCheck)
        {
            this._shiftEndTime = shiftEndTime;
            this._isIgnoreValidityCheck = isIgnoreValidityCheck;
        }


        /**
         * Leaves the end time null and the flag false until the setters fill them.
         */
        public Request()
        {
        }
    }

    @RecordClass(name = "Epic.Mobile.HomeHealth.SaveShiftEnd.Response")
    public static final class Response implements Serializable
    {
        private boolean _isShiftIntervalValid;

        /**
         * Maps true to IntervalOK and false to IntervalNotOk; a Response whose setter was never
         * called reads IntervalNotOk, since the field starts false.
         */
        public ShiftIntervalState getIsShiftIntervalValid()
        {
            return _isShiftIntervalValid ? ShiftIntervalState.IntervalOK : ShiftIntervalState.IntervalNotOk;
        }

        public void setIsShiftIntervalValid(boolean value)
        {
            this._isShiftIntervalValid = value;
        }

        private boolean _isShiftStatusValid;

        /**
         * Same mapping as the interval getter: true gives StatusOK, false gives StatusNotOk.
         */
        public ShiftStatus getIsShiftStatusValid()
        {
            return _isShiftStatusValid ? ShiftStatus.StatusOK : ShiftStatus.StatusNotOk;
        }

        public void setIsShiftStatusValid(boolean value)
        {
            this._isShiftStatusValid = value;
        }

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
