/*
 * Base activity that ties a screen to application-wide notifications: while resumed it listens for
 * logout, which restarts the app, and for tooltip messages, which overlay a TooltipView on
 * rootIBFrame. Each touch down, move or up is reported to the shared application through
 * touchSession, and a timed-out session restarts the app on resume. Observers are created and
 * registered in onResume and unregistered in onPause, so messages reach the activity only while it
 * is in the foreground. A tooltip is removed when a touch is released or cancelled and when the
 * configuration changes.
 */
package com.brivitra.haiku.android;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.HaikuMessageType;
import com.brivitra.haiku.android.util.ToolTipData;
import com.brivitra.haiku.android.util.TooltipView;

import java.util.Observable;
import java.util.Observer;

public class HaikuStandaloneActivity extends HaikuActivity {

	private TooltipView toolTipView;
	/**
	 * Kept in a field because unregistering in onPause needs the same instance that onResume
	 * registered.
	 */
	private Observer logoutObserver;
	private ToolTipObserver toolTipObserver;
	/**
	 * Container that receives tooltips; showToolTip does nothing while it is null.
	 */
	protected FrameLayout rootIBFrame;

	@Override
	protected void onPause() {
		HaikuApplication.getSharedApplication().unregisterNotificationObserver(
				HaikuMessageType.Logout, logoutObserver);
		HaikuApplication.getSharedApplication().unregisterNotificationObserver(
				HaikuMessageType.ToolTip, toolTipObserver);
		logoutObserver = null;
		toolTipObserver = null;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Checked before the observers are registered, so a session that expired in the background
		// restarts instead of resuming.
		if (HaikuApplication.getSharedApplication().getHasTimedOut()) {
			HaikuApplication.getSharedApplication().restartApp();
		}
		HaikuApplication.getSharedApplication().applyLocale();

		logoutObserver = new LogoutObserver();
		toolTipObserver = new ToolTipObserver();

		HaikuApplication.getSharedApplication().registerNotificationObserver(HaikuMessageType.Logout,
				logoutObserver);

		HaikuApplication.getSharedApplication().registerNotificationObserver(HaikuMessageType.ToolTip,
				toolTipObserver);

		super.onResume();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			HaikuApplication.getSharedApplication().touchSession();
			break;
		}

		// Up and cancel end the gesture, so a tooltip shown during a press disappears once the
		// press ends.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			clearTooltip();
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		clearTooltip();
	}

	public void clearTooltip() {
		if (toolTipView != null) {
			rootIBFrame.removeView(toolTipView);
			toolTipView = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		toolTipObserver = new ToolTipObserver();
	}

	/**
	 * Modifies the caller's targetRect in place. Example: a target at screen top 300, with the
	 * visible frame starting at top 50 below a status bar, reaches the tooltip with top 250.
	 */
	public void showToolTip(Rect targetRect, CharSequence text) {
		if (rootIBFrame != null) {
			// Only want to show the tooltip in the viewable area (not on the
			// taskbar)
			Rect viewableRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(viewableRect);
			TooltipView toolTip = new TooltipView(this);
			// Shift the target rect from screen coordinates into the
			// viewable area's coordinates
			targetRect.left -= viewableRect.left;
			targetRect.right -= viewableRect.left;
			targetRect.top -= viewableRect.top;
			targetRect.bottom -= viewableRect.top;
			toolTip.setTargetRect(targetRect);
			toolTip.setText(text);
			// Removes any earlier tooltip first, so at most one is attached to rootIBFrame.
			clearTooltip();
			toolTipView = toolTip;
			rootIBFrame.addView(toolTip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			toolTip.bringToFront();
		}
	}

	private class LogoutObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			HaikuApplication.getSharedApplication().restartApp();
		}

	}

	private class ToolTipObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			// Tooltip messages must carry a ToolTipData as data.
			ToolTipData info = (ToolTipData) data;
			showToolTip(info.rect, info.text);
		}
	}
}
