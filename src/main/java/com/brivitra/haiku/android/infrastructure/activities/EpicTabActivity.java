/*
 * Base tab activity that links a TabHost screen to the application's notification observers and
 * its session timeout. onCreate shows an alert built from the intent extras, if there are any. It
 * registers the TabState observer until onDestroy. The Logout, SimpleAlertDialog and ToolTip
 * observers are registered in onResume and removed in onPause, so they react only while the
 * activity is in the foreground. Touches and key presses refresh the session. Tooltips are
 * full-size overlays added to rootTabFrame and removed when a touch ends or the configuration
 * changes. Subclasses supply rootTabFrame, backgroundImageView and per-tab backgrounds.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.HaikuMessageDetails;
import com.brivitra.haiku.android.infrastructure.HaikuMessageType;
import com.brivitra.haiku.android.util.ToolTipData;
import com.brivitra.haiku.android.util.TooltipView;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class EpicTabActivity extends TabActivity {
	/**
	 * Tooltips are shown only when a subclass has set this frame.
	 */
	protected FrameLayout rootTabFrame;
	protected ImageView backgroundImageView;

	/**
	 * The extra keys below are read in onCreate to show an initial alert.
	 */
	public static final String EPIC_BUNDLE_MESSAGE_KEY = "com.brivitra.haiku.android.infrastructure.activities.message";
	public static final String EPIC_BUNDLE_TITLE_KEY = "com.brivitra.haiku.android.infrastructure.activities.title";
	public static final String EPIC_BUNDLE_BUTTON_CAPTION_KEY = "com.brivitra.haiku.android.infrastructure.activities.buttonCaption";
	
	/**
	 * Dialog id shared by showSimpleAlertDialog and onCreateDialog.
	 */
	private static final int SIMPLE_ALERT_DIALOG = 0;
	private LogoutObserver logoutObserver = null;
	private TabStateObserver tabStateObserver;
	private ToolTipObserver toolTipObserver;
	private SimpleAlertDialogObserver simpleAlertDialogObserver;
	/**
	 * The tooltip overlay currently attached to rootTabFrame, or null when none is shown.
	 */
	private TooltipView toolTipView;
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after the content view is set, so getTabHost can find the host. The listener holds
		// the activity only weakly.
		this.getTabHost().setOnTabChangedListener(new tabChangedHandler(this));
	}
	
	private void setTabBackground(String tabName) {
		if (backgroundImageView != null) {
			Integer resourceId = getTabBackgroundImageResource(tabName);
			// A null resource id clears the background instead of keeping the previous tab's
			// image.
			if (resourceId == null)
				backgroundImageView.setImageDrawable(null);
			else
				backgroundImageView.setImageResource(resourceId);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the change on to the selected tab's child activity. It then drops any tooltip,
		// because its target rectangle was measured in the old layout.
		this.getCurrentActivity().onConfigurationChanged(newConfig);
		this.clearTooltip();
	}
	
	public Integer getTabBackgroundImageResource(String tabName) {
		// The default gives no background for any tab; subclasses override this to map tab names
		// to drawable ids.
		return null;
	}
	
	public void tabChanged(String tabName) {
		setTabBackground(tabName);
		// Replays the current configuration to the newly selected tab's activity.
		this.getCurrentActivity().onConfigurationChanged(this.getResources().getConfiguration());
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String infoMessage = getIntent().getStringExtra(EPIC_BUNDLE_MESSAGE_KEY);
		String infoTitle = getIntent().getStringExtra(EPIC_BUNDLE_TITLE_KEY);
		String infoButtonCaption = getIntent().getStringExtra(EPIC_BUNDLE_BUTTON_CAPTION_KEY);
		// An alert is shown only for a non-empty message. An empty caption falls back to
		// R.string.ok, while the title may stay null.
		if ((infoMessage != null) && (infoMessage.length() > 0)) {
			if ((infoButtonCaption == null) || (infoButtonCaption.length() == 0))
				infoButtonCaption = getString(R.string.ok);
			showSimpleAlertDialog(infoMessage, infoTitle, infoButtonCaption);
		}
		
		//register the listener for the UI disable observer
		this.tabStateObserver = new TabStateObserver();
		this.toolTipObserver = new ToolTipObserver();
		this.simpleAlertDialogObserver = new SimpleAlertDialogObserver();
		// TabState stays registered for the whole life of the activity, unlike the observers
		// registered in onResume.
		HaikuApplication.getSharedApplication().registerNotificationObserver(HaikuMessageType.TabState, tabStateObserver);		
	}

	@Override 
	protected void onPause() {
		//unregister the observers
		HaikuApplication.getSharedApplication().unregisterNotificationObserver(HaikuMessageType.Logout, this.logoutObserver);
		HaikuApplication.getSharedApplication().unregisterNotificationObserver(HaikuMessageType.SimpleAlertDialog, this.simpleAlertDialogObserver);
		HaikuApplication.getSharedApplication().unregisterNotificationObserver(HaikuMessageType.ToolTip, this.toolTipObserver);		
		this.logoutObserver = null;
		this.simpleAlertDialogObserver = null;
		this.toolTipObserver = null;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A timed-out session restarts the app, but the rest of onResume still runs.
		if (HaikuApplication.getSharedApplication().getHasTimedOut())
			HaikuApplication.getSharedApplication().restartApp();
		HaikuApplication.getSharedApplication().applyLocale();
		
		//register the observers
		this.logoutObserver = new LogoutObserver();
		this.simpleAlertDialogObserver = new SimpleAlertDialogObserver();
		this.toolTipObserver = new ToolTipObserver();
		HaikuApplication.getSharedApplication().registerNotificationObserver(HaikuMessageType.Logout, this.logoutObserver);
		HaikuApplication.getSharedApplication().registerNotificationObserver(HaikuMessageType.SimpleAlertDialog, this.simpleAlertDialogObserver);
		HaikuApplication.getSharedApplication().registerNotificationObserver(HaikuMessageType.ToolTip, this.toolTipObserver);
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HaikuApplication.getSharedApplication().unregisterNotificationObserver(HaikuMessageType.TabState, this.tabStateObserver);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{        
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				// Only down, up and move events count as activity for the session; cancel and
				// outside do not.
				HaikuApplication.getSharedApplication().touchSession();
				break;
			
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			default:
		}
		
		// The tooltip lasts only until the finger lifts or the gesture is cancelled.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
		 this.clearTooltip();
		
		return super.dispatchTouchEvent(ev);
	}
	
	public void clearTooltip() {
		if (toolTipView != null) {
			rootTabFrame.removeView(toolTipView);
			toolTipView = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		HaikuApplication.getSharedApplication().touchSession();
		return super.onKeyDown(keyCode, event);		
	}
	
	/**
	 * This overload passes string resource ids. onCreateDialog tells it apart from the String
	 * overload by whether "message" holds an int.
	 */
	public void showSimpleAlertDialog(int message, int title, int buttonCaption) {
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		args.putInt("buttonCaption", buttonCaption);
		// Removing the old dialog first forces onCreateDialog to run again with these args.
		// Without it, the cached dialog with the previous text would reappear.
		removeDialog(SIMPLE_ALERT_DIALOG);
		showDialog(SIMPLE_ALERT_DIALOG, args);
	}
	
	public void showSimpleAlertDialog(String message, String title, String buttonCaption) {
		Bundle args = new Bundle();
		// The text is stored as Strings under the same keys, so getInt("message", -1) in
		// onCreateDialog returns the -1 default.
		args.putString("title", title);
		args.putString("message", message);
		args.putString("buttonCaption", buttonCaption);
		removeDialog(SIMPLE_ALERT_DIALOG);
		showDialog(SIMPLE_ALERT_DIALOG, args);
	}
	
	public void showToolTip(Rect targetRect, CharSequence text) {
		if (rootTabFrame != null) {
			Rect windowFrame = new Rect();
			this.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
			
			TooltipView tooltipView = new TooltipView(this);
			// Moves the rectangle from screen coordinates into the visible window frame. This
			// changes the caller's Rect. Example: a top of 250 with a frame top of 50 becomes 200.
			targetRect.left -= windowFrame.left;
			targetRect.right -= windowFrame.left;
			targetRect.top -= windowFrame.top;
			targetRect.bottom -= windowFrame.top;
			tooltipView.setTargetRect(targetRect);
			tooltipView.setText(text);
			toolTipView = tooltipView;
			// The overlay fills the frame, and bringToFront keeps it above the tab content.
			rootTabFrame.addView(tooltipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			tooltipView.bringToFront();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch(id) {
			case SIMPLE_ALERT_DIALOG:
				String theMessage;
				String theTitle = null;
				String theButtonCaption = null;
				// -1 marks the String path; any other value is a string resource id.
				int msgResId = args.getInt("message", -1);
				if (msgResId == -1) {
					theMessage = args.getString("message");
					theTitle = args.getString("title");
					theButtonCaption = args.getString("buttonCaption");
				} 
				else {
					theMessage = getString(msgResId);
					// On the resource path, a title or caption of -1 is skipped and left null.
					int titleResId = args.getInt("title");
					if (titleResId != -1)
						theTitle = getString(titleResId);
					int buttonResId = args.getInt("buttonCaption");
					if (buttonResId != -1)
						theButtonCaption = getString(buttonResId);
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage(theMessage)
					.setPositiveButton(theButtonCaption, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				// The title is set only when non-empty, so dialogs without one show no title bar
				// text.
				if (theTitle != null && theTitle.length() > 0)
					builder.setTitle(theTitle);
				dialog = builder.create();
				break;
			// Any other id yields no dialog.
			default:
				dialog = null;
				break;
		}
		return dialog;
	}
	
	
	/**
	 * The weak reference keeps the TabHost listener from holding the activity alive.
	 */
	private static class tabChangedHandler implements TabHost.OnTabChangeListener {
		WeakReference<EpicTabActivity> parent;
		public tabChangedHandler(EpicTabActivity parent) {
			this.parent = new WeakReference<EpicTabActivity>(parent);
		}
		@Override
		public void onTabChanged(String tabId) {
			EpicTabActivity parentActivity = this.parent.get();
			if (parentActivity != null)
				parentActivity.tabChanged(tabId);
		}
	}

	
	private class LogoutObserver implements Observer {
			public LogoutObserver() {
			super();
		}
		@Override
		public void update(Observable observable, Object data) {  
			// Any Logout notification restarts the app.
			HaikuApplication.getSharedApplication().restartApp();
		}
	}
	
	private class SimpleAlertDialogObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			// The notification data must be a HaikuMessageDetails, or the cast throws.
			HaikuMessageDetails details = (HaikuMessageDetails)data;
			showSimpleAlertDialog(details.message, details.title, details.buttonCaption);
		}
	}
	
	private class TabStateObserver implements Observer{
	    @Override
	    public void update(Observable observable, Object data) {	    	
	    	// Enable or disable the tab selectors
	    	getTabWidget().setEnabled((Boolean)data); 
	    }
	}
	
	private class ToolTipObserver implements Observer{
	    @Override
	    public void update(Observable observable, Object data) {	    	
	    	// The data carries the target rectangle in screen coordinates and the tooltip text.
	    	ToolTipData toolTipInfo = (ToolTipData)data;
	    	showToolTip(toolTipInfo.rect, toolTipInfo.text);
	    }
	}
	
}
