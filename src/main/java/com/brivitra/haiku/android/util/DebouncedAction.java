/*
 * Wraps an action so that taps and clicks pass through a Throttle before they run. DebouncedAction
 * submits its fixed Runnable on each tap. The nested abstract listener submits each clicked view
 * and hands it to onDebouncedClick.
 */
package com.brivitra.haiku.android.util;

import android.view.View;

import com.brivitra.android.debounce.Throttle;
import com.brivitra.haiku.android.mediacapture.InteractiveImageView;

/**
 * Runs an action on tap, ignoring repeats that come within the throttle interval.
 */
public class DebouncedAction implements InteractiveImageView.TapListener {

    /**
     * Each instance has its own throttle, so separate DebouncedActions never suppress each other's
     * taps.
     */
    private final Throttle<Runnable> throttle = new Throttle<>();
    private final Runnable action;

    /**
     * The same Runnable is submitted on every tap.
     */
    public DebouncedAction(Runnable action) {
        this.action = action;
    }

    @Override
    public void onTap() {
        throttle.submit(action, item -> {
            item.run();
            return true;
        });
    }

    /**
     * A click listener that passes on one click per throttle interval.
     */
    public abstract static class DebouncedClickListener implements View.OnClickListener {

        private final Throttle<View> throttle;

        /**
         * Gives this listener a throttle of its own.
         */
        public DebouncedClickListener() {
            this(new Throttle<View>());
        }

        /**
         * Passing one Throttle to several listeners makes them all submit to that same object.
         */
        public DebouncedClickListener(Throttle<View> throttle) {
            this.throttle = throttle;
        }

        @Override
        public void onClick(View v) {
            throttle.submit(v, view -> {
                onDebouncedClick(view);
                return true;
            });
        }

        /**
         * Receives the view that was submitted to the throttle.
         */
        public abstract void onDebouncedClick(View v);
    }
}
