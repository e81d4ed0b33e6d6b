package com.brivitra.haiku.android.notifications.badgemanager.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(name="Epic.Mobile.Badges.FetchBadges.Response")
public final class FetchBadges$Response implements Serializable {
    /**
     * Returns the stored list itself rather than a copy, and null if no list was ever set.
     */
    public ArrayList<FetchBadges$Badge> getBadges() {
        return _badges;
    }

    public void setBadges(ArrayList<FetchBadges$Badge> value) {
        _badges = value;
    }

    private ArrayList<FetchBadges$Badge> _badges;
}
