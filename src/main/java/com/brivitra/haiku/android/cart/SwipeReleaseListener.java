/*
 * Touch listener installed on ACTION_DOWN while a button is revealed. It keeps the down point, and
 * on ACTION_UP it decides whether the tap hit the revealed button, then animates the row back to
 * translation 0 over 100 ms.
 */
package com.brivitra.haiku.android.cart;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SwipeReleaseListener implements View.OnTouchListener
{
    final SwipeRevealCallback callback;
    final RecyclerView.ViewHolder viewHolder;
    final float touchX;
    final float touchY;
    final RecyclerView recyclerView;

    SwipeReleaseListener(SwipeRevealCallback callback,RecyclerView.ViewHolder viewHolder, final float touchX, final float touchY,final RecyclerView recyclerView)
    {
        this.callback = callback;
        this.viewHolder = viewHolder;
        this.touchX = touchX;
        this.touchY = touchY;
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            SwipeActions actions = ((CartAdapter.CartItemViewHolder) viewHolder).getEnvironment();

            // Both the down point and the up point must lie in revealedRect, so a touch that
            // starts on the button and lifts outside it, or the reverse, only closes the row
            // without running anything.
            boolean invokeAction = actions != null && (callback.revealedRect != null && callback.revealedRect.contains(event.getX(), event.getY()) && callback.revealedRect.contains(touchX, touchY));

            if (invokeAction)
                viewHolder.itemView.playSoundEffect(SoundEffectConstants.CLICK);

            viewHolder.itemView.animate().translationX(0).setDuration(100).setListener(new SwipeAnimationEndListener(this, invokeAction, actions));
            callback.animating = true;
        }

        return false;
    }
}
