/*
 * Defines the records for loading a batch of notifications. Request carries a count, the IDs of
 * the first and last loaded notifications, an onlyNew value and an ID to skip. Response returns
 * two PushNotification lists, one of notifications and one of new notifications, plus a status
 * code and a default onlyNew value. All fields are mutable and set through setters.
 */
package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the LoadNotifications command.
 */
public final class LoadNotifications
{
    private LoadNotifications() {}

    @RecordClass(name = "Epic.Mobile.PushNotifications.LoadNotifications.Request")
    public static final class Request implements Serializable {
        /**
         * Count defaults to 0 and the four string fields to null until set, since the class has
         * only the implicit no-argument constructor.
         */
        private int _count;
        private String _firstLoadedID;
        private String _lastLoadedID;
        /**
         * onlyNew is a String rather than a boolean, the same type as the response's
         * defaultOnlyNew, so a value can be copied from a response into a later request without
         * conversion.
         */
        private String _onlyNew;
        private String _skipID;

        public int getCount() {
            return this._count;
        }

        public String getFirstLoadedID() {
            return this._firstLoadedID;
        }

        public String getLastLoadedID() {
            return this._lastLoadedID;
        }

        public String getOnlyNew() {
            return this._onlyNew;
        }

        public String getSkipID() {
            return this._skipID;
        }

        public void setCount(int count) {
            this._count = count;
        }

        public void setFirstLoadedID(String firstLoadedID) {
            this._firstLoadedID = firstLoadedID;
        }

        public void setLastLoadedID(String lastLoadedID) {
            this._lastLoadedID = lastLoadedID;
        }

        public void setOnlyNew(String onlyNew) {
            this._onlyNew = onlyNew;
        }

        public void setSkipID(String skipID) {
            this._skipID = skipID;
        }
    }

    @RecordClass(name = "Epic.Mobile.PushNotifications.LoadNotifications.Response")
    public static final class Response implements Serializable {
        private String _defaultOnlyNew;
        private ArrayList<PushNotification> _notifications;
        private int _status;
        /**
         * Kept apart from _notifications; both lists stay null until set, and their getters return
         * the stored lists themselves rather than copies.
         */
        private ArrayList<PushNotification> _theNewNotifications;

        public String getDefaultOnlyNew() {
            return this._defaultOnlyNew;
        }

        public ArrayList<PushNotification> getNotifications() {
            return this._notifications;
        }

        public int getStatus() {
            return this._status;
        }

        public ArrayList<PushNotification> getTheNewNotifications() {
            return this._theNewNotifications;
        }

        public void setDefaultOnlyNew(String defaultOnlyNew) {
            this._defaultOnlyNew = defaultOnlyNew;
        }

        public void setNotifications(ArrayList<PushNotification> notifications) {
            this._notifications = notifications;
        }

        public void setStatus(int status) {
            this._status = status;
        }

        public void setTheNewNotifications(ArrayList<PushNotification> theNewNotifications) {
            this._theNewNotifications = theNewNotifications;
        }
    }
}
