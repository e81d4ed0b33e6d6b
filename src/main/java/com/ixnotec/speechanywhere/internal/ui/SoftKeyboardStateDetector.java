package com.ixnotec.speechanywhere.internal.ui;

import android.content.Context;
import android.graphics.Rect;

import com.ixnotec.speechanywhere.internal.Logger2;

/**
 * A class that can be used to determine whether or not the soft keyboard
 * should be displayed or not.
 */

public class SoftKeyboardStateDetector {

	Context context = null;
    private boolean keyboardShown = false;
	
	public SoftKeyboardStateDetector(Context context) 
	{
		// Keeps the application context so the detector does not hold on to the caller's context.
		this.context = context.getApplicationContext();

        Logger2.debug("GUI", "SoftKeyboardStateDetector constructor");


    }
	
	/**
	 * This is true when the visible height is below 85% of the screen height minus the speech bar.
	 * For example, with a 1920 screen and a 120 bar the base is 1800, and a height of 1200 gives
	 * about 0.67, so the result is true.
	 */
	private boolean isSignificantlyShorterThanScreen(int height, int speechBarHeight) {
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // screen height without the speech bar
        int compensatedScreenHeight = screenHeight - speechBarHeight;
        Logger2.debug("GUI", "significantlyShorterThanScreen height = " + height + ", screenHeight=" + screenHeight + ", speechBarHeight=" + speechBarHeight + ", compensatedScreenHeight=" + compensatedScreenHeight);
		double ratio = (double)height / compensatedScreenHeight;
		if (ratio < 0.85) {
            Logger2.debug("GUI", "returning true");
            return true;
        }

        Logger2.debug("GUI", "returning false");

		return false;
	}

	/**
	 * If this content validation check returns true, then we always display the SIP
	 */
	private boolean isForcedVisible() {
		// This always returns false, so only the height check decides the state.
		return false;
	}

    public void onVisibleDimensionsChanged(Rect visibleVuiControllerDimensions, int speechBarHeight) {
        Logger2.debug("GUI", "OnVisibleVuiControllerDimensions rect.height() = " + visibleVuiControllerDimensions.height());

        // This is the only place the state is updated. isKeyboardShown returns false until the
        // first call.
        keyboardShown = isForcedVisible() || isSignificantlyShorterThanScreen(visibleVuiControllerDimensions.height(), speechBarHeight);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }
}
