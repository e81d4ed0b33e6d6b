/*
 * Runs the in-basket tab as one ViewAnimator whose child positions 0 to 4 are the summary, list,
 * message, graph and table levels, with currentlyShowing recording which level is active. The
 * summary comes from an ICConnection request, is filtered to message types 1 and 8, and is cached
 * with its metadata. Tapping a folder creates an InBasketListController, which leads to
 * launchMessageController, and the back key climbs one level at a time. Across a configuration
 * change, all level state is packed into an InBasketConfig and rebuilt in onCreate. A per-user
 * preference decides whether a session warning dialog runs before the tab's system menu is
 * enabled.
 */
package com.brivitra.haiku.android.inbasket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.chartview.ChartView;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.HaikuMessageType;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.requestresults.IBSummaryListResult;
import com.brivitra.haiku.android.utils.ICHelper;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.haiku.android.utils.ToolTip;

import java.util.ArrayList;
import java.util.HashMap;

public class HaikuInBasketActivity extends HaikuActivity {

	/**
	 * Request code passed to startActivityForResult for ComposeActivity and matched again in
	 * onActivityResult.
	 */
	private static final int ACTIVITY_COMPOSE = 0;

	/**
	 * These values serve both as animator child positions (addMessageView and addTableViews insert
	 * at 2, 3 and 4) and as values of currentlyShowing.
	 */
	public static final int IB_SUMMARY = 0, IB_LIST = 1, IB_MESSAGE = 2, IB_GRAPH_VIEW = 3, IB_TABLE_VIEW = 4;

	/**
	 * The current user's ID is appended to this prefix, so each user on the device has a separate
	 * warning setting.
	 */
	public static final String IBDISPLAYSESSIONWARNING = "ibDisplaySessionWarning";

	/**
	 * showAlertForSession is read from preferences. hasShownAlertForSession becomes true once
	 * either dialog button is pressed, and it survives configuration changes through
	 * InBasketConfig.
	 */
	private boolean showAlertForSession = true, hasShownAlertForSession = false;

	/**
	 * The folder chosen from the summary; it is retained for the list and message levels.
	 */
	private IBMessageType currentMessageType;

	/**
	 * Cached, filtered summary; while it is null, displaySummary fetches it again instead of
	 * drawing.
	 */
	private ArrayList<IBMessageType> currentSummary;

	private InBasketListController listController;

	private InBasketMessageController messageController;

	/**
	 * Metadata from the summary result, read for the "HasBanner", "Banner" and
	 * "supportsChangeStatusVal" keys.
	 */
	private HashMap<String, String> metaData;

	/**
	 * The banner header currently attached to the summary list, kept so it can be removed before
	 * another is added.
	 */
	private View bannerHeader;

	private ListView listView;

	public ViewAnimator animator = null;

	/**
	 * Holds -1 until the first level is set.
	 */
	public int currentlyShowing = -1;

	/**
	 * Set by the back key so the next animateView slides out and prunes views; animateView clears
	 * it again.
	 */
	public boolean isBackingOut = false;

	/**
	 * True only while rebuilding from a retained config, so the first animateView jumps to its
	 * view without animation.
	 */
	private boolean isResuming = false;

	/**
	 * Starts undefined, so the first orientation seen by handleOrientation always counts as a
	 * change.
	 */
	private int orientation = Configuration.ORIENTATION_UNDEFINED;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// We need to unset the SystemMenu when the tab is activated
		HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.TabState, false);
		super.onCreate(savedInstanceState);

		// Inherited flag; onPrepareOptionsMenu later turns it off at the message level.
		refreshSupported = true;

		setContentView(R.layout.inbasket);

		animator = (ViewAnimator) findViewById(R.id.rootView);

		// Load the preferences file saved on the device for this
		// tab to determine whether the user wants the session
		// warning to appear
		String key = HaikuInBasketActivity.IBDISPLAYSESSIONWARNING + User.getCurrentUser().getUserID();
		// getPreferences is this activity's own preferences file, and the warning defaults to
		// shown when the key is absent.
		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		showAlertForSession = settings.getBoolean(key, true);

		// This is non-null only when the activity is recreated after a configuration change that
		// retained an InBasketConfig.
		InBasketConfig config = (InBasketConfig) getLastCustomNonConfigurationInstance();
		if (config != null) {
			isResuming = true;
			currentlyShowing = config.showing;
			hasShownAlertForSession = config.shownAlertMessage;
			currentSummary = config.summaryItems;
			metaData = config.metaData;
			if (currentlyShowing == HaikuInBasketActivity.IB_SUMMARY) {
				displaySummary();
			} else {
				currentMessageType = config.messageType;
				// A list controller is rebuilt for every non-summary level, because backing out of
				// a message hands its list back to this controller.
				listController = new InBasketListController();
				listController.context = this;
				listController.setData(config.messageType);
				if (currentlyShowing == HaikuInBasketActivity.IB_LIST) {
					listController.setMessagesList(config.lastresult);
					listController.displayMessages();
				} else {
					// Reached for the message, graph and table levels; display(true) redraws the
					// restored message.
					messageController = new InBasketMessageController();
					messageController.context = this;
					messageController.setData(config.lastmessage, config.orderIndex, config.messageType,
							config.lastresult, config.completeActionEnabled, config.currMsgDeleted);
					
					messageController.setReportDataAndGridLoader(config.reportData, config.gridLoader);
					
					messageController.display(true);
				}
			}
		} else {
			// On a fresh start the warning is due again and the summary is requested from the
			// server.
			hasShownAlertForSession = false;
			refreshSummary();
		}

		// While the dialog is open, the TabState true notification is deferred to its button
		// handlers.
		if (showAlertForSession && !hasShownAlertForSession) {
			displaySessionWarning();
		} else {
			// We need to set the SystemMenu when the tab is activated
			HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.TabState, true);
		}
	}

	@Override
	protected void onDestroy() {
		// Make sure that an outstanding request is cancelled.
		if (listController != null) listController.cancelCurrentRequest();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Leaves full screen, which the graph view may have turned on.
		HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.NeedsFullScreen, false);

		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handleOrientation();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// keep a local copy of the currently shown view
		int currShowing = currentlyShowing;

		InBasketConfig config = new InBasketConfig();
		config.showing = currShowing;
		config.shownAlertMessage = hasShownAlertForSession;
		config.summaryItems = currentSummary;
		config.metaData = metaData;

		// The summary level needs only the index, the alert flag and the cached summary with its metadata.
		if (currentlyShowing != HaikuInBasketActivity.IB_SUMMARY) {
			config.messageType = currentMessageType;

			if (listController != null) {
				if (currShowing == HaikuInBasketActivity.IB_LIST) {
					config = listController.configurationValues(config);
				}
				// Controllers are dropped after their state is captured, because the recreated
				// activity builds new ones.
				listController = null;
			}

			if (messageController != null) {
				// True for the message, graph and table levels.
				if (currShowing > HaikuInBasketActivity.IB_LIST) {
					config = messageController.configurationValues(config);
					messageController.cancelDoneButtonLoading();
				}
				messageController = null;
			}
		}
		return config;
	}

	/**
	 * Redraws the message view when the orientation really changes; the summary and list levels
	 * are not touched.
	 */
	private void handleOrientation() {
		int newOrientation = getResources().getConfiguration().orientation;
		if (newOrientation != this.orientation) {
			if (messageController != null) {
				messageController.display(true);
			}
			this.orientation = getResources().getConfiguration().orientation;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.inbasket, menu);

		boolean retVal = super.onCreateOptionsMenu(menu);

		return retVal;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Refresh is turned off only at the message level; at the graph and table levels onRefresh
		// reloads nothing itself.
		if (currentlyShowing == HaikuInBasketActivity.IB_MESSAGE) {
			refreshSupported = false;
		} else {
			refreshSupported = true;
		}

		MenuItem compose = menu.findItem(R.id.menu_compose);
		if (compose != null) {
			// Compose is offered only on the summary level, where currentSummary is available to
			// initializeDetailsAndLaunchCompose.
			if (currentlyShowing != HaikuInBasketActivity.IB_SUMMARY) {
				compose.setVisible(false);
			} else {
				compose.setVisible(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;
		switch (item.getItemId()) {

		case R.id.menu_compose:
			// The private overload chooses the first summary type whose messageType is 1.
			initializeDetailsAndLaunchCompose(1, 8);
			retVal = true;
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
		}

		return retVal;
	}

	// FIXME - NEED TO FIX THE STRING COMPARISONS
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu items are matched by comparing their titles with the localized strings; each match
		// starts a compose on messageController with its own value pair.
		String title = item.getTitle().toString();
		if (title.equals(getString(R.string.ib_compose_reply))) {
			messageController.startCompose(2, 102);
		} else if (title.equals(getString(R.string.ib_reply_to_all))) {
			messageController.startCompose(2, 118);
		} else if (title.equals(getString(R.string.ib_forward))) {
			messageController.startCompose(3, 106);
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onRefresh() {
		// 0 is the summary level and 1 is the list level; other levels reload nothing here.
		if (currentlyShowing == 0) {
			refreshSummary();
		} else if (currentlyShowing == 1) {
			listController.loadMessages();
		}
		super.onRefresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBackingOut = true;
			switch (currentlyShowing) {
			// The list controller is cleaned up before the summary is redrawn from cache; with
			// isBackingOut set, animateView slides it out.
			case IB_LIST:
				currentlyShowing = IB_SUMMARY;
				listController.cleanUpController();
				displaySummary();
				listController = null;
				break;
			case IB_MESSAGE:
				// The message controller's list, which can reflect deletions, is copied into the
				// list controller before the list is shown.
				messageController.resetMessageInfo();
				updateListControllerMessages(true);
				currentlyShowing = IB_LIST;
				messageController = null;
				break;
			case IB_GRAPH_VIEW:
			// The graph and table views return to the message they belong to; messageController
			// stays alive.
			case IB_TABLE_VIEW:
				messageController.displayMessage(true);
				currentlyShowing = IB_MESSAGE;
				break;
			default:
				// Covers the summary level and -1, where the key gets the default handling.
				retVal = super.onKeyDown(keyCode, event);
			}
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}

		return retVal;
	}

	public IBMessageType getCurrentMessageType() {
		return currentMessageType;
	}

	/**
	 * The dialog cannot be cancelled, so only a button closes it. Both buttons save the user's
	 * choice and enable the system menu. OK stores true, so the warning returns on the next fresh
	 * creation, and the never-again button stores false.
	 */
	private void displaySessionWarning() {
		final String key = HaikuInBasketActivity.IBDISPLAYSESSIONWARNING + User.getCurrentUser().getUserID();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(getString(R.string.ib_session_warning));
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = settings.edit();
				ed.putBoolean(key, true);
				ed.commit();

				hasShownAlertForSession = true;
				// We need to set the SystemMenu when the tab is activated
				HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.TabState, true);
			}
		});

		builder.setNegativeButton(getString(R.string.ib_never_again), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = settings.edit();
				ed.putBoolean(key, false);
				ed.commit();

				hasShownAlertForSession = true;
				// We need to set the SystemMenu when the tab is activated
				HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.TabState, true);
			}
		});

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Consumes the first press of the search key and lets every other key through.
				return (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);
			}
		});

		builder.show();

	}

	private void refreshSummary() {
		// The level is set before the request starts, so a refresh or back press during loading
		// treats the tab as the summary.
		currentlyShowing = HaikuInBasketActivity.IB_SUMMARY;

		ICConnection con;

		IICConnectionCallback callback = new IICConnectionCallback.SimpleICConnectionCallback() {
			@Override
			public void requestWillBegin(ICConnection con) {
				showPleaseWaitDialog(getString(R.string.ib_loading_summary), con);
			}

			@Override
			public void requestFinished(ICConnection con, Object returnValue, ICError error) {
				if (error != null) { // the request failed
					error.showAlert(HaikuInBasketActivity.this); // show an error message to the user
					clearPleaseWaitDialog(); // and clear the please wait dialog
				} else { // otherwise, the request succeeded
					IBSummaryListResult result = (IBSummaryListResult) returnValue;

					// keep only the message types 1 and 8 in the summary
					ArrayList<IBMessageType> listItems = result.getList();
					// Unwanted items are gathered during the loop and removed afterwards, because
					// removing from the list while iterating it would throw
					// ConcurrentModificationException.
					ArrayList<IBMessageType> itemsToRemove = new ArrayList<IBMessageType>();

					for (IBMessageType item : listItems) {
						switch (item.messageType) {
						case 1:
						case 8:
							// do nothing
							break;
						default:
							itemsToRemove.add(item);
						}
					}

					// metaData must be assigned before displaySummary, which reads it for the
					// banner.
					metaData = result.getMetaData();
					listItems.removeAll(itemsToRemove);

					HaikuInBasketActivity.this.currentSummary = listItems;

					displaySummary();
					clearPleaseWaitDialog(); // and clear the please wait dialog
				}
			}
		};

		// The request argument string is built with the supported message types appended.
		con = ICHelper.getIBSummaryConnection(callback, "1^1^^" + IBUtils.getSupportedMessageTypes());
		con.begin(); // initiate the request

	}

	private void displaySummary() {
		// checking for cached, if not, get new
		if (currentSummary == null) {
			refreshSummary();
			return;
		}

		listView = (ListView) findViewById(R.id.summaryListView);

		TextView empty = (TextView) findViewById(R.id.empty);

		if (!currentSummary.isEmpty()) {
			empty.setVisibility(View.GONE);

			ToolTip.setToolTipHandlerForListView(listView);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					HaikuInBasketActivity.this.currentMessageType = (IBMessageType) parent.getItemAtPosition(position);
					launchListController(currentMessageType);
				}
			});

			animateView(0);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Removing the old banner keeps repeated calls from stacking headers.
			if (bannerHeader != null) {
				listView.removeHeaderView(bannerHeader);
				bannerHeader = null;
			}
			// The adapter is cleared first because older platform versions accept header views
			// only before an adapter is set.
			listView.setAdapter(null);
			// A missing or unparsable "HasBanner" value falls back to false, so no banner is
			// shown.
			if (DateSerialUtil.parseBoolean(metaData.get("HasBanner"), false)) {
				View header = inflater.inflate(R.layout.inbasketbanner, null);

				TextView banner = (TextView) header.findViewById(R.id.textBannerMessage);

				banner.setText(metaData.get("Banner"));

				// Long presses on the banner are consumed here.
				header.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						return true;
					}
				});

				listView.addHeaderView(header);
				bannerHeader = header;
			}
			listView.setAdapter(new IBSummaryListAdapter(HaikuInBasketActivity.this, R.layout.inbasketsummarycell, currentSummary));
		} else {
			// With no folders, the list is hidden and the no-folders text is shown instead.
			listView.setVisibility(View.GONE);
			TextView empty1 = (TextView) findViewById(R.id.empty);
			empty1.setText(R.string.ib_no_folders);
			empty1.setVisibility(View.VISIBLE);
		}
	}

	// When going back from message view, calling this will refresh next window up(Message to List-of-Messages).
	public void updateListControllerMessages(boolean display) {
		// The list controller takes the message controller's list; when display is true, the
		// message level is left for the list.
		listController.setMessagesList(messageController.getMessagesList());
		if (display) {
			messageController = null; // no message controller anymore if it's being displayed, since we're going to list from message viewing.
			listController.displayMessages();
		}
	}

	public void launchListController(IBMessageType item) {
		// The level is set to the list before the controller starts loading messages.
		currentlyShowing = 1;
		listController = new InBasketListController();
		listController.context = this;
		listController.setData(item);
		listController.loadMessages();
	}

	public void launchMessageController(int position, IBMessageType messageType, ArrayList<IBMessage> messages) {
		// Nothing happens when checkPDRMessage returns true for the tapped message.
		if (!IBUtils.checkPDRMessage(this, messages.get(position).isPDR)) {
			currentlyShowing = 2;
			messageController = new InBasketMessageController();
			messageController.context = this;

			// A newly opened message starts with order index 0 and both flags false, unlike the
			// values restored in onCreate.
			messageController.setData(position, 0, messageType, messages, false, false);
			messageController.display(false);
		}
	}

	public void addMessageView(FrameLayout layout) {
		animator.addView(layout, 2);
	}

	public void addTableViews(RelativeLayout erl, ChartView cv) {
		// The chart goes at position 3 and the table at position 4, each filling the animator.
		animator.addView(cv, 3, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		animator.addView(erl, 4, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	public int getAnimatorChildCount() {
		return animator.getChildCount();
	}

	/**
	 * Does nothing if the requested child is already shown. Entering or leaving position 3 toggles
	 * full screen. A switch between 3 and 4 is instant, a resume jumps straight to the view, a
	 * back-out slides right, and anything else slides left.
	 */
	public void animateView(int show) {
		if (animator.getDisplayedChild() != show) {
			if (animator.getDisplayedChild() == 3) {
				// If going from graph view to any of the other 4 - restore tab view
				HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.NeedsFullScreen, false);
			} else if (show == 3) {
				// If going from any of the other 4 views to graph view - expand to full screen
				HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.NeedsFullScreen, true);
			}

			if (animator.getDisplayedChild() == 3 && show == 4 || animator.getDisplayedChild() == 4 && show == 3) {
				switchViewWithoutAnimation(show);
			} else if (isResuming) {
				animator.setDisplayedChild(show);
				isResuming = false;
			} else if (isBackingOut) {
				animateViewOut(show);
				// Returning to the list removes every child from position 2 up, so the message
				// views are added again next time. With 5 children, this removes 3 views.
				if (show == IB_LIST && animator.getChildCount() > 2) animator.removeViews(2, animator.getChildCount() - 2);
				isBackingOut = false;
			} else {
				animateViewIn(show);
			}
		}
	}

	private void animateViewIn(int index) {
		animator.setInAnimation(this, R.anim.slide_in_from_right);
		animator.setOutAnimation(this, R.anim.slide_out_to_left);
		// The current view is hidden before the switch, and the animator then runs the chosen in
		// and out animations.
		animator.getCurrentView().setVisibility(View.INVISIBLE);
		animator.setDisplayedChild(index);
	}

	private void animateViewOut(int index) {
		animator.setInAnimation(this, R.anim.slide_in_from_left);
		animator.setOutAnimation(this, R.anim.slide_out_to_right);
		animator.getCurrentView().setVisibility(View.INVISIBLE);
		animator.setDisplayedChild(index);
	}

	private void switchViewWithoutAnimation(int index) {
		animator.setInAnimation(this, R.anim.do_nothing);
		animator.setOutAnimation(this, R.anim.do_nothing);
		animator.getCurrentView().setVisibility(View.INVISIBLE);
		animator.setDisplayedChild(index);
	}

	private void initializeDetailsAndLaunchCompose(int composeType, int hicCommand) {
		// If no summary type has messageType 1, no compose is launched.
		for (IBMessageType type : currentSummary) {
			if (type.messageType == 1) {
				initializeDetailsAndLaunchCompose(composeType, hicCommand, type, null);
				break;
			}
		}
	}

	public void initializeDetailsAndLaunchCompose(int composeType, int hicCommand, IBMessageType type, IBMessage message) {
		// The compose details go to the application's collection, and only the returned index
		// travels in the intent bundle.
		int index = HaikuApplication.getSharedApplication().setCollectionObject(ComposeDetails.getComposeDetails(composeType, hicCommand, type, message));
		Intent intent = new Intent(HaikuInBasketActivity.this, ComposeActivity.class);
		
		Bundle map = new Bundle();
		map.putInt("index", index);
		map.putBoolean("supportsChangeStatusValidation", DateSerialUtil.parseBoolean(metaData.get("supportsChangeStatusVal"), false));
		intent.putExtra("DetailsObject", map);

		startActivityForResult(intent, ACTIVITY_COMPOSE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A compose that returns OK with its "delete" flag set marks the last message for
		// deletion, but only when a message controller exists.
		if(requestCode == ACTIVITY_COMPOSE && resultCode == Activity.RESULT_OK){
			Bundle map = data.getExtras().getBundle("returnData");
			if(map != null){
				boolean deleteMessage = map.getBoolean("delete");
				
				if(deleteMessage && messageController != null){
					messageController.markLastMessageForDeletion();
				}
			}
		}
	}
}
