/*
 * Shows notification banners one at a time as a dialog fragment tagged "banner fragment" on the
 * current activity, and queues the rest. enqueueBanner shows a banner at once when none is
 * current. Otherwise it queues the banner, folds it into a count banner already on screen, or
 * dismisses a current banner that has been up long enough. When a fragment is dismissed it calls
 * onBannerDismissed, and showNextBanner then feeds the next queued item back through
 * enqueueBanner. Each shown banner gets a background BannerTimerTask that decides when to dismiss
 * it, reading the queue and currentBanner under the queue lock.
 */
package com.brivitra.pushnotifications.banner;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.platform.Platform2;

import com.brivitra.android.ComponentLifecycleCallbacks;
import com.brivitra.communication.ClientType;
import com.brivitra.core.GenericCategory;
import com.brivitra.pushnotifications.NotificationUtils;
import com.brivitra.pushnotifications.Priority;
import com.brivitra.pushnotifications.sounds.SoundRequest;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;

public class BannerManager {

    private static BannerManager instance;
    /**
     * Banners waiting to be shown, in arrival order. Reads and changes synchronize on this object.
     */
    private final Queue<NotificationItem> queue;
    private BannerTimerTask timerTask;
    /**
     * The banner on screen, or null after showNextBanner until showBanner sets it. Its id ties
     * timer tasks and dismiss callbacks to the right banner.
     */
    private NotificationItem currentBanner;

    private BannerManager() {
        queue = new LinkedList<>();
    }

    /**
     * Runs on the timer thread. Returns true only if the banner with this id is still current and
     * another banner is waiting. With requireHigh, the waiting banner must also have a priority
     * that compares not below the current one.
     */
    private boolean isNextReady(int id, boolean requireHigh) {

        synchronized (queue) {

            if (currentBanner == null || currentBanner.getId() != id) {
                return false;
            }

            NotificationItem next = queue.peek();

            if (next != null) {
                if (requireHigh) {
                    return next.getPriority().compareTo(currentBanner.getPriority()) >= 0;
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Hides the dialog first so it disappears at once, then dismisses the fragment while allowing
     * state loss, so the call does not fail after the activity has saved its state.
     */
    private void dismissCurrent() {

        BaseBannerFragment fragment = getCurrentFragment();

        if (fragment != null) {
            if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
                fragment.getDialog().hide();
            }

            if (fragment.isAdded()) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Looks up the banner by its tag in the activity from NotificationUtils.getEpicActivity.
     * Returns null when there is no activity or no banner fragment.
     */
    private BaseBannerFragment getCurrentFragment() {
        FragmentActivity activity = NotificationUtils.getEpicActivity(null);

        if (activity == null) {
            return null;
        }

        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment existingFragment = manager.findFragmentByTag("banner fragment");

        return (BaseBannerFragment) existingFragment;
    }

    /**
     * Items in the grouped category get the count banner; every other item gets the single
     * notification banner.
     */
    private static String getFragmentClassName(NotificationItem item) {
        if (item.getCategory().equals(GroupedNotification.groupedCategory)) {
            return CountBannerFragment.class.getCanonicalName();
        }
        return NotificationBannerFragment.class.getCanonicalName();
    }

    /**
     * Called from showNextBanner with the queue lock held and at least 3 items queued. It empties
     * the queue into a copy and sorts it so the larger Priority id comes first: the comparator
     * returns rhs minus lhs, so ids 3 and 1 put 3 first. A missing priority counts as Normal. The
     * front item supplies the priority, tag, vibrate flag and sound flag for one
     * GroupedNotification with the given count. Sound types are collected inside the comparator.
     * With one distinct type the front's own sound is used, otherwise its alert sound.
     */
    private GroupedNotification collapseQueue(int count) {

        LinkedList<NotificationItem> sortedQueue = new LinkedList<NotificationItem>(queue);

        queue.clear();

        final HashSet<SoundRequest.SoundId> sounds = new HashSet<>();

        Collections.sort(sortedQueue, new Comparator<NotificationItem>() {
            @Override
            public int compare(NotificationItem lhs, NotificationItem rhs) {
                sounds.add(lhs.getPayload().getSoundType());
                sounds.add(rhs.getPayload().getSoundType());

                Priority lhsPriority = Priority.Normal;
                Priority rhsPriority = Priority.Normal;

                if (lhs.getNotification().getPriority() != null) {
                    lhsPriority = Priority.getPriority(lhs.getNotification().getPriority().getValue());
                }

                if (rhs.getNotification().getPriority() != null) {
                    rhsPriority = Priority.getPriority(rhs.getNotification().getPriority().getValue());
                }

                return rhsPriority.getID() - lhsPriority.getID();
            }
        });

        NotificationItem front = sortedQueue.peek();

        GenericCategory priority = front.getNotification().getPriority();

        boolean playSound = front.getPayload().isSoundsEnabled();
        boolean vibrate = front.getPayload().isSoundEffectsOn();

        SoundRequest.SoundId id = null;

        if (playSound) {
            SoundRequest.SoundId file;
            if (sounds.size() == 1) {
                file = front.getPayload().getSoundType();
            } else {
                file = front.getPayload().getSoundAlertType();
            }

            id = file;
        }

        return GroupedNotification.create(count, priority, front.getTag(), id, vibrate, playSound);
    }

    public static BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }

        return instance;

    }

    /**
     * Loads the login activity class for this client type by reflection. If the class is absent it
     * logs and returns null, and showBanner then shows nothing.
     */
    private static Class getLoginActivityClass() {
        try {
            if (isRoverEnvironment()) {
                return Class.forName("com.brivitra.rover.authentication.RoverLoginActivity");
            }

            return Class.forName("com.brivitra.haiku.android.HaikuLoginActivity");

        } catch (ClassNotFoundException e) {
            Log.w(BannerManager.class.getName(), "Login activity class not found:" + e.toString());
            return null;
        }
    }

    private static boolean isRoverEnvironment() {
        return Platform2.getAppInfo().getClientType() == ClientType.Rover.value();
    }

    /**
     * Cancels the running timer, clears currentBanner, then takes from the queue. A high-priority
     * head is shown alone. Otherwise 1 or 2 waiting banners are shown one at a time, and 3 or more
     * collapse into one count banner; for example, 4 queued normal items become one banner with
     * count 4. Because currentBanner is now null, enqueueBanner goes straight to showBanner.
     */
    private void showNextBanner() {

        if (timerTask != null) {
            timerTask.cancel(true);
            timerTask = null;
        }

        currentBanner = null;

        synchronized (queue) {
            if (!queue.isEmpty()) {
                int size = queue.size();

                NotificationItem next = queue.peek();

                boolean priority =
                        next != null &&
                                NotificationItem.isHigh(next)
                ;

                enqueueBanner(
                        priority ? queue.remove() :
                                (size < 3 ? queue.remove() : collapseQueue(size))
                );
            }

        }
    }

    /**
     * Decides whether a newly queued banner may replace the current one. Time is measured from the
     * date stamped in showBanner: more than 5000 ms when the new banner is high priority, more
     * than 8000 ms otherwise. With no current banner it returns true.
     */
    private boolean isDisplayExpired(NotificationItem banner) {

        if (this.currentBanner == null) {
            return true;
        }

        long time = new Date().getTime();

        long current = currentBanner.getDate().getTime();

        if (NotificationItem.isHigh(banner) && time - current > 5000) {
            return true;
        }

        return !NotificationItem.isHigh(banner) && time - current > 8000;
    }

    /**
     * Returns early when there is no activity, the login class cannot be loaded, or the activity
     * is the login screen. In the background the fragment is built but not shown, currentBanner
     * stays null and the banner is not queued.
     */
    private void showBanner(NotificationItem banner) {

        FragmentActivity activity = NotificationUtils.getEpicActivity(null);

        if (activity == null) {
            return;
        }

        Class loginActivityClass = getLoginActivityClass();

        if (loginActivityClass == null) {
            return;
        }

        // should not show banner on login activity
        boolean isLoginActivity = loginActivityClass.isInstance(activity);

        if (isLoginActivity) {
            return;
        }

        FragmentManager manager = activity.getSupportFragmentManager();

        if (manager == null) {
            return;
        }

        Bundle args = BaseBannerFragment.createArgsBundle(banner);

        BaseBannerFragment fragment =
                (BaseBannerFragment) Fragment.instantiate(activity,
                        getFragmentClassName(banner),
                        args);

        // The date is stamped here so that isDisplayExpired measures from the moment the banner
        // actually appeared.
        if (ComponentLifecycleCallbacks.getInstance().isInForeground()) {
            banner.setDate(new Date());
            currentBanner = banner;
            fragment.show(manager, "banner fragment");
            startTimer(currentBanner);
        }
    }

    /**
     * Replaces any running timer. A high-priority banner is checked at 5400 ms and 8400 ms and is
     * dismissed by 1,800,000 ms at the latest. Any other banner is dismissed at 5400 ms.
     */
    private void startTimer(NotificationItem currentBanner) {

        if (this.timerTask != null) {
            timerTask.cancel(true);
            timerTask = null;
        }

        if (NotificationItem.isHigh(currentBanner)) {
            timerTask = new BannerTimerTask(currentBanner.getId(),
                    5400, 5400 + 3000, 1800000);
        } else {
            timerTask = new BannerTimerTask(currentBanner.getId(), 5400);
        }

        timerTask.execute();
    }

    public void dismissBanner() {
        dismissCurrent();
    }

    /**
     * Ignores dismissals of any fragment other than the current banner, matched by id, so a stale
     * fragment cannot advance the queue.
     */
    public void onBannerDismissed(BaseBannerFragment fragment) {

        if (this.currentBanner == null || fragment.getUUId() != this.currentBanner.getId()) {
            return;
        }

        showNextBanner();
    }

    public void enqueueBanner(NotificationItem banner) {
        //The current banner will be null if it was not displayed yet.
        if (this.currentBanner == null) {
            showBanner(banner);
        } else {

            synchronized (queue) {
                BaseBannerFragment current = getCurrentFragment();
                NotificationItem notification;

                // A banner that is not high priority is merged into a count banner that is already showing.
                if (!NotificationItem.isHigh(banner) && current instanceof CountBannerFragment &&
                        (notification = this.currentBanner) instanceof GroupedNotification) {

                    GroupedNotification group = (GroupedNotification) notification;

                    // Passes the number of queued items plus this banner to addCount and shows the
                    // result as the count. The queue is cleared below because those items are now
                    // part of the count.
                    int count = group.addCount(this.queue.size() + 1);

                    GroupedNotification nextGroupedNotification = group;

                    Priority bannerPriority;

                    if (banner.getNotification() != null && banner.getNotification().getPriority() != null) {

                        Priority expectedPriority = Priority.getPriority(
                                banner.getNotification().getPriority().getValue()
                        );

                        // The arriving banner's priority goes through updatePriority, and the
                        // result raises the fragment's priority. A banner without a priority
                        // leaves the group's own priority in place.
                        bannerPriority = nextGroupedNotification.updatePriority(expectedPriority);
                    } else {
                        bannerPriority = group.getPriority2();
                    }

                    CountBannerFragment fragment = (CountBannerFragment) current;

                    fragment.updateCount(count);
                    fragment.raisePriority(bannerPriority);

                    this.queue.clear();
                    // Restarts the timer so the updated count banner gets a full display period.
                    startTimer(nextGroupedNotification);
                } else {
                    this.queue.add(banner);

                    // The current banner is dismissed only once it has shown long enough. Its
                    // dismissal then reaches onBannerDismissed, which shows the queued banner.
                    if (this.isDisplayExpired(banner)) {
                        dismissCurrent();
                    }
                }
            }
        }
    }

    /**
     * Sleeps in up to three stages on a background thread and returns early once isNextReady
     * allows. Any normal finish, including an interrupted sleep, dismisses the current banner in
     * onPostExecute on the main thread. A task cancelled by startTimer or showNextBanner gets
     * onCancelled from AsyncTask instead, so it dismisses nothing.
     */
    private class BannerTimerTask extends AsyncTask<Void, Void, Void> {

        private final int bannerId;
        private final int firstDelay;
        private final int secondDelay;
        private final int totalDelay;

        private BannerTimerTask(int bannerId, int firstDelay) {
            this(bannerId, firstDelay, 0, 0);
        }

        private BannerTimerTask(int bannerId, int firstDelay, int secondDelay, int totalDelay) {
            this.bannerId = bannerId;
            this.firstDelay = firstDelay;
            this.secondDelay = secondDelay;
            this.totalDelay = totalDelay;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                Thread.sleep(firstDelay);

                if (isNextReady(bannerId, true)) {
                    return null;
                }

                // A high-priority banner sleeps 5400, then 3000, then 1,800,000 - 8400 =
                // 1,791,600 ms. A normal banner skips both deltas, which are not positive, so both
                // checks happen at 5400 ms.
                long delta = secondDelay - firstDelay;

                if (delta > 0) {
                    Thread.sleep(delta);
                }

                if (isNextReady(bannerId, false)) {
                    return null;
                }

                delta = totalDelay - secondDelay;

                if (delta > 0) {
                    Thread.sleep(delta);
                }
            } catch (InterruptedException ignored) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissCurrent();
        }
    }


}
