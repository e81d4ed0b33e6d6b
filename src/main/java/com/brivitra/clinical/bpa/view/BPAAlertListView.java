/*
 * Reports every touch event dispatched to this layout, including those headed for its children, to
 * a weakly held TouchListener before normal dispatch. Until setDelegate is called, or after the
 * listener is garbage collected, events pass through unreported.
 */
package com.brivitra.clinical.bpa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public class BPAAlertListView extends LinearLayout {

    private WeakReference<TouchListener> delegate;

    public BPAAlertListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        final TouchListener l = this.delegate != null ? this.delegate.get() : null;
        if (l != null) {
            l.onTouchDispatched(ev);
        }
        // The listener only observes, so its work never changes whether the event is consumed.
        return super.dispatchTouchEvent(ev);
    }

    public void setDelegate(final TouchListener listener) {
        this.delegate = new WeakReference<TouchListener>(listener);
    }

    public interface TouchListener {
        void onTouchDispatched(final MotionEvent event);
    }

}
