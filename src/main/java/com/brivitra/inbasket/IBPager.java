/*
 * ViewPager whose swiping between pages can be turned off from outside. The flag is applied at
 * each intercept check, not when it is set.
 */
package com.brivitra.inbasket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class IBPager extends ViewPager
{
    /**
     * Defaults to true, so swiping works until it is turned off.
     */
    private boolean allowPageChange = true;

    public IBPager(final Context context, final AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // When paging is off, this sets the disallow-intercept flag on the pager and its
        // ancestors, so the later events of the gesture are not intercepted by them. The framework
        // clears the flag at each new down event, which is why it is set again on every call.
        requestDisallowInterceptTouchEvent(!allowPageChange);
        return super.onInterceptTouchEvent(event);
    }

    public void setAllowPageChange(final boolean allowPageChange)
    {
        this.allowPageChange = allowPageChange;
    }
}
