/*
 * Shows the user's push notifications as a paged list that can be filtered to new items, opened
 * through deep links, swiped to dismiss or cleared all at once. NotificationPager builds
 * LoadNotifications requests, and the responses come back through handleDataLoaded. That handler
 * keeps the firstLoadedID/lastLoadedID paging cursors, puts newer items at the top and appends
 * older pages through NotificationAdapter. The adapter also receives SwipeDismissTouchHandler
 * callbacks; while a swipe is active, arriving items wait in pendingNotifications until
 * onSwipeEnded. Dismissals go to the server as commands whose callback notifies ChangeNotifier,
 * and between onResume and onPause the fragment is registered as dispatcher filter, change
 * listener and badge listener.
 */
package com.brivitra.haiku.android.notifications;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.CommandState;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.MenuIds;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.activities.DepartmentBaseActivity;
import com.brivitra.haiku.android.infrastructure.activities.notificationworker.NotificationIndicatorLastCheckedTime;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.notifications.badgemanager.Badges;
import com.brivitra.haiku.android.notifications.badgemanager.BadgeManager;
import com.brivitra.haiku.android.notifications.badgemanager.command.FetchBadges;
import com.brivitra.haiku.android.notifications.preferences.NotificationPreferencesActivity;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.pushnotifications.DeepLinkListener;
import com.brivitra.pushnotifications.NotificationDispatcher;
import com.brivitra.pushnotifications.changes.ChangeNotifier;
import com.brivitra.pushnotifications.deeplink.DeepLinkTarget;
import com.brivitra.pushnotifications.loadmore.LoadMoreHelper;
import com.brivitra.pushnotifications.registration.FcmRegistrationHelper;
import com.brivitra.pushnotifications.services.DismissNotifications;
import com.brivitra.pushnotifications.services.LoadNotifications;
import com.brivitra.pushnotifications.services.PushNotification;
import com.brivitra.pushnotifications.sounds.SoundManager2;
import com.brivitra.pushnotifications.views.NotificationView;
import com.brivitra.android.TitleValue;

import app.platform.Platform2;

import java.util.ArrayList;
import java.util.List;

/**
 * The NotificationCenterFragment class shows the user's recent push notifications.
 */
public class NotificationCenterFragment extends HaikuFragment
	implements ChangeNotifier.Listener, NotificationDispatcher.NotificationFilter, BadgeManager.BadgeListener {

	/**
	 * Created in onCreateView, where it attaches itself to listView; it backs the rows and also
	 * handles item clicks and swipe callbacks.
	 */
	private NotificationAdapter adapter;

	/**
	 * Drives refresh and load-more; its callbacks issue the load commands and reset the paging
	 * state.
	 */
	private NotificationPager pager;

	private ListView listView;

	private TextView emptyView;

	/**
	 * Serves as the list's touch listener and supplies its scroll listener, and it tracks list
	 * positions that must be shifted when rows are inserted above.
	 */
	private SwipeDismissTouchHandler swipeController;

	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * The host activity, set in onAttach and used only on the legacy deep link path in
	 * openNotification.
	 */
	private DeepLinkListener navigator;

	/**
	 * Paging cursors: lastLoadedID is the ID of the last item of the latest older page and
	 * firstLoadedID the ID of the newest item; both are sent with every load, firstLoadedID is
	 * also the dismiss-all boundary, and an empty string means nothing is loaded yet.
	 */
	private String lastLoadedID = "";
	private String firstLoadedID = "";

	/**
	 * Only the command stored here is accepted by handleDataLoaded, so replacing it or setting it
	 * to null makes any earlier response be ignored.
	 */
	Command<LoadNotifications.Request, LoadNotifications.Response> loadRequest;

	/**
	 * Set when a page returns fewer items than requested, or when everything is dismissed while
	 * only new items are shown; it makes canLoadMore false until the next refresh.
	 */
	private boolean endOfList;
	private boolean loading;
	/**
	 * Set in onPause so the next onResume does a full refresh instead of only resetting the pager
	 * to idle.
	 */
	private boolean paused;
	/**
	 * False while a swipe is in progress; new items received then are kept in pendingNotifications
	 * instead of being inserted.
	 */
	private boolean updatesAllowed = true;
	/**
	 * Guards the dispatcher filter so it is added and removed at most once each.
	 */
	private boolean subscribed = false;
	private List<PushNotification> pendingNotifications = new ArrayList<>();
	/**
	 * The item the user has swiped but whose dismissal is not yet finished; its justDismissed flag
	 * stays true while it is held here.
	 */
	private PushNotification swipedNotification = null;
	private BadgeManager badgeManager = BadgeManager.getInstance();
	private boolean clearAllVisible;
	private boolean readOnly;
	/**
	 * onlyNew is the current filter; onlyNewKnown says whether that value came from saved state or
	 * the server default, and while it is false the reset load leaves the filter out of the
	 * request.
	 */
	private boolean onlyNew;
	private boolean onlyNewKnown;
	private CheckedTextView onlyNewToggle;

	/**
	 * Appends a page of older items to the end of the list and mutates the caller's list first. If
	 * the held swiped item already has status "2", its copy in the page is found through equals
	 * and removed when only new items are shown, or given status "2" otherwise, so the page agrees
	 * with the local state.
	 */
	private void appendNotifications(List<PushNotification> notifications) {
		if (swipedNotification != null && "2".equals(swipedNotification.getStatus())) {
			if (onlyNew) {
				notifications.remove(swipedNotification);
			}
			else {
				int index = notifications.indexOf(swipedNotification);
				if (index >= 0) {
					notifications
						.get(index)
						.setStatus("2");
				}
			}
		}

		adapter.addAll(notifications);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Puts newer items at the top in the order given, keeping the row the user is looking at in
	 * place; with an empty adapter it simply appends.
	 */
	private void insertNewNotifications(List<PushNotification> notifications) {
		if (adapter.isEmpty()) {
			appendNotifications(notifications);
			return;
		}

		// The first visible row and its pixel offset are captured before inserting, because
		// insertion shifts every adapter position below it.
		View firstVisibleView = listView.getChildAt(0);
		int firstVisibleItem = listView.getFirstVisiblePosition();
		int scrollOffset = (firstVisibleView != null) ? firstVisibleView.getTop() : 0;

		for (int i = 0; i < notifications.size(); i++)
			adapter.insert(notifications.get(i), i);

		// The swipe handler's tracked positions move down by the number of inserted items, so a
		// row being swiped keeps following its notification.
		swipeController.shiftPositions(0, notifications.size());

		// At the top of the list a plain notify shows the new rows above. Otherwise the adapter is
		// reattached and the old row reselected: viewing position 5 at offset -20 with 3 new items
		// selects position 8 at -20, so the same row stays on screen.
		if (firstVisibleItem == 0) {
			adapter.notifyDataSetChanged();
		}
		else {
			// Repair the scroll position on the listview:
			listView.setAdapter(adapter);
			listView.setSelectionFromTop(firstVisibleItem + notifications.size(), scrollOffset);
		}
	}

	/**
	 * After this, loadPage sees an empty firstLoadedID and requests a full page of 30.
	 */
	private void resetPaging() {
		firstLoadedID = lastLoadedID = "";
		adapter.clear();
	}

	/**
	 * Compares by identity, so callbacks for other rows leave the held swiped item alone; null is
	 * ignored.
	 */
	private void clearSwipedNotification(PushNotification forNotification) {
		if (forNotification == null)
			return;

		if (forNotification == swipedNotification) {
			swipedNotification.setJustDismissed(false);
			swipedNotification = null;
		}
	}

	/**
	 * Removes every notification this app has posted to the system tray.
	 */
	private void cancelAllNotifications() {
		NotificationManager manager = (NotificationManager)getHostActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	/**
	 * Does nothing on a read-only server. Only status "1" changes: it becomes "2" locally at once
	 * and a single-item dismiss is sent, so repeated calls send no second request.
	 */
	private void markAsRead(PushNotification notification) {
		if (readOnly)
			return;

		if ("1".equals(notification.getStatus())) {
			notification.setStatus("2");
			dismissNotifications(notification.getNotificationID(), false);
		}
	}

	/**
	 * Dismisses a notification on the server.
	 */
	private void dismissNotifications(String notificationID, boolean dismissAllOlder) {
		// Dismissing all older items releases the sound manager entirely; a single dismiss only
		// stops that notification's sound; a null ID skips both.
		if (notificationID != null) {
			if (dismissAllOlder) {
				SoundManager2.getInstance().release();
			}
			else {
				SoundManager2.getInstance().stop(notificationID);
			}
		}

		if (dismissAllOlder && onlyNew) {
			// When only new notifications are shown and all older ones are dismissed, stop loading more.
			endOfList = true;
		}

		// The device registration token is added only when both a host activity and settings are
		// available; otherwise the request goes out without it.
		DismissNotifications.Request request = new DismissNotifications.Request();
		request.setNotificationID(notificationID);
		request.setDismissAllOlder(dismissAllOlder);
		if (getHostActivity() != null && this.getEpicSettings() != null) {
			request.setDeviceToken(FcmRegistrationHelper.getRegistrationId(getHostActivity(), this.getEpicSettings(), null));
		}

		// The result goes to a DismissCallback holding the application context, and connection
		// errors are not shown to the user.
		@SuppressWarnings("rawtypes")
		Command command = new Command<>(
			this.getEpicConnection(),
			"Epic.Mobile.PushNotifications.DismissNotifications", request, DismissNotifications.Response.class);
		command.setOptions(CommandOption.AlwaysComplete, CommandOption.SuppressConnectionErrors);
		//noinspection unchecked
		command.beginExecuteWithDelegate(null, new DismissCallback(getHostActivity()));
	}

	/**
	 * Finishes a pending swipe: the held item is marked read and the swipe handler is told to undo
	 * its current gesture with false.
	 */
	private void finishSwipe() {
		if (swipedNotification != null) {
			markAsRead(swipedNotification);
			swipeController.undoCurrent(false);
		}
	}

	/**
	 * Returns true only when the caller should animate the row out: when there is no URL, the item
	 * has status "1" and the server is not read-only. Items opened through a deep link are marked
	 * read here and return false, and on the fallback paths they stay unread.
	 */
	private boolean openNotification(final PushNotification notification) {
		boolean markAsRead = false;

		if(!notification.getActionEnabled()) {
			Toast.makeText(getHostActivity(), StringIds.notificationActionUnavailable,
				Toast.LENGTH_SHORT).show();
			return false;
		}

		// The current environment's GUID is passed as the deep link context.
		String context = getHaikuApplication().getCurrentEnvironment().getGuid();
		DeepLinkTarget deepLink = new DeepLinkTarget(notification.getURL(), notification.getNotificationID(), context, false);
		if (deepLink.hasUrl()) {
			Uri notificationURI = Uri.parse(deepLink.getUrl());
			
			if (DeepLinks.getUri(MenuEntry.Notifications).equals(notificationURI)) {
				// ignore deep links to Notifications
				openFallbackPage();
			}
			else if (DeepLinks.isSupported(getHostActivity(), notificationURI)) {
				// Hosts of type DepartmentBaseActivity navigate through DeepLinks.navigate; if
				// that returns false the fallback page opens and the item stays unread.
				if (getHostActivity() instanceof DepartmentBaseActivity) {
					if (!DeepLinks.navigate(getHostActivity(), notificationURI)) {
						// The deep link could not be handled, so open the fallback page instead
						openFallbackPage();
						return false;
					}
				} 
				else {
					// Other hosts use the legacy deep linking infrastructure
					if (Platform2.getAppInfo().isDebugBuild())
						Log.w(getClass().getSimpleName(), "Executing notification " + deepLink + " using legacy deep linking infrastructure -- this is deprecated and may not work in the future");
					navigator.onDeepLink(deepLink);
				}

				// Reached only after navigation was started; the row is redrawn to show the read
				// state.
				markAsRead(notification);
				adapter.notifyDataSetChanged();
			}
			else {
				openFallbackPage();
			}
		}
		else {
			// Without a URL the item cannot be opened, and one of two messages is shown depending
			// on RoverCheck.isRover().
			Toast toast = RoverCheck.isRover()
				? Toast.makeText(getHostActivity(), StringIds.notificationCannotOpenRover, Toast.LENGTH_SHORT)
				: Toast.makeText(getHostActivity(), StringIds.notificationCannotOpen, Toast.LENGTH_SHORT);

			toast.show();

			// For an unread item, returning true lets onItemClick animate the row out, and
			// markDismissed then marks it read.
			if ("1".equals(notification.getStatus())) {
				if (!readOnly)
					markAsRead = true;
			}
		}
		return markAsRead;
	}

	/**
	 * The host must implement DeepLinkListener; any other host makes attachment fail with
	 * IllegalArgumentException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof DeepLinkListener) {
			navigator = (DeepLinkListener)activity;
		}
		else {
			throw new IllegalArgumentException("NotificationCenter must be hosted in an Activity that implements DeepLinkNavigator");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(MenuIds.notificationCenter, menu);
	}

	/**
	 * Restoring the saved filter marks it known, so the first load after recreation keeps the
	 * user's choice instead of asking the server for its default.
	 */
	@Override
	public void onCreateSecure(Bundle savedInstanceState) {
		super.onCreateSecure(savedInstanceState);

		readOnly = getEpicConnection().getServerInfo().isReadOnly();

		if (savedInstanceState != null && savedInstanceState.containsKey("NotificationCenterFragment.NewOnly")) {
			onlyNew = savedInstanceState.getBoolean("NotificationCenterFragment.NewOnly");
			onlyNewKnown = true;
		}

		setTitle(StringIds.notificationsTitle);
		setSubtitle(TitleValue.BLANK);
	}

	/**
	 * Builds the view tree. The header toggle is added before NotificationAdapter's constructor
	 * calls setAdapter, and the pager and swipe handler are created after listView is found
	 * because both take it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(ResourceIds2.notificationCenterFragment, container, false);

		swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(ViewIds.notificationSwipeRefresh);
		swipeRefreshLayout.setColorSchemeResources(ColorResources.refreshPrimary, ColorResources.refreshSecondary);
		// The swipe handler's scroll-idle flag becomes false while moving and true on up or
		// cancel; other actions are ignored. The listener always returns false so the refresh
		// layout still handles the gesture.
		swipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isActive;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isActive = true;
					break;

				case MotionEvent.ACTION_MOVE:
					isActive = false;
					break;

				default:
					return false;
				}

				swipeController.setScrollIdle(isActive);
				return false;
			}
		});

		// The toggle is checked when all items are shown, hence the inverted value. A click flips
		// it, derives onlyNew from the new state and refreshes, which clears the list and reloads
		// with the new filter.
		onlyNewToggle = (CheckedTextView)inflater.inflate(ResourceIds2.notificationFilterHeader, null);
		setOnlyNewChecked(!onlyNew);
		onlyNewToggle.setText(StringIds.showAllNotificationsToggle);
		onlyNewToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onlyNewToggle.toggle();
				onlyNew = !onlyNewToggle.isChecked();
				pager.refresh();
			}
		});

		listView = (ListView)v.findViewById(ViewIds.notificationList);
		pager = new NotificationPager(listView, swipeRefreshLayout);
		listView.setFooterDividersEnabled(false);
		listView.addHeaderView(onlyNewToggle);
		adapter = new NotificationAdapter(listView, ResourceIds2.notificationListItem);
		emptyView = (TextView)v.findViewById(ViewIds.notificationEmptyText);

		swipeController = new SwipeDismissTouchHandler(listView, adapter);
		listView.setOnTouchListener(swipeController);
		listView.setOnScrollListener((AbsListView.OnScrollListener)swipeController.createScrollListener());
		listView.setOnItemClickListener(adapter);

		setContentView(v);

		// The content view is handed to the base class, and the view returned is the one the base
		// class provides.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onPause normally unsubscribes already; the subscribed flag makes this second call a
		// no-op.
		unsubscribeFromPush();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == ViewIds.menuClearAll) {
			dismissAll();
		}
		else if (itemId == ViewIds.menuNotificationPreferences) {
			Intent intent = new Intent(getHostActivity(), NotificationPreferencesActivity.class);
			startActivity(intent);
			// Marking the filter unknown makes the next reset load leave it out and take the
			// server default again.
			onlyNewKnown = false;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing before anything is loaded. Sends a dismiss of the newest loaded item and all
	 * older ones and drops any pending swipe. With the only-new filter every shown row was unread,
	 * so the list is cleared; otherwise all rows get status "2" locally and listeners are
	 * notified.
	 */
	private void dismissAll() {
		if ("".equals(firstLoadedID))
			return;

		dismissNotifications(firstLoadedID, true);
		clearSwipedNotification(swipedNotification);
		swipeController.undoCurrent(false);
		if (onlyNew) {
			resetPaging();
			showEmptyState();
		}
		else {
			for (int i = 0; i < adapter.getCount(); i++) {
				PushNotification n = adapter.getItem(i);
				n.setStatus("2");
			}

			adapter.notifyDataSetChanged();
			ChangeNotifier.getInstance().notifyListeners(false);
		}
	}

	/**
	 * finishSwipe can send a dismiss command through markAsRead, so it runs only while the
	 * connection is authenticated.
	 */
	@Override
	public void onPause() {
		super.onPause();

		paused = true;

		unsubscribeFromPush();

		ChangeNotifier.getInstance().removeListener("NotificationCenterFragment");
		badgeManager.removeListener(this);

		// Mark swiped item as read when leaving screen.
		if (Connection.isAuthenticated(getEpicConnection())) {
			finishSwipe();
		}
	}

	/**
	 * Clear all follows clearAllVisible, which is set from the notification badge; preferences are
	 * hidden on a read-only server.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(ViewIds.menuClearAll).setVisible(clearAllVisible);
		menu.findItem(ViewIds.menuNotificationPreferences).setVisible(!readOnly);
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();

		pager.refresh();
		showProgressBar();
	}

	/**
	 * Each resume registers the listeners and records the last-checked time from the badges. After
	 * a pause the list is fully reloaded, while the first resume only resets the pager to idle.
	 */
	@Override
	public void onResume() {
		super.onResume();

		subscribeToPush();
		NotificationIndicatorLastCheckedTime.setLastCheckedTimeBasedOnBadges(this.getEpicSettings());
		ChangeNotifier.getInstance().addListener("NotificationCenterFragment", this);
		badgeManager.addListener(this);

		if (paused) {
			paused = false;
			pager.refresh();
		}
		else {
			pager.resetToIdle();
		}
	}

	@Override
	protected void onSaveInstanceStateSecure(Bundle outState) {
		super.onSaveInstanceStateSecure(outState);

		// An unknown filter is not saved, so after recreation the server default is requested
		// again.
		if (onlyNewKnown)
			outState.putBoolean("NotificationCenterFragment.NewOnly", onlyNew);
	}

	@Override
	public void onStart() {
		super.onStart();
		showNotificationHint();
	}

	/**
	 * Called when a swipe begins dismissing a row; the justDismissed flag lets getView draw the
	 * swiped state until undo or finish clears it.
	 */
	private void markSwiped(PushNotification notification) {
		swipedNotification = notification;
		swipedNotification.setJustDismissed(true);
	}

	/**
	 * Runs for LoadNotifications commands started with beginExecuteWithEvents(this); a response to
	 * any command other than the current loadRequest is dropped.
	 */
	@CommandName(name="Epic.Mobile.PushNotifications.LoadNotifications")
	private void handleDataLoaded(Command<LoadNotifications.Request, LoadNotifications.Response> command) {
		if (command != loadRequest)
			return;

		if (command.getState() != CommandState.Succeeded) {
			showError(command.getError());
			return;
		}

		if (!firstLoadFinished)
			showContent();

		loading = false;

		// A request without a filter asked for the server default; the response's default becomes
		// the filter ("1" meaning only new), and the toggle is updated to match.
		if (command.getRequest().getOnlyNew() == null) {
			onlyNew = "1".equals(command.getResponse().getDefaultOnlyNew());
			onlyNewKnown = true;
			setOnlyNewChecked(!onlyNew);
		}

		List<PushNotification> theNewOnes = command
			.getResponse()
			.getTheNewNotifications();

		// The first of the newer items becomes the newest ID. During a swipe they are queued ahead
		// of earlier pending items: pending [C, B] plus new [E, D] gives [E, D, C, B], keeping
		// newest first.
		if ((theNewOnes != null) && !theNewOnes.isEmpty()) {
			firstLoadedID = theNewOnes.get(0).getNotificationID();

			if (updatesAllowed) {
				insertNewNotifications(theNewOnes);
			}
			else {
				theNewOnes.addAll(pendingNotifications);
				pendingNotifications = theNewOnes;
			}
		}

		List<PushNotification> serverNotifications = command
			.getResponse()
			.getNotifications();

		// firstLoadedID is taken from the page only if still empty, and lastLoadedID always moves
		// to the page's last item. A page of 12 for a count of 30 ends the list, while a count of
		// 0 can never be undershot.
		if (serverNotifications != null) {
			if (!serverNotifications.isEmpty()) {
				if ("".equals(firstLoadedID))
					firstLoadedID = serverNotifications.get(0).getNotificationID();

				lastLoadedID = serverNotifications.get(serverNotifications.size() - 1).getNotificationID();
				appendNotifications(serverNotifications);
			}

			if (serverNotifications.size() < command.getRequest().getCount())
				endOfList = true;
		}

		// The pager is told the load completed only after the rows and the empty state are
		// updated.
		if (adapter.isEmpty())
			showEmptyState();
		else
			emptyView.setVisibility(View.GONE);

		pager.onLoadComplete();
	}

	@Override
	public void onBadgesRefreshed() {
		if (getEpicContext() == null) {
			return;
		}

		Badges badges = BadgeManager.getBadges(getEpicContext());
		if (badges == null) {
			return;
		}

		FetchBadges.Badge notificationBadge = badges.getBadge("notifications");
		this.onBadgeChanged(notificationBadge);
	}

	@Override
	public void onBadgeChanged(FetchBadges.Badge badge) {
		if (badge == null) {
			return;
		}

	    if(!badge.getActivity().equals("notifications")) {
	        return;
	    }

	    this.setBadgeCount(Integer.parseInt(badge.getValue()));
	}

	/**
	 * Shows the clear all menu item when the notification badge count is non-zero, hides it otherwise.
	 */
	public void setBadgeCount(int itemCount)
	{
		updateClearAllMenu(itemCount != 0);
	}

	@Override
	public void onChanged(boolean reload) {
		if (reload) {
			pager.refresh();
			pager.startLoadMore();
		}
	}

	/**
	 * Static and holding only the application context, so a late result cannot reach the fragment;
	 * on failure a long toast is shown.
	 */
	private static class DismissCallback implements CommandListener<DismissNotifications.Request, DismissNotifications.Response> {
		/**
		 * Ensure the context doesn't leak outside the fragment scope.
		 */
		private final Context appContext;

		public DismissCallback(Context context) {
			appContext = context.getApplicationContext();
		}

		@Override
		public void commandDidFinish(CommandOwner sender, Command<? extends DismissNotifications.Request,? extends DismissNotifications.Response> command) {
			if (command.getState() == CommandState.Succeeded) {
				ChangeNotifier.getInstance().notifyListeners(false);
			}
			else {
				Toast.makeText(appContext, StringIds.dismissNotificationFailed, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * List positions from the ListView count the header row, while ArrayAdapter positions do not;
	 * getNotificationAt and isValidPosition subtract the header count to convert between them.
	 */
	class NotificationAdapter extends ArrayAdapter<PushNotification>
	implements SwipeDismissTouchHandler.SwipeDismissCallbacks, AdapterView.OnItemClickListener {
		UniqueHashes idHasher;

		public NotificationAdapter(ListView listView, int layout) {
			super(listView.getContext(), layout);
			listView.setAdapter(this);
			idHasher = new UniqueHashes();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public long getItemId(int position) {
			PushNotification notification = getItem(position);

			// An item without a notification ID gets ID 0.
			if (notification == null)
				return 0;

			if (notification.getNotificationID() == null)
				return 0;

			return idHasher.getUniqueHash(notification.getNotificationID());
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NotificationViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(getHostActivity()).inflate(ResourceIds2.notificationListItem, parent, false);
				TextView tv = (TextView) convertView.findViewById(ViewIds.notificationSwipeText);
				tv.setText(StringIds.notificationSwipeLabel);
				holder = new NotificationViewHolder();
				holder.notificationView = (NotificationView)convertView.findViewById(ViewIds.notificationView);
				holder.badgeView = convertView.findViewById(ViewIds.notificationBadge);
				holder.rootView = convertView;

				convertView.setTag(holder);
			}
			else
				holder = (NotificationViewHolder)convertView.getTag();

			PushNotification notification = getItem(position);
			if (notification != null) {
				holder.notificationView.setNotification(notification);
				//headerview(s) means there's an off-by-some problem, so adjust positions accordingly
				swipeController.updateItemState(holder, notification.isJustDismissed(),position + listView.getHeaderViewsCount());
			}

			return convertView;
		}

		@Override
		public boolean canDismiss() { return !onlyNew; }

		@Override
		public void onSwipeStarted() {
			swipeRefreshLayout.setEnabled(false);
			updatesAllowed = false;
		}

		@Override
		public boolean canDismiss(int position) {
			if (!isValidPosition(position))
				return false;

			// Do not allow swipe gestures if the notification is already dismissed.
			if ("1".equals(getNotificationAt(position).getStatus())
					&& !readOnly) {
				return true;
			}

			return false;
		}

		@Override
		public void onDismissFinished(ListView listView, int position) {
			if (isValidPosition(position)) {
				clearSwipedNotification(getNotificationAt(position));
				markDismissed(getViewForPosition(position), getNotificationAt(position), true);
			}

			if (getCount() <= 15 && pager.canLoadMore())
				pager.loadMore();
		}

		@Override
		public void onItemDismissed(int position) {
			if (isValidPosition(position)) {
				clearSwipedNotification(getNotificationAt(position));
				markDismissed(getViewForPosition(position), getNotificationAt(position), false);
			}
		}

		@Override
		public void onUndo(ListView listView, int position) {
			if (isValidPosition(position))
				clearSwipedNotification(getNotificationAt(position));
		}

		@Override
		public void onDismiss(ListView listView, int position) {
			if (isValidPosition(position))
				markSwiped(getNotificationAt(position));
		}

		/**
		 * Converts a list position to a child index, e.g. position 12 with first visible 9 gives
		 * child 3; off-screen positions give null.
		 */
		NotificationViewHolder getViewForPosition(int position) {
			int displayedIndex = position - listView.getFirstVisiblePosition();

			if (displayedIndex < 0 || displayedIndex >= listView.getChildCount() || listView.getChildAt(displayedIndex) == null)
				return null;

			return (NotificationViewHolder)listView.getChildAt(displayedIndex).getTag();
		}

		/**
		 * Expects a list position: with one header, list position 1 is adapter item 0.
		 */
		public PushNotification getNotificationAt(int position) {
			return super.getItem(position - listView.getHeaderViewsCount());
		}

		public boolean isValidPosition(int position) {
			int adjustedPosition = position - listView.getHeaderViewsCount();
			return adjustedPosition >= 0 && adjustedPosition < getCount();
		}

		/**
		 * Clears the swiped flag, marks the item read (sending a dismiss), redraws the row if it
		 * is on screen and optionally removes it; the empty state appears only once the list is
		 * empty and no load is running.
		 */
		void markDismissed(NotificationViewHolder holder, PushNotification notification, boolean removeFromList) {
			notification.setJustDismissed(false);
			markAsRead(notification);
			if (holder!=null)
				holder.notificationView.setNotification(notification);
			if (removeFromList) {
				remove(notification);
			}
			if (isEmpty() && !pager.isLoading())
				showEmptyState();
		}

		@Override
		public void onItemClick(AdapterView<?> listView, View view, int position, long resID) {
			if (!isValidPosition(position) || !openNotification(getNotificationAt(position)))
				return;

			swipeController.dismissWithAnimation((NotificationViewHolder)view.getTag(), position);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			pager.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		@Override
		public void onSwipeEnded() {
			swipeRefreshLayout.setEnabled(true);
			updatesAllowed = true;

			if (!pendingNotifications.isEmpty()) {
				insertNewNotifications(pendingNotifications);
				pendingNotifications.clear();
			}
		}
	}

	/**
	 * Connects LoadMoreHelper callbacks to the fragment's paging state.
	 */
	class NotificationPager extends LoadMoreHelper {
		public NotificationPager(ListView listView, SwipeRefreshLayout rsl) {
			super(listView, rsl);
		}

		@Override
		public String getFooterText() {
			return null;
		}

		@Override
		public boolean canLoadMore() {
			return !endOfList && !loading;
		}

		@Override
		public void onResetRequested() { 
			clearNotificationIndicators();
			loadPage(!onlyNewKnown, true);
		}

		@Override
		public void onRefreshRequested() {
			finishSwipe();
			resetPaging();
			// Forget any request still in progress so that its response is ignored.
			loadRequest = null;
			endOfList = false;
		}

		private void clearNotificationIndicators() {
			cancelAllNotifications();
			ChangeNotifier.getInstance().notifyListeners(false);
			emptyView.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingChanged(boolean paging) {
			loadPage(false, paging);
		}

		/**
		 * Both cursors are always sent. The count is 30 when paging or when nothing is loaded,
		 * else 0, so a refresh after resetPaging still asks for 30 even when not paging.
		 */
		private void loadPage(boolean useServerDefault, boolean isPaging) {
			LoadNotifications.Request request = new LoadNotifications.Request();

			if (!useServerDefault)
				request.setOnlyNew(onlyNew ? "1" : "2");

			if (isPaging || "".equals(firstLoadedID)) {
				request.setCount(30);
			}
			else {
				request.setCount(0);
			}

			request.setFirstLoadedID(firstLoadedID);
			request.setLastLoadedID(lastLoadedID);

			@SuppressWarnings("rawtypes")
			Command command = new Command<>(
				getEpicConnection(),
				"Epic.Mobile.PushNotifications.LoadNotifications",
				request,
				LoadNotifications.Response.class);
			// Results arrive at handleDataLoaded; storing the command as loadRequest makes it the
			// only response that will be accepted.
			command.addOption(CommandOption.SuppressConnectionErrors);
			command.beginExecuteWithEvents(NotificationCenterFragment.this);
			//noinspection unchecked
			loadRequest = command;
		}
	}

	/**
	 * Updates the view to reflect the current notification filter settings.
	 * @param isChecked False if unread notifications are being shown, true if all notifications are being shown.
	 */
	private void setOnlyNewChecked(boolean isChecked) {
		onlyNewToggle.setChecked(isChecked);
	}

	/**
	 * Always hidden on a read-only server; invalidating the menu makes onPrepareOptionsMenu apply
	 * the new visibility.
	 */
	private void updateClearAllMenu(boolean count) {
		clearAllVisible = count && !readOnly;
		getHostActivity().invalidateOptionsMenu();
	}

	/**
	 * The message depends on the filter; the pager is also reset and clear all is hidden.
	 */
	private void showEmptyState() {
		int messageId = onlyNew ? StringIds.noNewNotifications : StringIds.noNotifications;

		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(messageId);
		pager.reset();
		updateClearAllMenu(false);
	}
	
	/**
	 * Opens the page DeepLinks names as fallback, and does nothing when there is no such host
	 * activity.
	 */
	private void openFallbackPage() {
		if (getHaikuActivity() != null) {
			String pageTitle = DeepLinks.getFallbackActivity(getHostActivity());
			getHaikuActivity().openActivity(pageTitle, 0);
		}
	}

	private void subscribeToPush() {
		if(!subscribed) {
			subscribed = true;
			NotificationDispatcher.getInstance().addFilter(this);
		}
	}

	private void unsubscribeFromPush() {
		if(subscribed) {
			subscribed = false;
			NotificationDispatcher.getInstance().removeFilter(this);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showProgressBar();
	}

	@Override
	public NotificationDispatcher.SuppressLevel filter(PushNotification pushNotification, NotificationDispatcher.NotificationFilter.FilterOptions filterOptions) {
		if(filterOptions.getForceAlert()) {
			return NotificationDispatcher.SuppressLevel.SuppressNone;
		}
		return NotificationDispatcher.SuppressLevel.SuppressBannerAndTrayNotification;
	}

	/**
	 * Called from onStart to bind the notification settings views into this fragment's root view.
	 */
	private void showNotificationHint() {
		NotificationSettingsViews.bindNotificationSettings(getHaikuActivity(), getView(), getEnvironmentGuid());
	}
}
