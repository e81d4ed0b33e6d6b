/*
 * Shows user search results in a 30-span RecyclerView grid. SearchSpanSizeLookup sizes each result
 * from a sample item measured once, and the list height is held to about 1.5 rows in landscape or
 * 2.5 in portrait. The hosting Fragment must also implement Host; it supplies settings for the
 * span lookup and is told about chosen users. Results change through the UserSearchAdapter's
 * pinned items, and refresh then resizes the list, posting a width measurement first while the
 * span lookup has no width. The class also serves as the view holders' UserSearchCallbacks,
 * tracking one selected result.
 */
package com.brivitra.clinical.securechat.autoforwarding.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.components.m.SpacingItemDecoration;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.autoforwarding.command.AutoForwardDelegate;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.ChatSearchMapper;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.SearchSpanSizeLookup;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.UserSearchAdapter;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.UserSearchCallbacks;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.UserSearchViewHolder;
import com.brivitra.clinical.securechat.core.j.ElementViewHolder;
import com.brivitra.clinical.securechat.core.j.GridAdapter;
import com.brivitra.clinical.securechat.core.j.ViewFactory;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.profile.command.SearchResult;

import java.util.ArrayList;

public class AutoForwardResultsView implements UserSearchCallbacks
	{
	private SearchSpanSizeLookup resultLayout;
	private View measureView;
	private SpacingItemDecoration itemDecoration;
	private UserSearchAdapter searchData;
	private Fragment fragment;
	private RecyclerView recyclerView;
	private View placeholderView;
	private Host host;

    private ChatSearchResult selectedResult = null;

    public AutoForwardResultsView(RecyclerView recyclerView, View placeholderView, Host host)
		{
		this(recyclerView, placeholderView, host, false);
		}

	/**
	 * Casts host to Fragment, so host must be one; if that fragment has no activity yet, every
	 * other field stays null and none of the list setup below happens.
	 */
	public AutoForwardResultsView(RecyclerView recyclerView, View placeholderView, Host host, final boolean isQuickAddRoster)
		{
		super();

		this.fragment = (Fragment)host;
		if(this.fragment.getActivity() == null)
			{
			//the fragment is not attached to an activity
			return;
			}

		this.recyclerView = recyclerView;
		this.placeholderView = placeholderView;
		this.host = host;

		this.searchData = new UserSearchAdapter();

		FragmentActivity activity = fragment.getActivity();

		this.itemDecoration = new SpacingItemDecoration(activity, 2, 2);
		GridLayoutManager layoutManager = new GridLayoutManager(activity, 30);

		// Inflates one result item off-screen and measures it with unspecified size to get its
		// natural width and height; its text paint and twice its width feed the span lookup, and
		// computeHeight reuses its height for each row.
		this.measureView = LayoutInflater.from(activity).inflate(LayoutRes.searchResultItem, null);
		this.measureView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		this.measureView.measure(0, 0);
		TextView measureText = (TextView)measureView.findViewById(ViewIds.searchResultText);

		this.resultLayout = new SearchSpanSizeLookup(30, measureText.getPaint(), 0, this.searchData, measureView.getMeasuredWidth() * 2, host.getEpicSettings());

		layoutManager.setSpanSizeLookup(this.resultLayout);

		// A tap on the list background clears the selected result.
		this.recyclerView.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(final View v)
				{
				AutoForwardResultsView.this.onResultMenu(null);
				}
			});

		this.recyclerView.setLayoutManager(layoutManager);
		this.recyclerView.addItemDecoration(itemDecoration);
		this.recyclerView.setAdapter(new GridAdapter<>(layoutManager, searchData.getResults(), new ViewFactory<ChatSearchResult>()
			{
			@Override
			public ElementViewHolder<ChatSearchResult> createViewHolder(final View view, final int viewType)
				{
				return new UserSearchViewHolder(AutoForwardResultsView.this, view, isQuickAddRoster);
				}

			@Override
			public int getLayoutResId(final int viewType)
				{
				return LayoutRes.searchResultItem;
				}
			}));
		}

	/**
	 * Adds each result's span to a running total and starts a new row, beginning with that
	 * result's span, once the total passes 30; it stops when the row count exceeds expectedHeight.
	 * Spans 12, 12 and 10 give 24 and then 34, so two rows, and with expectedHeight 2.5 the result
	 * is two item heights plus two spacings. Three or more rows stop at rowNum 3, giving 2.5 item
	 * heights plus three spacings, because the loop runs while i is below 2.5. An empty list still
	 * yields one row.
	 */
	private int computeHeight(final float expectedHeight, final View measureView)
		{
		int rowNum = 1;
		int spanSize = 0;

		// count the rows of 30 spans needed, up to the expected height
		for(ChatSearchResult item : searchData.getResults().getItemsCopy())
			{
			int itemSize = this.resultLayout.measureSpan(item.getChatUser());
			spanSize += itemSize;

			if(spanSize > 30)
				{
				rowNum++;

				if(rowNum > expectedHeight)
					{
					break;
					}

				spanSize = itemSize;
				}
			}

		float heightMultiplier = Math.min(expectedHeight, rowNum);
		int currentHeight = 0;
		for(int i = 0; i < heightMultiplier; i++)
			{
			currentHeight += this.itemDecoration.getVerticalSpacing();
			}

		measureView.measure(0, 0);
		return Math.round(heightMultiplier * measureView.getMeasuredHeight() + currentHeight);
		}

	private int getResultCount()
		{
		if(searchData == null || searchData.getResults() == null)
			{
			return 0;
			}
		return searchData.getResults().getSize();
		}

	private boolean isLandscape()
		{
		// A detached fragment counts as portrait, so updateHeight then uses 2.5 rows.
		if(this.fragment.isDetached())
			{
			return false;
			}
		return this.fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		}

	/**
	 * While the span lookup has no width, measureWidth runs instead and sets the height itself;
	 * otherwise the height is updated right away. With no results the list is hidden.
	 */
	private void refresh()
		{
		if(getResultCount() > 0)
			{
			this.recyclerView.setVisibility(View.VISIBLE);
			if(this.resultLayout.getAvailableWidth() == 0)
				{
				measureWidth();
				}
			else
				{
				updateHeight(true);
				}
			}
		else
			{
			this.recyclerView.setVisibility(View.GONE);
			}
		}

	private void measureWidth()
		{
		// Posting defers the measurement to the view's message queue, so it runs after the current
		// call returns. The list's own width is used when nonzero, and the placeholder's
		// otherwise; if both are 0 the lookup is given 0, so a later refresh that still finds no
		// width measures again.
		this.recyclerView.post(new Runnable()
			{
			@Override
			public void run()
				{
				int width = 0;
				if(AutoForwardResultsView.this.recyclerView.getMeasuredWidth() == 0)
					{
					AutoForwardResultsView.this.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
					}

				if(AutoForwardResultsView.this.recyclerView.getMeasuredWidth() == 0)
					{
					//try using width of the placeholder
					if(AutoForwardResultsView.this.placeholderView.getMeasuredWidth() == 0)
						{
						AutoForwardResultsView.this.placeholderView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
						}

					if(AutoForwardResultsView.this.placeholderView.getMeasuredWidth() == 0)
						{
						//no width available
						width = 0;
						}
					else
						{
						width = AutoForwardResultsView.this.placeholderView.getMeasuredWidth();
						}
					}
				else
					{
					width = AutoForwardResultsView.this.recyclerView.getMeasuredWidth();
					}
				AutoForwardResultsView.this.resultLayout.setAvailableWidth(width);
				// updateHeight is told not to request layout because the next line does so once
				// the width is stored.
				updateHeight(false);
				AutoForwardResultsView.this.recyclerView.requestLayout();
				}
			});
		}

	private void setSelected(ChatSearchResult searchResult, boolean refresh)
		{
		this.selectedResult = searchResult;
		if(refresh)
			{
			// Rebinds every row after the selection changes.
			this.recyclerView.getAdapter().notifyDataSetChanged();
			}
		}

	/**
	 * Writes the computed height straight into the layout params and requests layout only when
	 * asked, since measureWidth requests it itself afterwards; an unchanged height triggers
	 * nothing.
	 */
	private void updateHeight(boolean refresh)
		{
		float height = 0.0f;
		if(isLandscape())
			{
			height = 1.5f;
			}
		else
			{
			height = 2.5f;
			}

		int viewHeight = computeHeight(height, this.measureView);
		ViewGroup.LayoutParams params = this.recyclerView.getLayoutParams();

		if(params.height != viewHeight)
			{
			params.height = viewHeight;
			if(refresh)
				{
				this.recyclerView.requestLayout();
				}
			}
		}

	@Override
	public void onResultMenu(ChatSearchResult searchResult)
		{
		setSelected(searchResult, true);
		}

	@Override
	public boolean isKeySelected(String key)
		{
		// Answers through the adapter's isAvailableUser check for that key.
		return this.searchData.isAvailableUser(key);
		}

	@Override
	public void onResultAction(ChatSearchResult searchResult)
		{
		// Pins the chosen result, clears the selection without a separate rebind and resizes the
		// list; only then is the host told, so it sees the updated results.
		this.searchData.addPinned(searchResult);
		this.setSelected(null, false);
		refresh();
		this.host.onUserSelected(searchResult);
		}

	@Override
	public void onResultClick(ChatSearchResult searchResult)
		{
		// Unpins the result, resizes the list, clears the selection with a rebind and scrolls to
		// the last position.
		this.searchData.removePinned(searchResult);
		refresh();
		onResultMenu(null);
		this.recyclerView.scrollToPosition(this.searchData.getResults().getSize() - 1);
		}

    @Override
    public void onDismiss() {

    }

    public ChatUser getChatUserFromResult(SearchResult newDelegate) {
        // Maps the profile search result with a null second argument, puts it through
        // onResultClick like a tapped result, and returns its chat user.
        ChatSearchResult chatSearchResult = ChatSearchMapper.toChatSearchResult(newDelegate, null);

        onResultClick(chatSearchResult);

        return chatSearchResult.getChatUser();
    }

    public ArrayList<ChatSearchResult> getResults()	{

        return this.searchData.getResults().getItemsCopy();

    }

    public interface Host
		{
		EpicSettings getEpicSettings();
		void onUserSelected(ChatSearchResult searchResult);
		}

	@Override
	public ChatSearchResult getLastSelected()
		{
		return this.selectedResult;
		}

	@Override
	public boolean canSelect()
		{
		return false;
		}

    // shows an existing delegate in the result list
    public void showDelegate(AutoForwardDelegate delegate) {
        // Rebuilds a search result from the delegate's chat user and three flags, the reverse of
        // AutoForwardDelegate's ChatSearchResult constructor, then handles it like a tapped
        // result.
        ChatSearchResult chatSearchResult = new ChatSearchResult();
        chatSearchResult.setChatUser(delegate.getChatUser());
        chatSearchResult.setHasSecureChatSecurity(delegate.getHasSecureChatSecurity());
        chatSearchResult.setHasSecureChatPatientSecurity(delegate.getHasSecureChatPatientSecurity());
        chatSearchResult.setHasMembers(delegate.getHasMembers());

        onResultClick(chatSearchResult);
    }

    @Override
    public Activity getActivity() {
        return this.fragment.getActivity();
    }
	}
