package com.brivitra.schedule.scheduleselection.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the LoadScheduleList command.
 */
public final class LoadScheduleList {
    /**
     * Empty request body. The record name binds it to the server's LoadScheduleList request.
     */
    @RecordClass(name ="Epic.Mobile.PatientManager.LoadScheduleList.Request")
    public static final class Request implements Serializable {

    }

    /**
     * Reply to LoadScheduleList. Fields left unset stay null or false. Both the setter and the getter
     * hand the array reference through without copying it, so changes to that array show up in the
     * response.
     */
    @RecordClass(name ="Epic.Mobile.PatientManager.LoadScheduleList.Response")
    public static final class Response implements Serializable {

        private ScheduleListItem[] _scheduleListItems;
        private boolean _supportsDefaultSelection;
        private String _defaultScheduleIdentifier;

        public Response() {

        }

        /**
         * Returns the contents of defaultScheduleIdentifier.
         */
        public String getDefaultScheduleIdentifier() {
            return _defaultScheduleIdentifier;
        }

        /**
         * Returns the contents of scheduleListItems.
         */
        public ScheduleListItem[] getScheduleListItems() {
            return _scheduleListItems;
        }

        /**
         * Returns the contents of supportsDefaultSelection.
         */
        public boolean getSupportsDefaultSelection() {
            return _supportsDefaultSelection;
        }

        /**
         * Sets the contents of defaultScheduleIdentifier.
         */
        public void setDefaultScheduleIdentifier(String defaultScheduleIdentifier) {
            _defaultScheduleIdentifier = defaultScheduleIdentifier;
        }

        /**
         * Sets the contents of scheduleListItems.
         */
        public void setScheduleListItems(ScheduleListItem[] scheduleListItems) {
            _scheduleListItems = scheduleListItems;
        }

        /**
         * Sets the contents of supportsDefaultSelection.
         */
        public void setSupportsDefaultSelection(boolean supportsDefaultSelection) {
            _supportsDefaultSelection = supportsDefaultSelection;
        }
    }

    /**
     * One schedule entry. Unset strings stay null and _context stays 0, so a 0 context cannot be told
     * apart from one that was never set.
     */
    @RecordClass(name ="Epic.Mobile.PatientManager.ScheduleListItem")
    public static final class ScheduleListItem implements Serializable {

        private int _context;
        private String _identifier;
        private String _title;

        public ScheduleListItem() {

        }

        /**
         * Returns the contents of context.
         */
        public int getContext() {
            return _context;
        }

        /**
         * Returns the contents of identifier.
         */
        public String getIdentifier() {
            return _identifier;
        }

        /**
         * Returns the contents of title.
         */
        public String getTitle() {
            return _title;
        }

        /**
         * Sets the contents of context.
         */
        public void setContext(int context) {
            _context = context;
        }

        /**
         * Sets the contents of identifier.
         */
        public void setIdentifier(String identifier) {
            _identifier = identifier;
        }

        /**
         * Sets the contents of title.
         */
        public void setTitle(String title) {
            _title = title;
        }
    }
}
