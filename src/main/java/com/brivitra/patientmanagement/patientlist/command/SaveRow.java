package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.PatientManager.SaveRow command.
 */
public final class SaveRow {
    /**
     * "SaveRow" command, request data.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.SaveRow.Request")
    public static final class Request implements Serializable
    {
        private String _listID;
        private String _activity;
        /**
         * The current row is a String here, while LoadSelectedRows.Response returns it as a RowInfo.
         */
        private String _currentRow;
        /**
         * After the no-argument constructor both flags are false and all three strings are null.
         */
        private boolean _showLabel;
        private boolean _showRow;

        /**
         * Activity
         */
        public String getActivity()
        {
            return _activity;
        }

        /**
         * Current row
         */
        public String getCurrentRow()
        {
            return _currentRow;
        }

        /**
         * List ID
         */
        public String getListID()
        {
            return _listID;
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
         * Activity
         * @param activity The activity
         */
        public void setActivity(String activity)
        {
            _activity = activity;
        }

        /**
         * Current row
         * @param currentRow Current row
         */
        public void setCurrentRow(String currentRow)
        {
            _currentRow = currentRow;
        }

        /**
         * List ID
         * @param listID List ID value
         */
        public void setListID(String listID)
        {
            _listID = listID;
        }

        /**
         * Whether to show the label.
         * @param showLabel Value of show label
         */
        public void setShowLabel(boolean showLabel)
        {
            _showLabel = showLabel;
        }

        /**
         * Whether to show the row.
         * @param showRow Value of show row
         */
        public void setShowRow(boolean showRow)
        {
            _showRow = showRow;
        }

        /**
         * Creates a new instance of {@link Request} object.
         */
        public Request()
        {
        }

        /**
         * Creates a new instance of {@link Request} object.
         * @param listID The list ID
         * @param activity The activity
         * @param currentRow The current row
         * @param showLabel The value of show label
         * @param showRow The value of show row
         */
        public Request(String listID, String activity, String currentRow, boolean showLabel, boolean showRow)
        {
            // The constructor takes three strings, then two booleans. Swapping list ID, activity and
            // current row, or showLabel and showRow, still compiles, so callers must keep this order.
            _listID = listID;
            _activity = activity;
            _currentRow = currentRow;
            _showLabel = showLabel;
            _showRow = showRow;
        }
    }

    /**
     * "SaveRow" command, response data.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.SaveRow.Response")
    public static final class Response implements Serializable
    {
        /**
         * Creates a new instance of {@link Response} object.
         */
        public Response()
        {
        }
    }
}
