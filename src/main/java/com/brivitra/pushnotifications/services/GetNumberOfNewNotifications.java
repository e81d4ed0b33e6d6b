/*
 * Defines the records for asking how many new notifications exist: the request has no fields and
 * the response returns a count and a status code.
 */
package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the GetNumberOfNewNotifications command.
 */
public final class GetNumberOfNewNotifications
{
    private GetNumberOfNewNotifications() {}

    @RecordClass(name = "Epic.Mobile.PushNotifications.GetNumberOfNewNotifications.Request")
    public static final class Request implements Serializable {
        public Request() {
        }
    }

    @RecordClass(name = "Epic.Mobile.PushNotifications.GetNumberOfNewNotifications.Response")
    public static final class Response implements Serializable {
        /**
         * Both ints default to 0, so a response that was never filled reads as zero new
         * notifications with status 0.
         */
        private int _count;
        private int _status;

        public int getCount() {
            return this._count;
        }

        public int getStatus() {
            return this._status;
        }

        public void setCount(int count) {
            this._count = count;
        }

        public void setStatus(int status) {
            this._status = status;
        }
    }
}
