package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.patientmanagement.patientlist.model.RowInfo;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.PatientManager.LoadAvailableRows command.
 */
public final class LoadAvailableRows {
    /**
     * "LoadAvailableRows" command, request data.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.LoadAvailableRows.Request")
    public static final class Request implements Serializable
    {
        /**
         * Both fields are null after the no-argument constructor. Activity may be left null when none
         * applies.
         */
        private String _listID;
        private String _activity;

        /**
         * Activity, if any, to use to retrieve the rows.
         */
        public String getActivity()
        {
            return _activity;
        }

        /**
         * List ID to load available rows from.
         */
        public String getListID()
        {
            return _listID;
        }

        /**
         * Activity, if any, to use to retrieve the rows.
         * @param activity The activity value
         */
        public void setActivity(String activity)
        {
            _activity = activity;
        }

        /**
         * List ID to load available rows from.
         * @param listID List ID value
         */
        public void setListID(String listID)
        {
            _listID = listID;
        }

        /**
         * Creates a new instance of {@link Request} object.
         */
        public Request()
        {
        }

        /**
         * Creates a new instance of {@link Request} object.
         * @param listID The list ID to fetch rows from.
         * @param activity The specified activity.
         */
        public Request(String listID, String activity)
        {
            // The list ID comes first, then the activity. Both are strings, so a call with them
            // swapped still compiles.
            _listID = listID;
            _activity = activity;
        }
    }

    /**
     * "LoadAvailableRows" command, response data.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.LoadAvailableRows.Response")
    public static final class Response implements Serializable
    {
        /**
         * Null until set. The setter stores and the getter returns the same array instance, so changes
         * made by either side show on the other.
         */
        private RowInfo[] _availableRows;

        /**
         * Available rows that can be selected.
         */
        public RowInfo[] getAvailableRows()
        {
            return _availableRows;
        }

        /**
         * Available rows that can be selected.
         * @param rows Available rows
         */
        public void setAvailableRows(RowInfo[] rows)
        {
            _availableRows = rows;
        }

        /**
         * Creates a new instance of {@link Response} object.
         */
        public Response()
        {
        }
    }
}
