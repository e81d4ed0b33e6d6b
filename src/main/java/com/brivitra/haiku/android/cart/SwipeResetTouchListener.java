/*
 * Pass-through touch listener that returns false for every event, so the RecyclerView handles
 * touches as usual.
 */
package com.brivitra.haiku.android.cart;

import android.view.MotionEvent;
import android.view.View;

class SwipeResetTouchListener implements View.OnTouchListener
{
    SwipeResetTouchListener(final SwipeAnimationEndListener endListener)
    {}

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }
}
