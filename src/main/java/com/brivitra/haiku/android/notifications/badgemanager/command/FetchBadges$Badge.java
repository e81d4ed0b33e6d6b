package com.brivitra.haiku.android.notifications.badgemanager.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

/**
 * Plain holder for one badge record; nothing here checks the fields, so any of them may be null.
 */
@RecordClass(name="Epic.Mobile.Badges.Badge")
public final class FetchBadges$Badge implements Serializable {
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

    public FetchBadges$Badge() {}

    public void setLastUpdated(Date date) {
        _lastUpdated = date;
    }

    public void setValue(String value) {
        _value = value;
    }

    /**
     * Copies references only: the Date object is shared, so changing it through one copy also
     * changes the other.
     */
    public FetchBadges$Badge(FetchBadges$Badge data) {
        _activity = data.getActivity();
        _value = data.getValue();
        _lastUpdated = data.getLastUpdated();
    }

    public FetchBadges$Badge(String activity, String value, Date lastUpdated) {
        _activity = activity;
        _value = value;
        _lastUpdated = lastUpdated;
    }

    private String _activity;
    private String _value;
    private Date _lastUpdated;
}
