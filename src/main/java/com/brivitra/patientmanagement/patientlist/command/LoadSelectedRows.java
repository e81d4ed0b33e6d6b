package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.patientmanagement.patientlist.model.RowInfo;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.PatientManager.LoadSelectedRows command.
 */
public final class LoadSelectedRows {
    /**
     * "LoadSelectedRows" command, request data.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.LoadSelectedRows.Request")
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
         * List ID to load rows from.
         */
        public String getListID()
        {
            return _listID;
        }

        /**
         * Activity, if any, to use to retrieve the rows.
         * @param activity The activity
         */
        public void setActivity(String activity)
        {
            _activity = activity;
        }

        /**
         * List ID to load rows from.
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
         * @param listID The list ID to fetch.
         * @param activity The activity.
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
     * "LoadSelectedRows" command, response data.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.LoadSelectedRows.Response")
    public static final class Response implements Serializable
    {
        /**
         * Both flags are false unless set.
         */
        private boolean _showLabel;
        private boolean _showRow;
        /**
         * A single row kept apart from the selected rows. Nothing here requires it to be one of them,
         * and it is null if never set.
         */
        private RowInfo _currentRow;
        /**
         * The array is stored and returned as the same instance, not copied.
         */
        private RowInfo[] _selectedRows;

        /**
         * Row currently selected
         */
        public RowInfo getCurrentRow()
        {
            return _currentRow;
        }

        /**
         * Selected rows
         */
        public RowInfo[] getSelectedRows()
        {
            return _selectedRows;
        }

        /**
         * Whether to show the label.
         */
        public boolean getShowLabel()
        {
            return _showLabel;
        }

        /**
         * Whether to show the row.
         */
        public boolean getShowRow()
        {
            return _showRow;
        }

        /**
         * Row currently selected
         * @param rowInfo Value of current row
         */
        public void setCurrentRow(RowInfo rowInfo)
        {
            _currentRow = rowInfo;
        }

        /**
         * Selected rows
         * @param rowInfos Selected rows
         */
        public void setSelectedRows(RowInfo[] rowInfos)
        {
            _selectedRows = rowInfos;
        }

        /**
         * Whether to show the label.
         * @param showLabel The value of show label
         */
        public void setShowLabel(boolean showLabel)
        {
            _showLabel = showLabel;
        }

        /**
         * Whether to show the row.
         * @param showRow The value of show row
         */
        public void setShowRow(boolean showRow)
        {
            _showRow = showRow;
        }

        /**
         * Creates a new instance of {@link Response} object.
         */
        public Response()
        {
        }
    }
}
