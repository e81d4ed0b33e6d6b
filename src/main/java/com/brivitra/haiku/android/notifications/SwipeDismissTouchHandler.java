package com.brivitra.haiku.android.notifications;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivitra.haiku.android.infrastructure.view.SwipeToDismissTouchListener;

/**
 * Overrides the dismissing animation to accommodate for notification badges
 */
class SwipeDismissTouchHandler extends SwipeToDismissTouchListener {

    /**
     * Handler on the main looper that is used to run the dismiss animation.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The animation duration
     */
    private long shortAnimDuration;

    /**
     * The callbacks
     */
    SwipeDismissCallbacks dismissCallbacks;

    /**
     * Swiping state after the previous touch event. onTouch compares against it so onSwipeStarted
     * and onSwipeEnded fire once per change, not on every move event.
     */
    private boolean wasTouched = false;

    /**
     * @param listView Must not be null
     * @param callbacks Must not be null
     */
    SwipeDismissTouchHandler(ListView listView, SwipeDismissCallbacks callbacks) {
        super(listView, callbacks);
        // System short animation time, read once and used for the badge dismiss animation.
        shortAnimDuration = listView.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // Kept as the narrower callbacks type so canDismiss, onItemDismissed, onScroll and the
        // swipe start and end calls can be reached.
        dismissCallbacks = callbacks;
    }

    @Override
    protected void resetView(View view) {
        // Only reset while swiping or when the view has been moved
        if (!isSwiping() && view.getTranslationX() == 0) return;
        super.resetView(view);
    }

    @Override
    public Object createScrollListener() {
        // Wraps the base listener instead of replacing it, so the base class still sees every
        // scroll and state change. Only onScroll is also forwarded to the callbacks.
        final AbsListView.OnScrollListener scrollListener = (AbsListView.OnScrollListener) super.createScrollListener();
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                dismissCallbacks.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        };
    }

    @Override
    public boolean dismissCurrent() {
        // onItemDismissed is reported before the base dismiss, and only when there is a current
        // item and the callbacks allow it. The base dismiss runs in every case and gives the
        // return value.
        if (dismissCallbacks.canDismiss() && hasCurrentItem()) {
            dismissCallbacks.onItemDismissed(getCurrentPosition());
            // Undo the translation that has been set on the current item
            undoCurrent(false);
        }
        return super.dismissCurrent();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // State is read after the base class has handled the event, so a swipe that starts or ends
        // on this event is reported for this event.
        boolean handled = super.onTouch(view, motionEvent);
        boolean touched = this.isSwiping();
        if(touched && !wasTouched) {
            dismissCallbacks.onSwipeStarted();
        }
        if(!touched && wasTouched) {
            dismissCallbacks.onSwipeEnded();
        }
        wasTouched = touched;
        return handled;
    }

    /**
     * Animates the scroll and alpha level of the notification view
     * rather than just disposing of the view.
     */
    public void dismissWithAnimation(final NotificationViewHolder viewHolder, final int position) {
        // Posted to the main looper so the animation starts on the UI thread, whatever thread
        // calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final DismissItem item = createItem(position, new ItemViews((ViewGroup) viewHolder.rootView));
                // Slides the notification view right by its own width while fading it to 0.
                // beginDismiss runs only from onAnimationEnd, after the view has reached that end
                // state.
                viewHolder.notificationView.animate().translationX(viewHolder.notificationView.getWidth()).alpha(0)
                        .setDuration(shortAnimDuration).setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        beginDismiss(item);
                    }
                });
            }
        });
    }

    /**
     * Updates the item state
     * @param withBadge whether or not to update the state with the badge showing
     */
    public void updateItemState(NotificationViewHolder viewHolder, boolean withBadge, int position) {
        //  Updates the view layout state
        setItemViewsState(viewHolder, withBadge);
        // Asks for an update of the view item associated with this view
        if(withBadge) {
            // The base class is given this position's item view only when the badge is showing.
            setItemView(position, viewHolder.rootView);
        }
        // Resets any fixed height so the row sizes to its content in either state.
        viewHolder.rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Updates the view layout based on whether it has the badge showing or not
     */
    protected void setItemViewsState(NotificationViewHolder viewHolder, boolean withBadge) {
        if(withBadge) {
            RelativeLayout notificationView = viewHolder.notificationView;
            // Moves the notification view off by its own width and makes it transparent, the same
            // end state the dismiss animation reaches, so only the badge is visible.
            notificationView.setTranslationX(notificationView.getWidth());
            viewHolder.notificationView.setAlpha(0);

            viewHolder.badgeView.setTranslationX(0);
            viewHolder.badgeView.setAlpha(1);
            viewHolder.badgeView.setVisibility(View.VISIBLE);
        } else {
            // Notification badge restore
            viewHolder.badgeView.setTranslationX(0);
            viewHolder.badgeView.setAlpha(1);
            viewHolder.badgeView.setVisibility(View.GONE);

            // Puts the notification view back in place at full opacity, undoing a swipe or the
            // badge state.
            viewHolder.notificationView.setTranslationX(0);
            viewHolder.notificationView.setAlpha(1);
        }
    }

    /**
     * Used to handle callbacks when the user dismisses an item
     */
    public interface SwipeDismissCallbacks extends DismissCallbacks {
        boolean canDismiss();

        void onItemDismissed(int position);

        void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onSwipeStarted();
        void onSwipeEnded();
    }
}
