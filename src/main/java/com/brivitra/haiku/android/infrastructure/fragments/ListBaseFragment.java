/*
 * Base for fragments that show data in a list with an optional header line, an empty-state message
 * and a "load more" footer. Subclasses supply the adapter through createAdapter and react through
 * onListItemClick and onLoadMore. showContent binds the adapter, and updateFooter adds or removes
 * the footer after each page. Scroll position survives view recreation: onDestroyView and saved
 * state keep it in savedListState, and the next bindAdapter applies it once. A footer click
 * instead sets pendingScrollPosition, so the newly loaded rows appear where the footer was.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.activities.ShowMoreCell;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.DisplayUtils;

public abstract class ListBaseFragment<T, Host> extends HaikuFragment<T, Host> {
	/**
	 * Converted once when the class loads; the same height sizes the footer row and offsets the
	 * scroll after a page loads.
	 */
	private static final int footerHeight = DisplayUtils.dpToPixels(74);

	protected ListView listView = null;
	private TextView emptyView;
	private boolean fastScroll = true;
	private Parcelable savedListState;
	protected boolean hideEmptyView = false;
	/**
	 * -1 means no scroll is pending; any other value is an adapter position that bindAdapter
	 * scrolls to and then resets.
	 */
	protected int pendingScrollPosition = -1;

	private TextView headerView;
	private boolean hasMore;
	private ShowMoreCell footerLoader;
	/**
	 * False keeps the "load more" footer off the list.
	 */
	protected boolean pagingEnabled = true;

	public ListAdapter createAdapter() {
		return null;
	}

	protected void bindAdapter() {
		if (footerLoader != null) {
			footerLoader.setIsLoading(false);
		}

		listView.setAdapter(createAdapter());

		// Restored state wins over a pending scroll, and each is cleared after use so a later
		// rebind does not jump again.
		if (savedListState != null) {
			listView.onRestoreInstanceState(savedListState);
			savedListState = null;
		}
		else if (pendingScrollPosition != -1) {
			// Puts the row's top one footer height above the list bottom; for example, a 1000 px
			// list with a 222 px footer gives an offset of 778 px.
			listView.setSelectionFromTop(pendingScrollPosition, listView.getHeight() - footerHeight);
			pendingScrollPosition = -1;
		}
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		// override
	}

	private CharSequence headerText;

	protected void setHeaderText(CharSequence text) {
		// Stored even while there is no view, so onCreateView can apply text set earlier, such as
		// the text from the arguments.
		headerText = text;

		if (headerView == null)
			return;

		if (text != null && text.length() != 0) {
			headerView.setText(headerText);
			headerView.setContentDescription(text);
			setHeaderVisible(true);
		}
		else {
			setHeaderVisible(false);
		}
	}

	protected void addHeaderView(View view) {
		listView.addHeaderView(view);
	}

	protected void setHeaderVisible(boolean visible) {
		if (headerView == null)
			return;

		headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void updateFooter(boolean hasMore, int totalRecords) {
		this.hasMore = hasMore;

		if (footerLoader == null)
			footerLoader = new ShowMoreCell(getHostActivity());

		// Removing first keeps the footer from being added twice when this runs after every page.
		if (listView.getFooterViewsCount() > 0)
			listView.removeFooterView(footerLoader);

		// With no more records, or with paging off, the footer stays removed.
		if (this.hasMore && pagingEnabled) {
			footerLoader.setIsLoading(false);
			String message = getString(StringIds.loadMoreRecords, totalRecords);
			footerLoader.setMessage(message);
			footerLoader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight));
			footerLoader.setContentDescription(message);
			listView.addFooterView(footerLoader, null, true);
		}
	}

	protected void setEmptyText(CharSequence text) {
		emptyView.setText(text);
	}

	@Override
	public void onCreateSecure(Bundle savedInstanceState) {
		super.onCreateSecure(savedInstanceState);

		Bundle args = getSecureArguments();
		if (args == null)
			return;

		headerText = null;
		int resId = args.getInt("headerText");
		// getInt gives 0 for a missing key, so 0 means no header.
		if (resId != 0)
			headerText = getResources().getString(resId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout containerView = (RelativeLayout) inflater.inflate(LayoutIds.listFragment, container, false);

		headerView = (TextView) containerView.findViewById(ViewIds.headerText);
		setHeaderText(headerText);

		listView = (ListView) containerView.findViewById(ViewIds.list);
		listView.setOnItemClickListener(itemClickListener);

		emptyView = (TextView) containerView.findViewById(ViewIds.emptyText);
		emptyView.setText(buildEmptyText());

		// When hideEmptyView is set, the empty view is attached only in showContent, so the
		// message cannot appear before that runs.
		if (!hideEmptyView) {
			listView.setEmptyView(emptyView);
		}

		if (fastScroll) {
			AccessibilityUtils.configureListView(listView);
		}

		if (savedInstanceState != null)
			savedListState = savedInstanceState.getParcelable("com.brivitra.haiku.android.infrastructure.activities.EpicListViewFragment.savedListState");

		setContentView(containerView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		if (listView != null) {
			// Captured before the list is dropped, so the next bindAdapter restores the scroll
			// position on the new view.
			savedListState = listView.onSaveInstanceState();
		}

		listView = null;

		super.onDestroyView();
	}

	@Override
	protected void onRefresh() {
		// A refresh discards both positions, so the next bindAdapter neither restores an old
		// position nor scrolls.
		pendingScrollPosition = -1;
		savedListState = null;

		super.onRefresh();
	}

	@Override
	public void onSaveInstanceStateSecure(Bundle outState) {
		super.onSaveInstanceStateSecure(outState);

		// Saves the last captured state, which is set in onDestroyView or onCreateView, or the
		// live list's state once that captured state has been applied.
		Parcelable listState = savedListState;
		if (listState == null && listView != null)
			listState = listView.onSaveInstanceState();
		outState.putParcelable("com.brivitra.haiku.android.infrastructure.activities.EpicListViewFragment.savedListState", listState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void showContent() {
		if (hideEmptyView) {
			listView.setEmptyView(emptyView);
		}
		// Uses listView, which is set only between onCreateView and onDestroyView.
		bindAdapter();
		super.showContent();
	}

	protected CharSequence buildEmptyText() {
		// Fills the title, lower-cased, into the empty-list message; getTitle must hold a value
		// here.
		return getString(StringIds.emptyListMessage, getTitle().getValue().toString().toLowerCase());
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// a click on the footer requests the next page
			if (view == footerLoader) {
				// The count includes header and footer rows, so count - 1 is the footer's own
				// position; for example, 20 rows plus the footer give a count of 21 and a position
				// of 20, which bindAdapter scrolls to after the next page.
				pendingScrollPosition = adapterView.getCount() - 1;
				// The loading state stays on until bindAdapter or updateFooter turns it off.
				footerLoader.setIsLoading(true);
				onLoadMore();
			}
			else {
				onListItemClick(listView, view, position, id);
			}
		}
	};

	protected void onLoadMore() {
		// override
	}
}
