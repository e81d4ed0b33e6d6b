/*
 * Holds the current badges of one connection context as a SharedObject, keyed by the activity name
 * each badge carries. setBadge replaces any badge with the same key and, unless the update is
 * silent, asks BadgeManager to notify listeners. getLatestBadge picks the most recently updated
 * badge.
 */
package com.brivitra.haiku.android.notifications.badgemanager;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.notifications.badgemanager.command.FetchBadges;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class Badges extends SharedObject {

    private HashMap<String, FetchBadges.Badge> _badges = new HashMap<String, FetchBadges.Badge>();

    public final void clear() {
        _badges.clear();
    }

    public final FetchBadges.Badge getBadge(String activityName) {
        if (!_badges.containsKey(activityName))  return null;
        return _badges.get(activityName);
    }

    /**
     * Returns a copy, so callers can change the list without touching the map.
     */
    public ArrayList<String> getBadgeKeys() {
        return new ArrayList<>(_badges.keySet());
    }

    @Override
    public ContextType getBoundContextType() {
        return ContextType.ROOT;
    }

    /**
     * Dated badges win over undated ones. An undated current latest is replaced by the next badge,
     * an undated candidate never replaces anything, and between dated badges the strictly later
     * time wins. With dates 100 and 50 plus one undated badge, the badge dated 100 is returned. An
     * empty map returns null.
     */
    public FetchBadges.Badge getLatestBadge() {
        FetchBadges.Badge latest = null;
        Collection<FetchBadges.Badge> values = _badges.values();

        for (FetchBadges.Badge badge : values) {
            if (latest == null ||
                    // Handle the case where the first badge does not have a date
                    (latest.getLastUpdated() == null ||
                    // A current badge without a date never replaces the latest badge;
                    // otherwise it replaces it when its date is later
                    (badge.getLastUpdated() != null &&
                    (latest.getLastUpdated().getTime() < badge.getLastUpdated().getTime())))) {
                latest = badge;
            }
        }

        return latest;
    }

    public final void setBadge(FetchBadges.Badge badge) {
        this.setBadge(badge, null, false);
    }

    public final void setBadge(FetchBadges.Badge badge,boolean silent) {
        this.setBadge(badge, null, silent);
    }

    /**
     * context is passed on as the listener to skip, so the caller that made the change is not
     * notified of it. badge must be non-null, because its activity name is used as the key.
     */
    public final void setBadge(FetchBadges.Badge badge, BadgeManager.BadgeListener context, boolean silent) {
        _badges.put(badge.getActivity(), badge);
        if (!silent)
            BadgeManager.getInstance().notifyBadgeChanged(badge, context);
    }
}
