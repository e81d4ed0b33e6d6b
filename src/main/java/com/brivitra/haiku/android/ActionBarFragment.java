/*
 * Shows a custom title view in the host activity's support action bar only between onStart and
 * onStop, and passes taps on it to a parent that implements ActionClickListener. The title and
 * action state come from the arguments bundle in onCreate and can be changed later through
 * setTitleText and setActionEnabled. Each change goes through updateActionBarViews, which does
 * nothing unless the custom view is installed. The Factory looks the fragment up by tag in the
 * host's child fragment manager and adds a new view-less one only when none is found, so repeated
 * calls return the existing instance.
 */
package com.brivitra.haiku.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.HashMap;

/**
 * A Fragment which adds and controls a custom title view in the host activity's action bar.
 *
 * The displayed title is changed by calling `setTitleText` on the fragment. The change is shown
 * immediately while the fragment is started.
 */
public final class ActionBarFragment extends HaikuFragment<Object, Object> {

    /**
     * Implemented by the host fragment, as the Factory's type bound requires, and looked up in
     * onCreate; onActionClick runs only while the action is enabled.
     */
    public interface ActionClickListener {
        void onActionClick();
    }

    // Well-known keys to be used with the arguments bundle associated with this fragment.
    private static final class Arguments {
        /**
         * Bundle keys written by Factory.createArguments and read back in onCreate. A missing
         * title key gives an empty title; a missing action key in a non-null bundle gives false.
         */
        private static final String titleString   = "TitleString";
        private static final String enableAction  = "EnableAction";
    }

    /**
     * Shared factory with no state; its private constructor makes this the only instance.
     */
    public static final Factory factory = new Factory();

    /**
     * Also the tag under which the fragment is added and found, so it must not clash with other
     * child fragments of the host.
     */
    private static final String TAG = ActionBarFragment.class.getName();

    /**
     * Set in onCreate and cleared in onDestroy; while null, taps are ignored.
     */
    private ActionClickListener actionListener;
    private boolean actionEnabled;

    /**
     * True only while this fragment's custom view is installed in the action bar. It stops attach
     * and detach from running twice and makes updates before onStart no-ops, which is why
     * attachActionBar ends by calling updateActionBarViews to show the stored title.
     */
    private boolean actionBarActive;
    private CharSequence title;

    private HashMap viewCache;

    /**
     * Starts enabled; onCreate then overwrites it from the arguments.
     */
    public ActionBarFragment() {
        actionEnabled = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);

        // May be null, in which case the click listener skips the callback.
        actionListener = FragmentUtils.findCallback(this, ActionClickListener.class);

        Bundle args = getArguments();
        // These setters run before onStart, so actionBarActive is still false and they only store
        // the values.
        setTitleText(args != null ? args.getCharSequence(Arguments.titleString, "") : "");
        // With no arguments at all the action defaults to enabled.
        setActionEnabled(args != null ? args.getBoolean(Arguments.enableAction) : true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        actionListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Installs the custom view each time the fragment starts, so it belongs to the action bar
        // only while the fragment is started.
        attachActionBar();
    }

    @Override
    public void onStop() {
        super.onStop();

        detachActionBar();
    }

    /**
     * Keeps the title even when not attached; it is shown now if attached, otherwise on the next
     * attach.
     */
    public void setTitleText(@NonNull CharSequence newTitle) {
        this.title = newTitle;
        updateActionBarViews();
    }

    public boolean isActionEnabled() { return actionEnabled; }

    public void setActionEnabled(boolean enabled) {
        actionEnabled = enabled;
        updateActionBarViews();
    }

    /**
     * Installs the custom layout, hooks up the shared click listener and hides the standard title.
     * With no activity or action bar it returns before setting actionBarActive, so the next
     * onStart tries again.
     */
    private void attachActionBar() {
        if (actionBarActive) {
            return;
        }

        AppCompatActivity hostActivity = getHaikuActivity();
        if (hostActivity == null) {
            return;
        }
        ActionBar actionBar = hostActivity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        actionBarActive = true;

        actionBar.setCustomView(Layouts.actionBar);
        actionBar.getCustomView().setOnClickListener(actionClickListener);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        updateActionBarViews();
    }

    /**
     * Undoes attachActionBar: the listener is removed before the custom view is dropped, and the
     * standard title is shown again. If the activity or action bar is gone, actionBarActive stays
     * true.
     */
    private void detachActionBar() {
        if (!actionBarActive) {
            return;
        }

        AppCompatActivity hostActivity = getHaikuActivity();
        if (hostActivity == null) {
            return;
        }
        ActionBar actionBar = hostActivity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        actionBarActive = false;

        actionBar.getCustomView().setOnClickListener(null);
        actionBar.setCustomView(null);

        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void updateActionBarViews() {
        if (!actionBarActive) {
            return;
        }

        AppCompatActivity hostActivity = getHaikuActivity();
        if (hostActivity == null) {
            return;
        }
        ActionBar actionBar = hostActivity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        View view = actionBar.getCustomView();
        if (view != null) {
            TextView title = (TextView) view.findViewById(ViewIds.actionTitle);
            if (title != null) {
                title.setText(this.title);
            }
        }

        ImageView icon = (ImageView) actionBar.getCustomView().findViewById(ViewIds.actionIcon);
        if (icon != null) {
            // The icon shows only when there is a title and the action is enabled. For example, an
            // empty title with the action enabled still hides it.
            icon.setVisibility(
                    (TextUtils.isEmpty(title) || !actionEnabled) ? View.GONE : View.VISIBLE);
        }

        View action = actionBar.getCustomView();
        // Disabling the action also makes the whole custom view non-clickable; onClick still
        // checks isActionEnabled at tap time.
        action.setClickable(actionEnabled);
    }

    /**
     * A single listener instance, set in attachActionBar and cleared in detachActionBar.
     */
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isActionEnabled() && actionListener != null) {
                actionListener.onActionClick();
            }
        }
    };

    public static final class Factory {

        private Factory() {}

        /**
         * Reuses a fragment already under the tag only if it is an ActionBarFragment; otherwise it
         * creates one with the given arguments. The title and enableAction values are applied only
         * on creation, so an existing instance keeps its current values.
         */
        public <F extends Fragment & ActionClickListener> ActionBarFragment getOrCreate(
                @NonNull F hostFragment, @NonNull CharSequence title, boolean enableAction) {
            Fragment existingFragment =
                    hostFragment.getChildFragmentManager().findFragmentByTag(ActionBarFragment.getFragmentTag());
            ActionBarFragment actionBarFragment = existingFragment instanceof ActionBarFragment
                    ? (ActionBarFragment) existingFragment : null;

            if (actionBarFragment == null) {
                actionBarFragment = new ActionBarFragment();
                actionBarFragment.setArguments(createArguments(title, enableAction));

                FragmentTransaction transaction = hostFragment.getChildFragmentManager().beginTransaction();
                transaction.add(actionBarFragment, ActionBarFragment.getFragmentTag());
                // commit() schedules the add rather than running it, so the returned fragment is
                // not yet created or started when this method returns.
                transaction.commit();
            }

            return actionBarFragment;
        }

        private Bundle createArguments(final CharSequence title, final boolean enableAction) {
            Bundle args = new Bundle();
            args.putCharSequence(Arguments.titleString, title);
            args.putBoolean(Arguments.enableAction, enableAction);

            return args;
        }
    }

    /**
     * Starts with an empty title and the action enabled.
     */
    public static <F extends Fragment & ActionClickListener> ActionBarFragment newInstance(F hostFragment) {
        return factory.getOrCreate(hostFragment, "", true);
    }

    public static <F extends Fragment & ActionClickListener> ActionBarFragment newInstanceWithTitle(
            F hostFragment, CharSequence title) {
        return factory.getOrCreate(hostFragment, title, true);
    }

    public static String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
