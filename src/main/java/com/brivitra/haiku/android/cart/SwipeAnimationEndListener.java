/*
 * Runs when the snap-back animation started by SwipeReleaseListener finishes. It fires the tapped
 * action, if there is one, and then puts the shared SwipeRevealCallback state and the
 * RecyclerView's touch handling back to the idle, nothing-revealed setup.
 */
package com.brivitra.haiku.android.cart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SwipeAnimationEndListener extends AnimatorListenerAdapter
{
    final SwipeReleaseListener releaseListener;
    final boolean invokeAction;
    final SwipeActions actions;

    SwipeAnimationEndListener(final SwipeReleaseListener releaseListener, final boolean invokeAction, final SwipeActions actions)
    {
        this.releaseListener = releaseListener;
        this.invokeAction = invokeAction;
        this.actions = actions;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);

        releaseListener.callback.animating = false;

        // swipeState still names the revealed side here because it is reset only further down;
        // moving that reset above this check would lose which action to run.
        if(invokeAction)
        {
            if(releaseListener.callback.swipeState == SwipeState.RIGHT_VISIBLE)
                actions.onRightAction();
            else if(releaseListener.callback.swipeState == SwipeState.LEFT_VISIBLE)
                actions.onLeftAction();
        }

        releaseListener.callback.swipedViewHolder = null;
        releaseListener.callback.swipeState = SwipeState.GONE;

        // Removing the interceptor lets item views receive touches again; the next swipe installs
        // its listeners afresh through onChildDraw.
        releaseListener.recyclerView.setOnTouchListener(new SwipeResetTouchListener(this));
        releaseListener.recyclerView.removeOnItemTouchListener(releaseListener.callback.touchInterceptor);

        releaseListener.callback.isReleased = false;
    }
}
