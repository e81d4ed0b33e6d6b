package com.brivitra.haiku.android.infrastructure.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.brivitra.haiku.android.ViewIds;

import java.util.Map;
import java.util.TreeMap;

import androidx.core.view.ViewCompat;

/**
 * A {@link View.OnTouchListener} that makes the list items in a {@link ListView}
 * dismissable. {@link ListView} is given special treatment because
 * by default it handles touches for its list items... i.e. it's in charge of
 * drawing the pressed state (the list selector), handling list item clicks,
 * etc.
 * <p>
 * <p>After creating the listener, the caller should also call
 * {@link ListView#setOnScrollListener(AbsListView.OnScrollListener)}, passing
 * in the scroll listener returned by {@link #createScrollListener()}. If a scroll listener is already
 * assigned, the caller should still pass scroll changes through to this
 * listener. This will ensure that this {@link SwipeToDismissTouchListener} is
 * paused during list view scrolling.</p>
 */
public class SwipeToDismissTouchListener implements View.OnTouchListener {
    // Cached ViewConfiguration and system-wide constant values
    private int touchSlop;
    /**
     * Minimum fling speed, scaled up in the constructor so only a deliberate fling dismisses.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animDuration;

    // Fixed properties
    private ListView listView;
    private DismissCallbacks callbacks;
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

    // Transient properties
    private boolean scrollPaused;
    private float downX;
    private float downY;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private int touchedPosition;
    private ItemViews touchedItem;
    private int swipeOffset;

    /**
     * Pending items are keyed by adapter position. Keys must be shifted through shiftPositions
     * whenever the adapter inserts or removes rows.
     */
    private TreeMap<Integer, DismissItem> pendingItems = new TreeMap<>();
    public DismissItem currentItem;

    public class ItemViews {
        final View itemView;
        final View contentView;
        final View backgroundView;
        /**
         * When true, the background (undo) view is shown and is the one that moves under a swipe.
         */
        boolean revealed;

        public ItemViews(ViewGroup itemView) {
            this.itemView = itemView;
            this.contentView = itemView.findViewById(ViewIds.swipe_content);
            this.backgroundView = itemView.findViewById(ViewIds.swipe_background);
            this.revealed = false;
        }

        View getActiveView() {
            return (revealed ? backgroundView : contentView);
        }
    }

    public class DismissItem implements Comparable<DismissItem> {
        public int position;
        public ItemViews views;
        public boolean animating;

        public DismissItem(int position, ItemViews views) {
            this.position = position;
            this.views = views;
        }

        @Override
        public int compareTo(DismissItem o) {
            // Reversed order, so higher positions sort first.
            return o.position - this.position;
        }
    }

    /**
     * The callback interface used by {@link SwipeToDismissTouchListener} to inform its client
     * about a successful dismissal of one or more list item positions.
     */
    public interface DismissCallbacks {
		/**
		 * Called to determine whether the given position can be dismissed.
		 */
		boolean canDismiss(int position);

		/**
		 * Called when the user undoes a dismissal gesture before the callback to {@link #onDismissFinished(ListView, int)}.
		 * The original position of the item should be restored.
		 *
		 * @param listView The originating {@link ListView}.
		 * @param position The position to reverse
		 */
		void onUndo(ListView listView, int position);

		/**
		 * Called to notify the client if the given item (by its position) should
		 * be dismissed from the list view.
		 */
		void onDismiss(ListView listView, int position);

		/**
		 * Called to inform the client that the initial dismissal period is over, and the period
		 * in which it can be undone has now passed.
		 */
		void onDismissFinished(ListView listView, int position);
	}

	/**
	 * Constructs a new swipe-to-dismiss touch listener for the given list view.
	 *
	 * @param listView The list view whose items should be dismissable.
	 * @param callbacks The callback to trigger when the user has indicated that she would like to dismiss one or more list
	 *                 items.
	 */
	public SwipeToDismissTouchListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		touchSlop = vc.getScaledTouchSlop();
		// Scaled 16 times the system minimum. For example, a system value of 50 px/s becomes 800
		// px/s.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		animDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.listView = listView;
		this.callbacks = callbacks;
	}

	/**
	 * Animate an item dismissal and invoke callback when done.
	 */
	private void animateDismiss(final DismissItem item) {
		// Cleared first so this item is no longer treated as the revealed one.
		if (currentItem == item) currentItem = null;

		final ViewGroup.LayoutParams lp = item.views.itemView.getLayoutParams();
		// The height is captured before collapsing and restored at the end, so a recycled row is
		// not left at 1 px.
		final int originalHeight = item.views.itemView.getHeight();

		item.animating = true;
		item.views.backgroundView.setVisibility(View.GONE);
		item.views.backgroundView.setTranslationX(0);
		item.views.backgroundView.setAlpha(1);

		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animDuration);

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The callback runs and pending positions shift before the row is reset for reuse.
				finishDismiss(item.position);

				// Reset view presentation
				item.views.contentView.setTranslationX(0);
				item.views.contentView.setAlpha(1);

				// Restore the original height of the collapsed item view
				lp.height = originalHeight;
				item.views.itemView.setLayoutParams(lp);

				ViewCompat.setHasTransientState(item.views.itemView, false);
			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				item.views.itemView.setLayoutParams(lp);
			}
		});

		// Transient state keeps the ListView from recycling the row while its height animates.
		ViewCompat.setHasTransientState(item.views.itemView, true);
		animator.start();
	}

	/**
	 * Binds the button with {@link ViewIds#swipe_undo_button} in the given view so that it
	 * calls {@link #undoCurrent(boolean)} if physically clicked.
	 */
	protected void bindUndoButton(View itemView) {
		Button undoButton = itemView.findViewById(ViewIds.swipe_undo_button);

		if (undoButton != null) {
			undoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					undoCurrent(true);
				}
			});
		}
	}

	protected DismissItem createItem(int position, ItemViews views) {
		DismissItem item = new DismissItem(position, views);
		// Replaces any pending item already stored at this position.
		pendingItems.put(position, item);
		return item;
	}

	protected void showItem(DismissItem item) {
		item.views.backgroundView.setVisibility(View.VISIBLE);
		item.views.revealed = true;

		// Only one item is current at a time.
		currentItem = item;
	}

	protected void resetView(View view) {
		// Restore presentation of the view
		view.animate()
			.translationX(0)
			.alpha(1)
			.setDuration(animDuration)
			.setListener(null);
	}

	/**
	 * Check if the list view is currently displaying a dismissal background.
	 *
	 * @return True if revealed, false otherwise.
	 */
	public boolean hasCurrentItem() {
		return (currentItem != null && currentItem.views.revealed);
	}

	/**
	 * Get the position of the current dismissal background shown in the list view.
	 *
	 * @return The position to dismiss, or -1 if no item is being revealed.
	 */
	protected int getCurrentPosition() {
		return (hasCurrentItem() && currentItem != null ? currentItem.position : -1);
	}

	/**
	 * Get the current motion state.
	 *
	 * @return True if currently swiping, false otherwise.
	 */
	protected boolean isSwiping() {
		return swiping;
	}

	/**
	 * Create the required item scroll listener to pause the swipe state while
	 * scrolling.
	 * <p>
	 * This may be called to get the listener while wrapping an existing scroll
	 * listener that needs to be paused.
	 *
	 * @return An appropriate scroll listener. Pause state will be triggered
	 * when {@link AbsListView.OnScrollListener#SCROLL_STATE_TOUCH_SCROLL} is received.
	 */
	public Object createScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				dismissCurrent();
				// Any scroll state change commits the shown item. Swipes pause only during
				// finger-driven scrolling, and fling or idle re-enables them.
				setScrollIdle(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
		};
	}

    /**
	 * Reveal the dismissal background of the given item and notify the callback,
	 * or dismiss the current view if the item is already revealed.
	 */
	protected void beginDismiss(final DismissItem item) {
		final ItemViews views = item.views;

		// A second swipe on an already revealed item commits its dismissal.
		if (views.revealed) {
			dismissCurrent();
		} else {
			views.revealed = true;

			// The client is told first. Then the previous current item collapses before this one
			// becomes current.
			callbacks.onDismiss(listView, item.position);
			dismissCurrent();

			showItem(item);
		}
	}

	protected void finishDismiss(int position) {
		callbacks.onDismissFinished(listView, position);

		pendingItems.remove(position);
		// Pending items after the removed row move down by one. For example, items at 3 and 7,
		// finishing 3, leave the other at 6.
		shiftPositions(position, -1);
	}

    /**
     * Dismiss the current view, if shown.
     */
    public boolean dismissCurrent() {
        boolean result = hasCurrentItem();
        if (result) animateDismiss(currentItem);

        return result;
    }

    public void setScrollIdle(boolean active) {
        scrollPaused = !active;
    }

    /**
     * Undo the status for the current view, if shown.
     */
    public boolean undoCurrent(boolean informCallback) {
        // onUndo is sent whenever a current item exists, even if it is not revealed.
        if (informCallback && currentItem != null) callbacks.onUndo(listView, currentItem.position);

        boolean result = hasCurrentItem();
        if (result) {
            pendingItems.remove(currentItem.position);
            currentItem.views.backgroundView.setVisibility(View.GONE);
            currentItem.views.contentView.animate().translationX(0).alpha(1).setDuration(animDuration).setListener(null);
            currentItem = null;
        }

        return result;
    }

    /**
     * Offset position-based item after insertion and removal from the adapter.
     */
    public void shiftPositions(int start, int offset) {
        // Keys below start keep their value, and keys at or above start move by offset. For
        // example, {2,5,8} with shiftPositions(5, 1) becomes {2,6,9}. The DismissItem objects are
        // updated in place.
        TreeMap<Integer, DismissItem> newList = new TreeMap<>(pendingItems.headMap(start));

        for (Map.Entry<Integer, DismissItem> entry : pendingItems.tailMap(start).entrySet()) {
            entry.getValue().position += offset;
            newList.put(entry.getValue().position, entry.getValue());
        }

        pendingItems = newList;
    }

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Read lazily because the list has no width at construction. This retries until a real
		// width is available.
		if (viewWidth < 2) viewWidth = listView.getWidth();

		switch (motionEvent.getActionMasked()) {
			// Start touch event
			case MotionEvent.ACTION_DOWN: {
				// Handle scroll pause when listView is in motion
				if (scrollPaused) return false;

				Rect rect = new Rect();
				int childCount = listView.getChildCount();
				int[] listViewCoordinates = new int[2];
				listView.getLocationOnScreen(listViewCoordinates);
				// Raw screen coordinates are made relative to the list so they compare with the
				// child hit rects.
				int x = (int) motionEvent.getRawX() - listViewCoordinates[0];
				int y = (int) motionEvent.getRawY() - listViewCoordinates[1];

				for (int i = 0; i < childCount; i++) {
					View child = listView.getChildAt(i);
					child.getHitRect(rect);

					if (!rect.contains(x, y)) continue;

					// Child contains the touch point
					ViewGroup group = (ViewGroup) child;
					// Each row must be a ViewGroup with exactly two children, content and
					// background. A row that is not a ViewGroup fails the cast above.
					if (group.getChildCount() != 2) {
						throw new IllegalStateException("Each child needs to extend from ViewGroup and have two children");
					}

					// The row counts as revealed only when it is at the current item's position.
					boolean revealed = (currentItem != null && currentItem.position == listView.getPositionForView(child) && currentItem.views.revealed);

					touchedItem = new ItemViews(group);
					touchedItem.revealed = revealed;
					bindUndoButton(child);

					break;
				}
				// Tracking starts only for rows the client allows. Without a velocity tracker, the
				// later MOVE and UP events are ignored.
				if (touchedItem != null) {
					downX = motionEvent.getRawX();
					downY = motionEvent.getRawY();
					touchedPosition = listView.getPositionForView(touchedItem.itemView);
					if (callbacks.canDismiss(touchedPosition)) {
						velocityTracker = VelocityTracker.obtain();
						velocityTracker.addMovement(motionEvent);
					} else touchedItem = null;
				}

				// Returns false so the ListView still handles the down event for pressed state and
				// clicks.
				return false;
			}

			// In-progress touch event
			case MotionEvent.ACTION_MOVE: {
				if (velocityTracker == null || scrollPaused)
					break;

				velocityTracker.addMovement(motionEvent);
				float deltaX = motionEvent.getRawX() - downX;
				float deltaY = motionEvent.getRawY() - downY;

				// A swipe starts once horizontal travel exceeds the slop and vertical travel is
				// under half of it. For example, with slop 16, dx 40 and dy 19 swipes, but dy 20
				// does not.
				if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
					swiping = true;
					// Subtracting the slop keeps the row from jumping by that distance when
					// swiping starts.
					swipeOffset = (deltaX > 0 ? touchSlop : -touchSlop);

					listView.requestDisallowInterceptTouchEvent(true);

					// Cancel ListView's touch (un-highlighting the touched item)
					MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
					// The cancel clears the ListView's pressed state and pending click for this
					// row.
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					listView.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}

				if (swiping) {
					touchedItem.getActiveView().setTranslationX(deltaX - swipeOffset);
					// Alpha falls linearly and reaches 0 at half the list width. For example,
					// width 1000 and dx 250 give 0.5.
					touchedItem.getActiveView().setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));

					if (currentItem != null) {
						currentItem.views.backgroundView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
					}

					// Consumes moves while swiping so the list does not scroll.
					return true;
				}

				break;
			}

			// Cancel touch event
			case MotionEvent.ACTION_CANCEL: {
				if (velocityTracker == null) break;

				if (touchedItem != null && swiping) {
					// Restore the swiped view
					touchedItem.getActiveView()
						.animate()
						.translationX(0)
						.alpha(1)
						.setDuration(animDuration)
						.setListener(null);
				}
				velocityTracker.recycle();
				velocityTracker = null;
				downX = 0;
				downY = 0;
				touchedItem = null;
				touchedPosition = ListView.INVALID_POSITION;
				swiping = false;
				break;
			}

			// Finish touch event
			case MotionEvent.ACTION_UP: {
				if (velocityTracker == null) break;

				float deltaX = motionEvent.getRawX() - downX;
				velocityTracker.addMovement(motionEvent);
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = velocityTracker.getXVelocity();
				float absVelocityX = Math.abs(velocityX);
				float absVelocityY = Math.abs(velocityTracker.getYVelocity());

				boolean dismiss = false;
				boolean dismissRight = false;

				// Dismissal is triggered by dragging past half the width, or by a mostly
				// horizontal fling within the velocity bounds.
				if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
					dismiss = true;
					dismissRight = deltaX > 0;
				} else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
					&& absVelocityY < absVelocityX && swiping) {
					// dismiss only if flinging in the same direction as dragging
					dismiss = (velocityX < 0) == (deltaX < 0);
					dismissRight = velocityTracker.getXVelocity() > 0;
				}

				if (dismiss && touchedPosition != ListView.INVALID_POSITION) {
					final ItemViews oldItem = touchedItem;
					final int oldPosition = touchedPosition;

					// Reuse the pending item for this position if there is one, otherwise create it.
					final DismissItem newItem = (pendingItems.containsKey(oldPosition) ? pendingItems.get(oldPosition) : createItem(oldPosition, oldItem));

					if (currentItem != null) {
						// The shown background fades because the swiped row will become current.
						// Set before the swipe's own listener, which wins when both are one view.
						currentItem.views.backgroundView.animate().alpha(0).setListener(null);
					}

					// Animate swipe a bit to the left/right
					touchedItem.getActiveView()
						.animate()
						.translationX(dismissRight ? viewWidth : -viewWidth)
						.alpha(0)
						.setDuration(animDuration)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								beginDismiss(newItem);
							}
						});
				} else {
					// Cancel
					resetView(touchedItem.getActiveView());

					if (currentItem != null) {
						// The drag was cancelled, so the current background fades back in.
						currentItem.views.backgroundView.animate().alpha(1).setListener(null);
					}
				}

				// Tracking state is reset the same way as for ACTION_CANCEL.
				velocityTracker.recycle();
				velocityTracker = null;
				downX = 0;
				downY = 0;
				touchedItem = null;
				touchedPosition = ListView.INVALID_POSITION;
				swiping = false;
				break;
			}
		}

		return false;
	}

	/**
	 * Set a new view in the given position.
	 */
	public void setItemView(int position, View view) {
		// A null view drops all pending state and the current item.
		if (view == null) {
			pendingItems.clear();
			currentItem = null;

			return;
		}

		bindUndoButton(view);

		DismissItem item = pendingItems.get(position);
		ItemViews views = new ItemViews((ViewGroup) view);

		// A new item first commits the previously shown one, then becomes current.
		if (item == null) {
			dismissCurrent();
			showItem(createItem(position, views));
		} else if (!item.animating) {
			item.views = views;
			showItem(item);
		}
	}
}
