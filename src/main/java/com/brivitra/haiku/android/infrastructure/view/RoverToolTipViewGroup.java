/*
 * Wraps content in a frame that sees every touch before its children do. When a press lands on a
 * view tagged with non-empty tool tip text, a 500 ms timer starts. If the timer fires, the device
 * vibrates, the children get a cancel, and a ToolTipView child shows the text near the finger.
 * Until the finger lifts, events then go only to this group, and the tip follows whichever tagged
 * view is under the finger or hides. Tags are written through setTooltipText, and only when
 * RoverCheck.isRover() is true. A text change is applied in two passes: first a relayout, then
 * positioning from layoutListener once sizes are known.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.util.ViewUtils;

import java.util.ArrayList;

/**
 * A view container that shows tool tips for tagged child views after a long press.
 */
public class RoverToolTipViewGroup extends FrameLayout {
    /**
     * Finger travel allowed in pixels before a pending long press is dropped. It stays 50 until
     * any instance is inflated from XML; from then on it is 5 dp for every instance, because the
     * field is static.
     */
    private static float maxMoveX = 50;
    private static float maxMoveY = 50;
    private ToolTipView toolTip;
    private CharSequence currentText = "";
    /**
     * Runs after the tip has been laid out with new text. Setting currentText first makes the
     * repeated showToolTip call take the positioning branch, which uses the freshly measured
     * bubble size.
     */
    private View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            currentText = pendingText;
            showToolTip(pendingText, touchX, touchY);
        }
    };
    private CharSequence pendingText;
    /**
     * View-local touch point used to place the tip; the raw fields below hold the screen point of
     * the down for slop checks.
     */
    private float touchX;
    private float touchY;
    private float downRawX;
    private float downRawY;
    final Handler handler = new Handler();
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(30);
            longPressTriggered = true;
            // Dispatched straight to FrameLayout, so children drop any pressed or click state
            // without this class's own override handling the cancel.
            MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_CANCEL, 0, 0, 0);
            RoverToolTipViewGroup.super.dispatchTouchEvent(cancel);
            cancel.recycle();

            if (targetView != null) {
                // targetView comes from the last findTouchTarget hit test, and touchX and touchY
                // are the latest point that stayed within slop.
                showToolTip((CharSequence) targetView.getTag(StringIds.toolTipTag) , touchX, touchY);
            }
        }
    };
    private boolean longPressTriggered;
    /**
     * Set when showToolTipForView hits a view tagged with an empty string, so the enclosing calls
     * stop searching and report no tip.
     */
    private boolean emptyTagHit;
    private View targetView;

    public static final class Wrapper {
        private final Context context;

        public Wrapper(Context context) {
            this.context = context;
        }

        /**
         * Content is stretched to fill the wrapper; the tip is added later as a second child, on
         * its first show.
         */
        public RoverToolTipViewGroup wrap(View view) {
            RoverToolTipViewGroup wrapper = new RoverToolTipViewGroup(context);

            int matchParent = FrameLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(new FrameLayout.LayoutParams(matchParent, matchParent));
            wrapper.addView(view);

            return wrapper;
        }
    }

    public RoverToolTipViewGroup(Context context) {
        super(context);
    }

    public RoverToolTipViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the view's content description as its tip text.
     */
    public static void applyContentDescription(View view) {
        CharSequence contentDescription =  view.getContentDescription();
        setTooltipText(view, contentDescription);
    }

    public static void setTooltipText(View view, CharSequence tooltipText) {
        if (RoverCheck.isRover()) {
            view.setTag(StringIds.toolTipTag, tooltipText);
        }
    }

    /**
     * Returns children in rising order of elevation. It returns null before Lollipop, where getZ
     * does not exist, or when there are fewer than two children or none is elevated; callers then
     * fall back to child index order. The insertion sort moves a child left only past strictly
     * higher z, so ties keep index order: z values 2, 0, 1 come out as 0, 1, 2. Callers walk from
     * the end, so the highest view is tried first.
     */
    private ArrayList<View> getChildrenSortedByZ(ViewGroup group) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        int childCount = group.getChildCount();
        ArrayList<View> sortedList = null;
        if (childCount > 1 && hasElevatedChild(group)) {
            sortedList = new ArrayList<View>(childCount);
            sortedList.ensureCapacity(childCount);
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                float z = child.getZ();
                int j = i;
                while (j > 0 && sortedList.get(j - 1).getZ() > z) {
                    j--;
                }
                sortedList.add(j, child);
            }
        }

        return sortedList;
    }

    /**
     * Hit test in screen coordinates for the phase before the long press. Children are tried front
     * to back, and the first one that reports found wins; otherwise this view decides. A
     * long-clickable view claims the touch without a tip. A tip tag is checked after that and
     * overrides it: non-empty text means show and records targetView, while an empty string claims
     * the touch with no tip, so enclosing views cannot supply one.
     */
    private HitResult findTouchTarget(View child, float x, float y) {
        HitResult hitResult = new HitResult();
        Rect box = new Rect();

        if (!child.getGlobalVisibleRect(box)) {
            return hitResult;
        }

        // If this view is hit
        if (x > box.left &&
                x < box.right &&
                y > box.top &&
                y < box.bottom) {
            // Make sure item isn't hidden
            if (!child.isShown()) {
                return hitResult;
            }

            if (child instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) child;
                ArrayList<View> sorted = getChildrenSortedByZ(parent);

                int size = parent.getChildCount();
                for (int i = size - 1; i >= 0; i--) {
                    View view = sorted == null ? parent.getChildAt(i) : sorted.get(i);
                    hitResult = findTouchTarget(view, x, y);
                    if (hitResult.found) {
                        return hitResult;
                    }
                }
            }

            if (child.isLongClickable()) {
                hitResult.found = true;
                hitResult.showTip = false;
            }

            if (child.getTag(StringIds.toolTipTag) != null) {
                if (!child.getTag(StringIds.toolTipTag).equals("")) {
                    targetView = child;
                    hitResult.found = true;
                    hitResult.showTip = true;
                } else {
                    hitResult.found = true;
                    hitResult.showTip = false;
                }
            }
        }

        return hitResult;
    }

    private class HitResult {
        public boolean showTip = false;
        public boolean found = false;

        public HitResult() {
        }
    }

    /**
     * Either axis alone can exceed the threshold; with 5 dp at density 2, a 12 px sideways drift
     * cancels the long press.
     */
    private boolean isMovedBeyondSlop(float x, float y) {
        float diffX = Math.abs(downRawX - x);
        float diffY = Math.abs(downRawY - y);

        return diffX > maxMoveX || diffY > maxMoveY;
    }

    private void showToolTip(CharSequence text, float x, float y) {
        if (toolTip == null) {
            toolTip = new ToolTipView(getContext());
            addView(toolTip);
        }

        toolTip.removeOnLayoutChangeListener(layoutListener);

        if (toolTip.getVisibility() == View.GONE) {
            toolTip.setVisibility(View.VISIBLE);
        }

        // Places the tip above the finger by 20 dp plus the bubble height, taking the height from
        // the last layout.
        float toolTipY = y - ViewUtils.dpToPx(getContext(), 20) - toolTip.getEntireToolTipHeight();

        // If the tool tip would start above this view, place it below the touch point instead
        if (toolTipY < 0) {
            toolTipY = y + ViewUtils.dpToPx(getContext(), 20);
            if (toolTip.isTopDivotShown()) {
                toolTip.showBottomDivot();
            }
        } else {
            if (!toolTip.isTopDivotShown()) {
                toolTip.showTopDivot();
            }
        }

        // New text is measured first: the state is saved, and layoutListener repeats this call
        // once the bubble has its new width.
        if (!text.equals(currentText)) {
            pendingText = text;
            touchX = x;
            touchY = y;

            toolTip.addOnLayoutChangeListener(layoutListener);
            toolTip.setToolTipText(text);
            toolTip.requestLayout();
        } else {
            // Centres the tip on x, then clamps it inside this view and shifts the divot by the
            // same amount so it stays under the finger. Example with width 200, divot 20 and x 40:
            // toolTipX is -60 and divotX is 90, and the left clamp gives 0 and 30, so the divot's
            // centre stays at 40. The divot limits keep it at least 5 dp from either end.
            float toolTipX = x - toolTip.getEntireToolTipWidth() / 2f;
            float divotX = toolTip.getEntireToolTipWidth() / 2f - toolTip.getDivotWidth() / 2f;
            float divotXAdjustment = 0 - toolTipX;
            if (divotXAdjustment > 0) {
                toolTipX = 0;
                divotX = divotX - divotXAdjustment;
                // We enforce that the divot has a padding of 5 dp from each end of the tool tip
                if (divotX < toolTipX + ViewUtils.dpToPx(getContext(), 5)) {
                    divotX = toolTipX + ViewUtils.dpToPx(getContext(), 5);
                }
            }

            float divotXRightAdjustment = toolTipX + toolTip.getEntireToolTipWidth() - this.getWidth();
            if (divotXRightAdjustment > 0) {
                toolTipX = toolTipX - divotXRightAdjustment;
                divotX = divotX + divotXRightAdjustment;
                // We enforce that the divot has a padding of 5 dp from each end of the tool tip
                if (divotX + toolTip.getDivotWidth() > toolTip.getEntireToolTipWidth() - ViewUtils.dpToPx(getContext(), 5)) {
                    divotX = toolTip.getEntireToolTipWidth() - toolTip.getDivotWidth() - ViewUtils.dpToPx(getContext(), 5);
                }
            }
            toolTip.setX(toolTipX);
            toolTip.setY(toolTipY);
            toolTip.setDivotPosition(divotX);
        }
    }

    /**
     * Hit test for the tip-following phase. x and y are raw screen coordinates compared with
     * global rectangles, while adjustedX and adjustedY are view-local and place the tip. Only tags
     * count here; long-clickable views are not considered.
     */
    private boolean showToolTipForView(View view, float x, float y, float adjustedX, float adjustedY) {
        // Reset on every call, so after a child returns, the flag reflects only that child's
        // result.
        emptyTagHit = false;
        Rect box = new Rect();
        if (!view.getGlobalVisibleRect(box)) {
            return false;
        }

        if (x > box.left &&
                x < box.right &&
                y > box.top &&
                y < box.bottom) {
            if (!view.isShown()) {
                return false;
            }

            if (view instanceof  ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                ArrayList<View> sorted = getChildrenSortedByZ(parent);
                int size = parent.getChildCount();
                for (int i = size - 1; i >= 0; i--) {
                    View child = sorted == null ? parent.getChildAt(i) : sorted.get(i);
                    if (showToolTipForView(child, x, y, adjustedX, adjustedY)) {
                        return true;
                    } else if (emptyTagHit) {
                        return false;
                    }
                }
            }

            if (view.getTag(StringIds.toolTipTag) == null) {
                return false;
            }

            if (!view.getTag(StringIds.toolTipTag).equals("")) {
                showToolTip((CharSequence) view.getTag(StringIds.toolTipTag), adjustedX, adjustedY);

                return true;
            } else {
                emptyTagHit = true;
                return false;
            }
        }
        return false;
    }

    private boolean hasElevatedChild(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getZ() != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Before the long press the hit test runs on every event, and the event always reaches the
        // children as well.
        if (!longPressTriggered) {
            // A touch with no tip target under the finger cancels any pending timer.
            if (!findTouchTarget(this, event.getRawX(), event.getRawY()).showTip) {
                handler.removeCallbacks(longPressRunnable);

                return super.dispatchTouchEvent(event);
            }

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    touchX = event.getX();
                    touchY = event.getY();

                    // Long-press timeout in milliseconds.
                    handler.postDelayed(longPressRunnable, 500);

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isMovedBeyondSlop(event.getRawX(), event.getRawY())) {
                        handler.removeCallbacks(longPressRunnable);
                    } else {
                        touchX = event.getX();
                        touchY = event.getY();
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(longPressRunnable);

                    break;
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(longPressRunnable);

                    break;
            }

            return super.dispatchTouchEvent(event);
        } else {
            // After the long press every event is consumed; the children got a cancel when it
            // fired. The tip follows the finger, and up or cancel ends tip mode.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // Down or move shows the tip for the view under the finger, or hides it when no
                // view qualifies.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (!showToolTipForView(this, event.getRawX(), event.getRawY(), event.getX(), event.getY())) {
                        toolTip.setVisibility(View.GONE);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    toolTip.setVisibility(View.GONE);
                    // Clearing the flag returns later gestures to normal dispatch.
                    longPressTriggered = false;

                    break;
            }

            return true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Converted here because dp needs the context's display density.
        maxMoveX = ViewUtils.dpToPx(getContext(), 5);
        maxMoveY = ViewUtils.dpToPx(getContext(), 5);
    }

    /**
     * Hit testing orders children by z and index, so a custom drawing order would make the view
     * drawn on top differ from the one tested first.
     */
    @Override
    protected void setChildrenDrawingOrderEnabled(boolean enabled) {
        throw new UnsupportedOperationException("You can't change the drawing order of a ToolTipViewGroup. " +
                "Please note, you should also not be changing the drawing order of any child ViewGroups");
    }

    /**
     * Long presses on this group are detected by the timer in dispatchTouchEvent, so a listener is
     * refused.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        throw new UnsupportedOperationException("You can't change the long click listener of a ToolTipViewGroup");
    }

}
