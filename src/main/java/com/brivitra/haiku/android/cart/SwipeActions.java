package com.brivitra.haiku.android.cart;

/**
 * The swipe action of one cart item. The plain instance does not swipe. A provider overrides the
 * colour, icon, ItemTouchHelper direction flags and the action; the cart draws the same action
 * behind both edges and runs it from whichever side is revealed.
 */
public class SwipeActions {

    public int getBackgroundColor() {
        return 0;
    }

    public int getIconResource() {
        return 0;
    }

    public int getSwipeDirection() {
        return 0;
    }

    public void onSwiped() {
    }

    int getSwipeDirections() {
        return getSwipeDirection();
    }

    int getLeftColor() {
        return getBackgroundColor();
    }

    int getRightColor() {
        return getBackgroundColor();
    }

    int getLeftIcon() {
        return getIconResource();
    }

    int getRightIcon() {
        return getIconResource();
    }

    void onLeftAction() {
        onSwiped();
    }

    void onRightAction() {
        onSwiped();
    }
}
