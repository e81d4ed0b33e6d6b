/*
 * ViewPager whose swipe paging is turned off until setScrollEnabled(true) is called.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager that toggles scroll ability with a public property.
 */
public class FixedViewPager extends ViewPager
{

    private boolean scrollEnabled = false;

    public FixedViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // While scrolling is disabled, the short-circuit means the pager never sees the event, so
        // touches pass to children and cannot start a page drag.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return scrollEnabled && super.onTouchEvent(event);
    }

    public void setScrollEnabled(boolean scrollEnabled)
    {
        this.scrollEnabled = scrollEnabled;
    }
}
