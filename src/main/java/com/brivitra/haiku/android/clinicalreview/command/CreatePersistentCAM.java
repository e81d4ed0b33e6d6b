/*
 * Defines the request and response records of the CreatePersistentCAM command, bound to server
 * records by their RecordClass names. The request holds patient and order identifiers plus three
 * string arrays. The response holds a success flag, message texts and scheduled due times. Both
 * are plain holders: each getter returns its field as stored and each setter replaces it with no
 * check or default, so every object field starts null.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the CreatePersistentCAM command.
 */
public final class CreatePersistentCAM
{
    /**
     * Private and empty, so the outer class only groups the two records.
     */
    private CreatePersistentCAM() {}

    /**
     * The RecordClass name ties this request to the server record under the MAR namespace.
     */
    @RecordClass(name = "Epic.Mobile.MAR.CreatePersistentCAM.Request")
    public static final class Request implements Serializable
    {
        /**
         * Like the other request fields, this is null until its setter runs; nothing here requires
         * any field to be set before the request is used.
         */
        private String _dueTimeSectionKey;

        private String _eptDAT;

        private String _eptID;

        /**
         * Setters store the caller's arrays and getters return them as-is, so later changes to those
         * arrays show up in the request.
         */
        private String[] _groupedDueTimes;

        private String _ordID;

        /**
         * Stored by reference like _groupedDueTimes. Nothing here ties its length to that of the
         * selected orders or the grouped due times.
         */
        private String[] _orderIDList;

        private String[] _selectedOrders;

        public final String getDueTimeSectionKey()
        { return _dueTimeSectionKey; }

        public final String getEptDAT()
        { return _eptDAT; }

        public final String getEptID()
        { return _eptID; }

        public final String[] getGroupedDueTimes()
        { return _groupedDueTimes; }

        public final String getOrdID()
        { return _ordID; }

        public final String[] getOrderIDList()
        { return _orderIDList; }

        public final String[] getSelectedOrders()
        { return _selectedOrders; }

        public final void setDueTimeSectionKey( String dueTimeSectionKey )
        {
            _dueTimeSectionKey = dueTimeSectionKey;
        }

        public final void setEptDAT( String eptDAT )
        {
            _eptDAT = eptDAT;
        }

        public final void setEptID( String eptID )
        {
            _eptID = eptID;
        }

        public final void setGroupedDueTimes( String[] groupedDueTimes )
        {
            _groupedDueTimes = groupedDueTimes;
        }

        public final void setOrdID( String ordID )
        {
            _ordID = ordID;
        }

        public final void setOrderIDList( String[] orderIDList )
        {
            _orderIDList = orderIDList;
        }

        /**
         * Replaces the array reference; passing null clears it, and the getter then returns null.
         */
        public final void setSelectedOrders( String[] selectedOrders )
        {
            _selectedOrders = selectedOrders;
        }
    }

    /**
     * The RecordClass name binds this type to the server's response record.
     */
    @RecordClass(name = "Epic.Mobile.MAR.CreatePersistentCAM.Response")
    public static final class Response implements Serializable
    {
        /**
         * Arrays are null until set and are stored by reference.
         */
        private String[] _errorMessageAry;

        private String _errorMessageLabel;

        private String _message;

        /**
         * The single due time and the due time list are set separately, and nothing here keeps
         * them consistent with each other.
         */
        private String _scheduledDueTime;

        private String[] _scheduledDueTimeList;
        /**
         * A primitive, so it reads false when the server omits it.
         */
        private boolean _success;

        public final String[] getErrorMessageAry()
        { return _errorMessageAry; }

        public final String getErrorMessageLabel()
        { return _errorMessageLabel; }

        public final String getMessage()
        { return _message; }

        public final String getScheduledDueTime()
        { return _scheduledDueTime; }

        /**
         * Returns the stored array, which is null if it was never set, so callers must check
         * before reading its length.
         */
        public final String[] getScheduledDueTimeList()
        { return _scheduledDueTimeList; }

        public final boolean getSuccess()
        { return _success; }

        public final void setErrorMessageAry( String[] errorMessageAry )
        {
            _errorMessageAry = errorMessageAry;
        }

        public final void setErrorMessageLabel( String errorMessageLabel )
        {
            _errorMessageLabel = errorMessageLabel;
        }

        public final void setMessage( String message )
        {
            _message = message;
        }

        public final void setScheduledDueTime( String scheduledDueTime )
        {
            _scheduledDueTime = scheduledDueTime;
        }

        public final void setScheduledDueTimeList( String[] scheduledDueTimeList )
        {
            _scheduledDueTimeList = scheduledDueTimeList;
        }

        public final void setSuccess( boolean success )
        {
            _success = success;
        }
    }
}
