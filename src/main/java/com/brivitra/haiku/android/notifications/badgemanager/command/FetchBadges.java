/*
 * Defines an empty request, a response holding a list of badges, and the Badge record, which pairs
 * an activity string with a value and the time it was last updated. A badge can be built empty and
 * filled by setters, copied from another badge, or built from all three values at once.
 */
package com.brivitra.haiku.android.notifications.badgemanager.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Transport records of the FetchBadges command.
 */
public final class FetchBadges
{
    private FetchBadges() {}

    /**
     * Has no fields, so every request is the same.
     */
    @RecordClass(name="Epic.Mobile.Badges.FetchBadges.Request")
    public static final class Request implements Serializable {
    }

    @RecordClass(name="Epic.Mobile.Badges.FetchBadges.Response")
    public static final class Response implements Serializable {
        public ArrayList<FetchBadges.Badge> getBadges() {
            return _badges;
        }

        public void setBadges(ArrayList<FetchBadges.Badge> value) {
            _badges = value;
        }

        /**
         * Null until setBadges is called, and the getter hands back this same list, so changes
         * made to it show in the response.
         */
        private ArrayList<FetchBadges.Badge> _badges;
    }

    @RecordClass(name="Epic.Mobile.Badges.Badge")
    public static final class Badge implements Serializable {
        public String getActivity() {
            return _activity;
        }

        public Date getLastUpdated() {
            return _lastUpdated;
        }

        public String getValue() {
            return _value;
        }

        public void setActivity(String activity) {
            _activity = activity;
        }

        public Badge() {}

        public void setLastUpdated(Date date) {
            _lastUpdated = date;
        }

        public void setValue(String value) {
            _value = value;
        }

        /**
         * Copies field by field, but the Date object is shared with data rather than cloned, so
         * mutating one badge's date changes the other's. Throws NullPointerException when data is
         * null.
         */
        public Badge(Badge data) {
            _activity = data.getActivity();
            _value = data.getValue();
            _lastUpdated = data.getLastUpdated();
        }

        public Badge(String activity, String value, Date lastUpdated) {
            _activity = activity;
            _value = value;
            _lastUpdated = lastUpdated;
        }

        private String _activity;
        private String _value;
        private Date _lastUpdated;
    }
}
