/*
 * Frame layout that checks a field's value when a touch ends. The field is the blood bar-code
 * field that has focus, or the expiration field while locked to it. If the touch lands outside
 * that field and the FieldValidator rejects the value, the touch is kept from the children. The
 * layout also places a BpamTooltipView over an anchor view, centered on it and pushed back inside
 * getLeft() and getRight(), and moves it below the anchor when there is no room above. Any
 * intercepted touch event and any scroll remove the current tooltip. A listener must be set before
 * a touch ends outside a tagged field, or an IllegalStateException is thrown.
 */
package com.brivitra.clinical.adi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.isbt.FieldValidator;
import app.isbt.ViewIds;
import app.isbt.model.Count;
import app.isbt.model.FieldType;

/**
 * Extension of FrameLayout that lets the listener check the focused blood field's value
 * when a touch ends outside that field, and shows tooltips for BPAM views.
 */
public class BpamLayout extends FrameLayout {
    
    private BpamTooltipView tooltip;
	private Count theme;
	private FieldValidator listener;
	private boolean lockedToExpiration;

	public BpamLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static int dpToPx(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives
		// (int)(7.5 + 0.5) = 8.
		return (int) (dp * scale + 0.5f);
	}

	private void hideTooltip() {
		// Only the most recently created tooltip is tracked, and it is removed only while it is
		// shown.
		if (tooltip != null && tooltip.isShown()) {
			BpamLayout.this.removeView(tooltip);
		}
	}

	public void showTooltip(final View anchor) {
	    // The content description is the tooltip's text, so an anchor without one gets no tooltip.
	    if (TextUtils.isEmpty(anchor.getContentDescription())) {
	        return;
        }
		int[] location = new int[2];
		getLocationOnScreen(location);
		int[] anchorLocation = new int[2];
		anchor.getLocationOnScreen(anchorLocation);
		final int anchorCenterX = anchorLocation[0] + anchor.getWidth() / 2;
		// The anchor's top is made relative to this layout's top on screen, which matches the
		// coordinates used by setY.
		final int anchorTop = anchorLocation[1] - location[1];
		tooltip = new BpamTooltipView(getContext(), anchor);
		BpamLayout.this.addView(tooltip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Placement waits for the tooltip's own layout, because its width and height are not known
		// right after addView.
		tooltip.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				float xOffset = tooltip.getWidth() / 2;
				// The tooltip is centered on the anchor: with the anchor center at 100 and a
				// tooltip width of 200, tooltipLeft is 0 and the divot sits near the middle.
				float tooltipLeft = anchorCenterX - xOffset;
				float divotLeft = xOffset - (tooltip.getDivotView().getWidth() / 2);
				// If the tooltip would start left of getLeft(), it is moved to getLeft() and the
				// divot is shifted left by the same amount, so it keeps pointing at the anchor.
				// The divot is kept at least 5 dp past tooltipLeft.
				float delta = getLeft() - tooltipLeft;
				if (delta > 0) {
					tooltipLeft = getLeft();
					divotLeft -= delta;
					if (divotLeft < tooltipLeft + dpToPx(getContext(), 5)) {
						divotLeft = tooltipLeft + dpToPx(getContext(), 5);
					}
				}
				// Right overflow is handled the same way. The tooltip is shifted left and the
				// divot right, and the divot's right edge stays at least 5 dp inside the tooltip
				// width.
				delta = tooltipLeft + tooltip.getWidth() - getRight();
				if (delta > 0) {
					tooltipLeft -= delta;
					divotLeft += delta;
					if (divotLeft + tooltip.getDivotView().getWidth() > tooltip.getWidth() - dpToPx(getContext(), 5)) {
						divotLeft = tooltip.getWidth() - tooltip.getDivotView().getWidth() - dpToPx(getContext(), 5);
					}
				}
				float tooltipTop = anchorTop - tooltip.getHeight();
				// When there is no room above the anchor, the tooltip goes just below it and the
				// upward divot replaces the bottom one.
				if (tooltipTop < 0) {
					tooltipTop = anchorTop + anchor.getHeight();
					tooltip.showTopDivot();
				}
				tooltip.setX(tooltipLeft);
				tooltip.setY(tooltipTop);
				tooltip.getDivotView().setX(divotLeft);
				tooltip.getDivotTopView().setX(divotLeft);
			}
		});
		tooltip.requestLayout();
	}

	protected Count getTheme() {
		return theme;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				hideTooltip();
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every intercepted event, including the first touch down, removes the tooltip before any
		// other check.
		hideTooltip();
		if (ev.getActionMasked() == MotionEvent.ACTION_UP ||
				ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {

			View focused = null;
			FieldType type = null;
			View field = null;

			// If locked into expiration time field
			if (lockedToExpiration) {
				// While locked, the expiration field is checked whatever view has focus.
				field = findViewById(ViewIds.expirationContainer);
				focused = field.findViewById(ViewIds.expirationField);
				type = FieldType.Expiration;

				// Otherwise check for currently focused bar code field
			} else {

				// Step through focused view hierarchy, remembering the innermost bar code field
				focused = getFocusedChild();
				// The walk goes down the focus chain, and a later match overwrites an earlier one,
				// so the innermost matching bar-code container wins.
				while (focused instanceof ViewGroup) {

					if (focused.getId() == ViewIds.unitNumberField) {
						type = FieldType.UnitNumber;
						field = focused;
					} else if (focused.getId() == ViewIds.productCodeField) {
						type = FieldType.ProductCode;
						field = focused;
					} else if (focused.getId() == ViewIds.registrationField) {
						type = FieldType.Registration;
						field = focused;
					}
					focused = ((ViewGroup) focused).getFocusedChild();
				}
			}

			// Consume event based on user's listener preference
			if(type != null && focused != null) {
				// Only a focused view tagged with a FieldType is validated, and the cast below
				// requires it to be an EditText.
				if(focused.getTag() instanceof FieldType) {
					if(listener == null) {
						throw new IllegalStateException("BloodValueChangeListener is not set");
					}
					int[] location = new int[2];
					field.getLocationOnScreen(location);
					// The touch counts as outside when it falls outside either the horizontal or
					// the vertical bounds of the field. Points on the edges count as inside.
					if((!(location[0] <= ev.getRawX() && location[0] + field.getWidth() >= ev.getRawX()) || 
							!(location[1] <= ev.getRawY() && location[1] + field.getHeight() >= ev.getRawY()))) {
						if (lockedToExpiration) {
							if (type == FieldType.Expiration) {
								// Always consume the event while locked to the expiration field
								return true;
							}
						}
						// An invalid value returns true, which takes the touch from the children.
						// A valid value lets the touch pass through.
						return !listener.isValid(type, ((EditText) focused).getText().toString());
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (theme != null) {
			theme.getCount();
		}
	}
	
	public void setListener(FieldValidator listener) {
        this.listener = listener;
    }
	
	public void setTheme(Count theme) {
	}

    public void setLockedToExpiration(boolean lockedToExpiration) {
        this.lockedToExpiration = lockedToExpiration;
    }

}
