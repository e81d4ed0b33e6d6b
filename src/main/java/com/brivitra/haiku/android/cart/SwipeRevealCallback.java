/*
 * Turns an ItemTouchHelper swipe into a reveal: releasing a cart row past the button width leaves
 * it translated open over a rounded button instead of swiping it away. Touch handling moves
 * through stages by replacing the RecyclerView's single OnTouchListener: a swipe listener while
 * dragging, a down handler once a side is revealed, then SwipeReleaseListener, which animates the
 * row back and, through SwipeAnimationEndListener, runs the tapped action and resets. The
 * package-private fields are the state these classes share. revealedRect is set only when
 * drawSwipeOverlay runs, so a tap can hit a button only after the overlay has been drawn.
 */
package com.brivitra.haiku.android.cart;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.Dimens;

public class SwipeRevealCallback extends ItemTouchHelper.Callback
{
    /**
     * Set by the swipe listener on ACTION_UP or ACTION_CANCEL; convertToAbsoluteDirection consumes
     * it once to report no direction.
     */
    Boolean isReleased = false;
    /**
     * GONE while nothing is revealed; RIGHT_VISIBLE means the row moved left and exposes the right
     * button, and LEFT_VISIBLE means the opposite.
     */
    SwipeState swipeState = SwipeState.GONE;
    /**
     * Bounds of the exposed button from the latest overlay draw, compared with RecyclerView touch
     * points in SwipeReleaseListener; null when nothing is revealed.
     */
    RectF revealedRect = null;
    /**
     * While this is set, onChildDraw handles only this row.
     */
    RecyclerView.ViewHolder swipedViewHolder = null;
    Boolean animating = false;

    SwipeRevealCallback()
    {
    }

    /**
     * Draws both buttons at the row's unmoved bounds with their icons centred, then records the
     * one on the revealed side. For example, with a 200 px button width and a 48 px icon,
     * BUTTON_WIDTH is 180 and side is (180 - 48) / 2 = 66, so the right icon spans from right -
     * 114 to right - 66.
     */
    private void drawSwipeButtons(Canvas canvas, RecyclerView.ViewHolder viewHolder)
    {
        // Each drawn button is BUTTON_OVERLAP pixels narrower than the distance dX must pass to
        // reveal it.
        final int BUTTON_OVERLAP = 20;
        final int SIDE_OFFSET = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? 10 : 0;

        View itemView = viewHolder.itemView;

        CartAdapter.CartItemViewHolder holder = (CartAdapter.CartItemViewHolder) viewHolder;

        Resources resources = holder.itemView.getResources();

        final int BUTTON_WIDTH = (int) resources.getDimension(Dimens.swipe_button_width) - BUTTON_OVERLAP;
        float corner = (float) resources.getDimensionPixelSize(Dimens.swipe_button_corner_radius);

        SwipeActions actions = holder.getEnvironment();

        Paint paint = new Paint();

        // top and side are insets, not coordinates: top is half the spare height around the icon,
        // added to the row's top and subtracted from its bottom.
        int top = (itemView.getBottom() - itemView.getTop() - (int) resources.getDimension(Dimens.swipe_icon_size)) / 2;
        int side = (BUTTON_WIDTH - (int) resources.getDimension(Dimens.swipe_icon_size)) / 2;

        RectF right = new RectF(itemView.getRight() - BUTTON_WIDTH,itemView.getTop() + SIDE_OFFSET,itemView.getRight() - SIDE_OFFSET, itemView.getBottom() - SIDE_OFFSET);

        paint.setColor(holder.getEnvironment().getRightColor());

        canvas.drawRoundRect(right, corner,corner, paint);

        int rightId = actions.getRightIcon();

        // A resource id that is not positive means no icon, but the coloured button is still
        // drawn.
        if (rightId > 0)
        {
            Drawable icon = itemView.getResources().getDrawable(rightId);

            icon.setBounds(itemView.getRight() - (BUTTON_WIDTH - side), itemView.getTop() + top,itemView.getRight() - side, itemView.getBottom() - top);

            icon.draw(canvas);
        }

        RectF left = new RectF(itemView.getLeft() + SIDE_OFFSET,itemView.getTop() + SIDE_OFFSET,itemView.getLeft() + BUTTON_WIDTH,itemView.getBottom() - SIDE_OFFSET);

        paint.setColor(holder.getEnvironment().getLeftColor());

        canvas.drawRoundRect(left, corner,corner, paint);

        int leftId = actions.getLeftIcon();

        if (leftId > 0)
        {
            Drawable icon = itemView.getResources().getDrawable(leftId);

            icon.setBounds(itemView.getLeft() + side, itemView.getTop() + top, itemView.getLeft() + (BUTTON_WIDTH - side), itemView.getBottom() - top);

            icon.draw(canvas);
        }

        // Cleared first so that, when swipeState is GONE, no stale rectangle can match a tap.
        revealedRect = null;

        if(swipeState == SwipeState.RIGHT_VISIBLE)
            revealedRect = right;
        else if(swipeState == SwipeState.LEFT_VISIBLE)
            revealedRect = left;
    }

    /**
     * Replaces the touch listener with one that, on the next ACTION_DOWN, installs
     * SwipeReleaseListener holding the down point; no event is consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void attachTouchHandler(final Canvas canvas,final RecyclerView recyclerView,final RecyclerView.ViewHolder viewHolder, final float dX,final float dY,final int actionState,final boolean isCurrentlyActive)
    {
        recyclerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    attachReleaseListener(canvas,recyclerView,viewHolder,event.getX(), event.getY(),actionState,isCurrentlyActive,dY);

                return false;
            }
        });
    }

    /**
     * Called on each active swipe frame, so the listener in place at release holds the latest
     * frame's dX. On release, dX is compared with the button width: with a 200 px width, dX = -250
     * gives RIGHT_VISIBLE, while dX = 120 leaves GONE, and the helper then recovers the row
     * normally.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void attachSwipeListener(final Canvas canvas,final RecyclerView recyclerView,final RecyclerView.ViewHolder viewHolder, final float dX,final float dY,final int actionState,final boolean isCurrentlyActive)
    {
        recyclerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                isReleased = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;

                if(isReleased)
                {
                    if(dX < -recyclerView.getResources().getDimension(Dimens.swipe_button_width))
                        swipeState = SwipeState.RIGHT_VISIBLE;
                    else if(dX > recyclerView.getResources().getDimension(Dimens.swipe_button_width))
                        swipeState = SwipeState.LEFT_VISIBLE;

                    if( swipeState != SwipeState.GONE)
                    {
                        attachTouchHandler(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                        recyclerView.addOnItemTouchListener(touchInterceptor);
                    }
                }

                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void attachReleaseListener(final Canvas canvas,final RecyclerView recyclerView,final RecyclerView.ViewHolder viewHolder, final float touchX,final float touchY,final int actionState,final boolean isCurrentlyActive,final float dY)
    {
        recyclerView.setOnTouchListener(new SwipeReleaseListener(this,viewHolder,touchX,touchY,recyclerView));
    }

    public Boolean isAnimating()
    {
        return animating;
    }

    /**
     * Only entry point that draws the buttons; it does nothing when no row is tracked, and taps
     * are matched against the rectangle from its latest call.
     */
    public void drawSwipeOverlay(Canvas canvas)
    {
        if(swipedViewHolder != null)
            drawSwipeButtons(canvas,swipedViewHolder);
    }

    /**
     * Closes any reveal at once, with no animation or action: it clears all shared state, puts the
     * row back at translation 0, installs a pass-through touch listener and removes the
     * interceptor.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void resetSwipe(RecyclerView recyclerView)
    {
        isReleased = false;
        swipeState = SwipeState.GONE;
        revealedRect = null;
        animating = false;

        if(swipedViewHolder != null)
        {
            swipedViewHolder.itemView.setTranslationX(0);
            swipedViewHolder = null;
        }

        recyclerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });

        recyclerView.removeOnItemTouchListener(touchInterceptor);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1)
    {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {}

    /**
     * Header rows get no movement; cart rows never drag and may swipe only in the directions their
     * SwipeActions report. The adapter must be a CartAdapter and non-header holders must be
     * CartItemViewHolder, or the casts throw ClassCastException.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        int pos = recyclerView.getChildAdapterPosition(viewHolder.itemView);

        if( ((CartAdapter)recyclerView.getAdapter()).isHeaderPosition(pos))
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);

        CartAdapter.CartItemViewHolder cartItem = (CartAdapter.CartItemViewHolder) viewHolder;

        return ItemTouchHelper.Callback.makeMovementFlags(0, cartItem.getEnvironment().getSwipeDirections());
    }

    /**
     * One shared instance, so the object added on reveal is the same one later removed.
     */
    final SwipeTouchInterceptor touchInterceptor = new SwipeTouchInterceptor();

    /**
     * Intercepts every touch event and handles none, so while it is attached touches do not reach
     * the item views.
     */
    class SwipeTouchInterceptor implements RecyclerView.OnItemTouchListener
    {
        private SwipeTouchInterceptor()
        {

        }
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent)
        {
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent)
        {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
        {
        }
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,int actionState, boolean isCurrentlyActive)
    {
        // Only one row is handled at a time; frames for any other holder draw nothing while a row
        // is tracked.
        if(swipedViewHolder != null && viewHolder != swipedViewHolder)
            return;

        // After the finger lifts with nothing revealed, this branch forgets the row and draws it
        // with a fixed dX of 1 instead of the recovering value.
        if(isCurrentlyActive == false && swipeState == SwipeState.GONE)
        {
            swipedViewHolder = null;

            super.onChildDraw(canvas, recyclerView, viewHolder, 1, dY, actionState, isCurrentlyActive);

            return;
        }

        // During an active swipe with nothing revealed, each frame reinstalls the swipe listener
        // with that frame's dX.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
        {
            // Once revealed, dX is clamped so the row stays open by at least the button width:
            // with RIGHT_VISIBLE and a 200 px width, dX = -40 becomes -200, while -300 stays -300.
            if(swipeState != SwipeState.GONE)
            {
                if(swipeState == SwipeState.RIGHT_VISIBLE)
                    dX = Math.min(dX, -recyclerView.getResources().getDimension(Dimens.swipe_button_width));
                else if(swipeState == SwipeState.LEFT_VISIBLE)
                    dX = Math.max(dX, recyclerView.getResources().getDimension(Dimens.swipe_button_width));

                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
            else
                attachSwipeListener(canvas,recyclerView,viewHolder,dX,dY,actionState,isCurrentlyActive);
        }

        if(swipeState == SwipeState.GONE)
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        swipedViewHolder = viewHolder;
    }


    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection)
    {
        // Right after a release no direction is reported, so the item is not swiped away
        if(isReleased)
        {
            // Cleared here, so only the first query after a release is suppressed.
            isReleased = false;

            return 0;
        }

        return super.convertToAbsoluteDirection(flags,layoutDirection);
    }
}
