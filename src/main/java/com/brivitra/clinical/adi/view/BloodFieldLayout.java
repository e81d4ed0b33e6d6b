package com.brivitra.clinical.adi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Extension to FrameLayout that shows the lock icon's tooltip when a touch ends
 * outside the lock icon while the lock is locked. Touch events are never intercepted.
 */
public class BloodFieldLayout extends FrameLayout {

	private BpamLayout bpamParent;
	private View lockIcon;
	private boolean hasLockedLock;

	public BloodFieldLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// On a touch release while locked, a release outside the lock icon shows its tooltip. The
		// edges count as inside. lockIcon and bpamParent must be set whenever hasLockedLock is
		// true.
		if(ev.getAction() == MotionEvent.ACTION_UP && hasLockedLock) {
			int[] location = new int[2];
			lockIcon.getLocationOnScreen(location);
			if((!(location[0] <= ev.getRawX() && location[0] + lockIcon.getWidth() >= ev.getRawX()) || 
					!(location[1] <= ev.getRawY() && location[1] + lockIcon.getHeight() >= ev.getRawY()))) {
				bpamParent.showTooltip(lockIcon);
			} else {
				return false;
			}
		}
		return false;
	}
	
    public void setBpamParent(BpamLayout bpamParent) {
		this.bpamParent = bpamParent;
	}
    
    public void setHasLockedLock(boolean hasLockedLock) {
		this.hasLockedLock = hasLockedLock;
	}
    
    public void setLockIcon(View lockIcon) {
		this.lockIcon = lockIcon;
	}
    
}
