package com.brivitra.haiku.android.mediacapture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A more-interactive implementation of {@link ScalableImageView} which supports various events related to touch and
 * navigation
 */
public class InteractiveImageView extends ScalableImageView
{
    /**
     * Implemented by an object that wishes to be notified when this view is tapped/clicked
     */
    public interface TapListener
    {
        void onTap();
    }

    /**
     * Implemented by an object that wishes to be notified when this view is double-tapped
     */
    public interface DoubleTapListener
    {
        void onDoubleTap();
    }

    /**
     * Implemented by an object that wishes to be notified when this view is zoomed
     */
    public interface ZoomListener
    {
        /**
         * Called when this view is zoomed beyond the minimum scale
         */
        void onZoomIn();

        /**
         * Called when this view is zoomed out to the minimum scale
         */
        void onZoomOut();
    }

    /**
     * Set the listener for tap/clicks
     * @param tapListener
     */
    public void setTapListener(final TapListener tapListener)
    {
        this.tapListener = tapListener;
    }

    /**
     * Set the listener for zoom events
     * @param zoomListener
     */
    public void setZoomListener(final ZoomListener zoomListener)
    {
        this.zoomListener = zoomListener;
    }

    /**
     * Set the listener for double tap events
     * @param doubleTapListener
     */
    public void setDoubleTapListener(DoubleTapListener doubleTapListener)
    {
        this.doubleTapListener = doubleTapListener;
    }

    /**
     * Enables or disables zooming
     * @param zoomEnabled True to enable user to zoom by touch gesture; false otherwise
     */
    public void setZoomEnabled(final boolean zoomEnabled)
    {
        // Takes effect at the next pinch start, and also on a pinch already in progress, because
        // onScale rechecks the flag.
        this.zoomEnabled = zoomEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Past the minimum scale the parent is asked not to intercept, so a pager parent does not
        // turn a pan into a page swipe. At the minimum scale the parent can still swipe.
        if (getHorizontalScale() > minScale)
        {
            getParent().requestDisallowInterceptTouchEvent(true); // keep Pager from swiping views;
        }
        // Both detectors see every event. The event is always consumed, even with zoom disabled.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // Return true from touch handler so the event is not propagated to other views
        return true;
    }

    /**
     * Constructs an instance of this view
     *
     * @param context Android context
     * @param attrs Optional attributes from XML
     */
    public InteractiveImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Returns the maximum scale of the image (relative to pixel height of view)
     *
     * @return The maximum size permitted to zoom the image
     */
    public float getMaxScale()
    {
        return maxScale;
    }

    /**
     * Returns the minimum scale of the image (relative to pixel height of view)
     *
     * @return The minimum size permitted to zoom the image
     */
    public float getMinScale()
    {
        return minScale;
    }

    /**
     * Sets the maximum scale allowed for this image relative to the view size
     * @param maxScale
     */
    public void setMaxScale(final float maxScale)
    {
        this.maxScale = maxScale;
    }


    /**
     * Sets the minimum scale of the image (relative to pixel height of view)
     *
     * @param minScale The minimum size permitted to zoom the image
     */
    public void setMinScale(final float minScale)
    {
        // Also the threshold above which onTouchEvent stops the parent from intercepting.
        this.minScale = minScale;
    }

    private ZoomListener zoomListener;

    private DoubleTapListener doubleTapListener;

    // This listener is notified if the image was tapped.
    private TapListener tapListener;

    /**
     * Scale detector for the InteractiveImageView.
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * Gesture detector for the InteractiveImageView.
     */
    private GestureDetector gestureDetector;

    /**
     * True to allow the user to zoom via touch gestures; false otherwise.
     */
    private boolean zoomEnabled;

    /**
     * Minimal scale permitted
     */
    private float minScale = 1.0f;

    /**
     * Maximum scale permitted
     */
    private float maxScale = 2.0f;

    /**
     * Common initialization for constructors
     * @param context Android context
     */
    private void initialize(final Context context)
    {
        // Prohibit view from being positioned off the screen to anywhere
        setShouldPreventOffsetOutsideOfBounds(true);

        // Initialize gesture listeners.  Implemented at the bottom of this class.
        final GestureListener gestureListener = new GestureListener(this);
        // Both listeners hold this view and read its zoom flag, limits and listeners.
        final ScaleListener scaleListener = new ScaleListener(this);

        // Initialize gestures state
        zoomEnabled = true;

        // Initialize gesture detectors for the zoom view.
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    /**
     * Listener notified for gesture events on this image view.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        ScalableImageView view;

        public GestureListener(ScalableImageView view) {
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }

        /**
         * Translate the zoom view according to touch event.
         */
        @Override
        public boolean onScroll(
                MotionEvent e1,
                MotionEvent e2,
                float distanceX,
                float distanceY)
        {
            // GestureDetector reports distance as last position minus current, so it is negated. A
            // 10 px drag to the right arrives as distanceX -10 and moves the origin by +10.
            view.translateOrigin(-distanceX, -distanceY);
            return true;
        }

        /**
         * Notify the image listener.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            // Single taps are confirmed only after the double-tap window passes, so a double tap
            // never also fires onTap. Without a listener the default result is returned.
            if (tapListener != null)
            {
                tapListener.onTap();
                return true;
            }

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            if (doubleTapListener != null)
            {
                doubleTapListener.onDoubleTap();
                return true;
            }

            return super.onDoubleTap(e);
        }
    }

    /**
     * Listener notified for scale events on this image view.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        ScalableImageView view;

        public ScaleListener(ScalableImageView view)
        {
            this.view = view;
        }

        /**
         * Allow zooming only when it is enabled.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            // Returning false makes the detector ignore the rest of this pinch, so onScale is not
            // called for it.
            return zoomEnabled;
        }

        /**
         * Scale the zoom view according to touch event.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Make sure we can actually zoom right now
            if (zoomEnabled)
            {
                final float centerX = detector.getFocusX();
                final float centerY = detector.getFocusY();

                // The new scale is the current horizontal scale times the pinch factor, clamped to
                // [min, max]. With defaults, 1.8 x 1.25 = 2.25 becomes 2.0 and 1.2 x 0.5 = 0.6
                // becomes 1.0. If min exceeds max, max wins because the upper clamp runs last.
                float scale = view.getHorizontalScale() * detector.getScaleFactor();
                scale = Math.max(scale, getMinScale());
                scale = Math.min(scale, getMaxScale());

                if (zoomListener != null)
                {
                    // Exact equality holds because the clamp assigns the minimum itself. Listeners
                    // hear on every scale event, not only when crossing the minimum.
                    if (scale == minScale)
                    {
                        zoomListener.onZoomOut();
                    }
                    else if (scale > minScale)
                    {
                        zoomListener.onZoomIn();
                    }
                }
                view.zoomAt(scale, centerX, centerY);
                return true;
            }
            return false;
        }
    }
}
