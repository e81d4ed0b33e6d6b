/*
 * Holds, as a shared object bound to the root context, the time notification badges were last
 * checked. setLastCheckedTimeBasedOnBadges reads the badges through BadgeManager, takes the latest
 * badge's last-updated time, or the current time when there is no badge, and stores it in the
 * instance epicSettings returns for this class.
 */
package com.brivitra.haiku.android.infrastructure.activities.notificationworker;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.notifications.badgemanager.BadgeManager;
import com.brivitra.haiku.android.notifications.badgemanager.Badges;
import com.brivitra.haiku.android.notifications.badgemanager.command.FetchBadges.Badge;

import java.util.Date;

public class NotificationIndicatorLastCheckedTime extends SharedObject {
    /**
     * Null until a time is set, so getLastCheckedTime may return null.
     */
    private Date _lastCheckedTime = null;

    public static void setLastCheckedTimeBasedOnBadges(EpicSettings epicSettings) {
        // A null settings object leaves any stored time unchanged.
        if (epicSettings == null)
            return;

        Badges badges = BadgeManager.getBadges(epicSettings);
        Badge badge = badges.getLatestBadge();
        Date lastUpdated = (badge == null) ? new Date() : badge.getLastUpdated();

        NotificationIndicatorLastCheckedTime notificationIndicatorLastCheckedTime = epicSettings.sharedObject(NotificationIndicatorLastCheckedTime.class);
        notificationIndicatorLastCheckedTime.setLastCheckedTime(lastUpdated);
    }

    public NotificationIndicatorLastCheckedTime() {
        _lastCheckedTime = null;
    }

    @Override
    public ContextType getBoundContextType() {
        return ContextType.ROOT;
    }

    public Date getLastCheckedTime() {
        return _lastCheckedTime;
    }

    public void setLastCheckedTime(Date lastCheckedTime) {
        _lastCheckedTime = lastCheckedTime;
    }
}
