package com.brivitra.haiku.android.infrastructure.activities.notificationworker;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.notifications.badgemanager.Badges;
import com.brivitra.haiku.android.notifications.badgemanager.BadgeManager;
import com.brivitra.haiku.android.notifications.badgemanager.command.FetchBadges.Badge;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.RoverCheck;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import java.util.Date;

public class NotificationIndicatorFragment extends HaikuFragment implements BadgeManager.BadgeListener {
    public static String TAG = NotificationIndicatorFragment.class.getCanonicalName();
    private BadgeManager badgeManager = BadgeManager.getInstance();

    private boolean indicatorCleared;
    private NotificationBadgeDrawable badgeDrawable;
    private Drawable countDrawable;


    /**
     * An existing fragment is removed before being re-added under TAG, so the manager holds at
     * most one per activity. Either way its badge drawable is rebuilt for this activity.
     */
    public static NotificationIndicatorFragment attachTo(HaikuActivity activity) {
        NotificationIndicatorFragment fragment = findFragment(activity);
        if(fragment == null) {
            //create a new fragment
             fragment = newInstance(activity);
        } else {
            //Remove the fragment immediately so that it can be added again.
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitNow();

        }
        // attach to activity
        fragment.initBadgeDrawable(activity);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, TAG);
        transaction.commitNow();

        return fragment;
    }

    public static NotificationIndicatorFragment findFragment(HaikuActivity activity) {
        return (NotificationIndicatorFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private static NotificationIndicatorFragment newInstance(Context context) {
        Bundle bundle = new Bundle();

        return (NotificationIndicatorFragment) FragmentUtils.instantiateFragment(
                context, NotificationIndicatorFragment.class.getName(), bundle);
    }

    public void updateBadgeIcon() {

        if (!RoverCheck.isRover()) {
            return;
        }

        if(getHaikuActivity() == null) {
            return;
        }

        // The branches below set badgeDrawable to null, so it is rebuilt here on a later call.
        if(badgeDrawable == null) {
            initBadgeDrawable(getHaikuActivity());
        }

        Drawable selectedDrawable = null;

        //There are badges updated since the last check and the indicator is not suppressed
        if(hasUnseenBadges() && !getHaikuActivity().isBadgeIndicatorSuppressed()) {
            //The activity does not use the badge indicator
            if(!getHaikuActivity().usesBadgeIndicator()) {
                // applyBadgeState must run before badgeDrawable is nulled, because it calls
                // setAnimating on it even when passed false.
                applyBadgeState(false);
                badgeDrawable = null;
                if(countDrawable == null)
                    countDrawable = createCountDrawable(getContext(), true);

                selectedDrawable = countDrawable;
            } else {
                //The activity uses the badge indicator
                boolean showIcon = (countUnreadBadges() > 0);
                badgeDrawable.setIconShown(showIcon);
                // Animates only if the drawer has not been opened since the last unseen badge
                // arrived.
                applyBadgeState(!indicatorCleared);

                selectedDrawable = badgeDrawable;
            }
        } else {
            //No unseen badges, or the indicator is suppressed
            //The activity does not use the badge indicator
            if (!getHaikuActivity().usesBadgeIndicator()) {

                if(countDrawable == null)
                    countDrawable = createCountDrawable(getContext(), true);

                applyBadgeState(false);
                badgeDrawable = null;
                selectedDrawable = countDrawable;
            } else {
                //The activity uses the badge indicator
                boolean showIcon = (countUnreadBadges() > 0);
                badgeDrawable.setIconShown(showIcon);
                applyBadgeState(false);

                selectedDrawable = badgeDrawable;
            }
        }

        if(getHaikuActivity().getSupportActionBar() != null) {
            getHaikuActivity().getSupportActionBar().setHomeAsUpIndicator(selectedDrawable);
        }
    }

    @Override
    public void onBadgesRefreshed() {
        // A newly unseen badge re-arms the animation that opening the drawer cleared. Without
        // unseen badges the cleared flag stays as it was.
        if(hasUnseenBadges()) {
            indicatorCleared = false;
        }
        updateBadgeIcon();
    }

    @Override
    public void onBadgeChanged(Badge badge) {
        if(hasUnseenBadges()) {
            indicatorCleared = false;
        }
        updateBadgeIcon();
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        badgeManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // updateLayout hides the badge and stops the animator set. The set would otherwise keep
        // restarting itself while the animating flag is set.
        if(badgeDrawable != null)
            badgeDrawable.updateLayout();
    }

    @Override
    public void onDrawerClosed() {
        super.onDrawerClosed();
        updateBadgeIcon();
    }

    @Override
    public void onDrawerOpened() {
        super.onDrawerOpened();
        // Stops the animation until another unseen badge arrives. The last checked time is not
        // changed here.
        indicatorCleared = true;
        updateBadgeIcon();
    }

    @Override
    public void onSaveInstanceStateSecure(Bundle outState) {
        // Pairs with addListener in onCreateSecure. Once state is saved, badge callbacks no longer
        // reach this fragment.
        badgeManager.removeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        updateBadgeIcon();
    }

    /**
     * Returns 0 when no badges are available.
     */
    private int countUnreadBadges() {
        int count = 0;

        Badges badges = BadgeManager.getBadges((getEpicContext()));
        if (badges == null)
            return count;

        for (String key : badges.getBadgeKeys()) {
            Badge badge = badges.getBadge(key);
            String valueString = badge.getValue();
            // Each value must parse as an integer, or NumberFormatException is thrown. This counts
            // badges with a positive value rather than summing them: values 3, 0 and 5 give 2.
            int badgeValue = Integer.parseInt(valueString);
            if (badgeValue > 0) {
                count++;
            }
        }

        return count;
    }

    private NotificationIndicatorLastCheckedTime getLastCheckedTimeHolder() {
        return getEpicSettings().sharedObject(NotificationIndicatorLastCheckedTime.class);
    }

    private boolean hasUnseenBadges() {
        Badges badges = BadgeManager.getBadges(getEpicContext());
        if (badges == null)
            return false;

        for (String key : badges.getBadgeKeys()) {
            Badge badge = badges.getBadge(key);
            //If lastCheckedTime has seen this badge's value, then no need to show a unique badge icon
            Date lastCheckedTime = getLastCheckedTimeHolder().getLastCheckedTime();
            Date badgeLastUpdatedTime = (badge == null) ? null : badge.getLastUpdated();
            // A badge is unseen only when its update time is strictly later than the last checked
            // time. Equal times count as seen, which matches storing the latest badge's own time.
            // With no checked time, any dated badge qualifies.
            if (badgeLastUpdatedTime != null && (lastCheckedTime == null || badgeLastUpdatedTime.getTime() > lastCheckedTime.getTime())) {
                return true;
            }
        }

        return false;
    }

    private static DrawerArrowDrawable createCountDrawable(Context context, boolean show) {
        DrawerArrowDrawable countDrawable = new DrawerArrowDrawable(context);

        countDrawable.setColor(-1);
        if (show) {
            countDrawable.setProgress(1.0f);
        } else {
            countDrawable.setProgress(0.0f);
        }
        countDrawable.setDirection(2);

        return countDrawable;
    }

    public void initBadgeDrawable(Context context) {
        badgeDrawable = NotificationBadgeDrawable.create(context);
    }

    private void applyBadgeState(boolean isAction) {
        //Animating always starts with the icon shown.
        if(isAction) {
            badgeDrawable.setIconShown(true);
        }

        Activity activity = requireActivity();
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // isPowerSaveMode exists only from API 21. In power save mode the icon is still forced
        // visible when isAction is true; only the animation state is left alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode()) {
            //Leave the animation state unchanged while power saving is on.
        } else {
            badgeDrawable.setAnimating(isAction);
        }
    }
}
