/*
 * Replaces LinkMovementMethod's touch handling so a LongPressableSpan gets either a click or a
 * long press from one touch. A down event records the position, resets the per-touch flags and
 * posts a delayed check for the long-press timeout. Move events add to the total travel. An up
 * event calls onClick on the span under the finger, but only if no long press fired, the touch was
 * not cancelled and travel stayed under the touch slop. getInstance hands out one shared instance,
 * so its fields describe the single touch in progress across every TextView that uses it.
 */
package com.brivitra.clinical.securechat.links;

import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class LongPressLinkMovementMethod extends LinkMovementMethod {
    private boolean touchEnded;
    private float lastX;
    private float lastY;
    /**
     * Summed absolute movement per axis since the down event, not net displacement: moving 10 px
     * right and then 10 px back adds 20.
     */
    private float totalDeltaX;
    private float totalDeltaY;
    private boolean longPressFired;
    private boolean touchCancelled;
    /**
     * Incremented on each down event, so a delayed long-press check from an earlier touch sees a
     * newer number and does nothing.
     */
    private int touchGeneration;

    /**
     * Runs when the long-press timeout elapses and uses the span found at the down position.
     * Setting longPressFired makes the following up event produce no click.
     */
    private void triggerLongPress(final TextView widget, final LongPressableSpan span) {
        if (widget.getContext() == null) {
            return;
        }

        if (span == null) {
            return;
        }

        // In case link was tapped then finger was moved, don't fire callback
        final float scaledTouchSlop = ViewConfiguration.get(widget.getContext()).getScaledTouchSlop();
        // Runs from the delayed post, which is never cancelled; these flags suppress it
        // after release, cancel or movement.
        if (touchEnded || touchCancelled || totalDeltaX >= scaledTouchSlop || totalDeltaY >= scaledTouchSlop) {
            return;
        }

        longPressFired = true;
        span.onLongPress(widget);
    }

    /**
     * Converts view coordinates to a character offset and returns the first LongPressableSpan
     * touching that offset, or null if there is none.
     */
    private LongPressableSpan findSpanAt(float x, float y, TextView widget, Spannable text) {
        // We need to do the same adjustments TextView.onTouchEvent does to the xy
        // coordinates for Layout.getOffsetForHorizontal to give accurate results.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        final Layout layout = widget.getLayout();
        int line = layout.getLineForVertical((int) y);
        int off = layout.getOffsetForHorizontal(line, x);

        LongPressableSpan[] links = text.getSpans(off, off, LongPressableSpan.class);
        if (links.length > 0) {
            return links[0];
        }

        return null;
    }

    private void onTouchDown(final TextView widget, final Spannable buffer, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        lastX = x;
        lastY = y;

        touchEnded = false;
        longPressFired = false;
        touchCancelled = false;

        totalDeltaX = 0.0f;
        totalDeltaY = 0.0f;

        final LongPressableSpan span = findSpanAt(x, y, widget, buffer);
        final int generation = ++touchGeneration;

        // The no-argument Handler is bound to the calling thread's Looper, so the check runs on
        // the thread that delivers touch events. Example: down, up after 100 ms, then down again;
        // the first runnable sees generation 1 against 2 and skips.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                if (generation == touchGeneration) {
                    triggerLongPress(widget, span);
                }
            }
        }, ViewConfiguration.getLongPressTimeout());
    }

    private void onTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        totalDeltaX += Math.abs(lastX - x);
        totalDeltaY += Math.abs(lastY - y);

        lastX = x;
        lastY = y;
    }

    private void onTouchUp(final TextView widget, final Spannable buffer, MotionEvent event) {
        touchEnded = true;

        float x = event.getX();
        float y = event.getY();

        // The last segment of movement before release also counts toward the slop check.
        totalDeltaX += Math.abs(lastX - x);
        totalDeltaY += Math.abs(lastY - y);

        // Don't fire a click if a long press already fired or the touch was cancelled
        if (longPressFired || touchCancelled || widget.getContext() == null) {
            return;
        }

        final float scaledTouchSlop =
            ViewConfiguration.get(widget.getContext()).getScaledTouchSlop();
        // Example: with a slop of 16 px, x moves of 10 and 8 px sum to 18, so no click fires. The
        // click target is looked up at the release position, not the down position.
        if (totalDeltaX < scaledTouchSlop && totalDeltaY < scaledTouchSlop) {
            ClickableSpan span = findSpanAt(x, y, widget, buffer);
            if (span != null) {
                span.onClick(widget);
            }
        }
    }

    /**
     * Creates the single shared instance on the first call.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LongPressLinkMovementMethod();
        }
        return instance;
    }

    private static LongPressLinkMovementMethod instance;

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, MotionEvent event)
    {
        // Consumes every event and never calls the superclass, so clicks come only from onTouchUp;
        // other actions, such as pointer events, are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(widget, buffer, event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(widget, buffer, event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only sets the flag; the pending long-press check and the next up event both see
                // it and do nothing.
                touchCancelled = true;
                break;
        }

        return true;
    }
}
