/*
 * Keeps a process-wide registry of badge listeners and starts the background badge fetch.
 * Listeners are held through weak references, so registering one does not keep it alive. Entries
 * whose referent has been collected are dropped before each broadcast. refreshBadges and
 * startBadgeService hand a Badges subclass to BadgeManagerService. After badges are stored, the
 * service and Badges.setBadge call back into the singleton to broadcast notifyRefresh or
 * notifyBadgeChanged.
 */
package com.brivitra.haiku.android.notifications.badgemanager;

import android.content.Context;
import android.content.Intent;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.notifications.badgemanager.command.FetchBadges;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class BadgeManager {

    private static BadgeManager instance;

    private BadgeManager() { }

    private ArrayList<WeakReference<BadgeListener>> listeners = new ArrayList<>();

    /**
     * Created lazily on the first call and reused after that.
     */
    public static BadgeManager getInstance() {
        if (instance == null) instance = new BadgeManager();
        return instance;
    }


    private void pruneListeners() {
        for (Iterator<WeakReference<BadgeListener>> iterator = listeners.iterator(); iterator.hasNext();) {
            WeakReference<BadgeListener> listener = iterator.next();
            if (listener != null && listener.get() == null)
                iterator.remove();
        }
    }

    /**
     * Matches on the identity of the referent rather than equals, so the same object is found but
     * an equal copy is not. A null listener never matches.
     */
    private WeakReference<BadgeListener> findListenerRef(BadgeListener badgeListener) {
        if (badgeListener == null) return null;
        for (WeakReference<BadgeListener> listener : listeners) {
            if (listener.get() == badgeListener) return listener;
        }

        return null;
    }

    /**
     * Returns the base Badges shared object held by the settings, or null when no settings are
     * given.
     */
    public static Badges getBadges(EpicSettings epicSettings){
        if(epicSettings == null) return null;
        return epicSettings.sharedObject(Badges.class);
    }

    public static void refreshBadges(Context context) {
        // Start the service that fetches the badges
        BadgeManager.startBadgeService(context, Badges.class);
    }

    ///Starts the badge service that runs in the background and will start the
    /// requests, this is a general service and can support any type of badges
    /// using the supplied badge class
    public static void startBadgeService(Context context, Class<? extends Badges> badgesClass){
        if(context == null) return;
        // Create an intent to send to service indicating to begin gathering badges
        Intent intent = BadgeManagerService.createIntent(context, badgesClass);
        BadgeManagerService.enqueueWork(context, intent);
    }

    public void addListener(BadgeListener listener) {
        // Registering the same object twice has no effect because of the identity lookup.
        if (findListenerRef(listener) == null) listeners.add(new WeakReference<>(listener));
    }

    /**
     * Every live listener except currentContext receives the badge, so the caller that changed a
     * badge is not told about its own change. Passing null notifies every live listener.
     */
    public void notifyBadgeChanged(FetchBadges.Badge badge, BadgeListener currentContext) {
        pruneListeners();
        for (WeakReference<BadgeListener> listener : listeners) {
            if (listener.get() == null) continue;
            if (currentContext == listener.get()) continue; // don't notify this context
            listener.get().onBadgeChanged(badge);
        }
    }


    public void notifyRefresh() {
        pruneListeners();
        for (WeakReference<BadgeListener> listener : listeners) {
            if (listener.get() == null) continue;
            listener.get().onBadgesRefreshed();
        }
    }

    public void removeListener(BadgeListener listener) {
        WeakReference<BadgeListener> reference = findListenerRef(listener);
        if (reference != null) listeners.remove(reference);
    }

    public interface BadgeListener {
        void onBadgeChanged(FetchBadges.Badge badge);
        void onBadgesRefreshed();
    }

}
