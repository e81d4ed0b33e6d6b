/*
 * Shows recipient search results in a list and runs each search by adding a fresh
 * SearchRequestFragment child, removing any earlier one first so only one request child exists at
 * a time. search handles an empty term locally with an empty adapter; otherwise the child reports
 * back through onRecipientsFound or onSearchFailed, which update the list, toggle the empty view
 * and tell the parent through SearchFinishedListener. Choosing a row returns the recipient to the
 * host activity as its result and closes it. Results, has-more flag, text and type are saved, and
 * onViewCreated starts a search only when no saved results exist.
 */
package com.brivitra.inbasket.ibsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.HaikuDividerDecoration;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.model.Recipient;

import java.util.ArrayList;

public class SearchResultsFragment extends HaikuFragment implements SearchCallback, RecipientAdapter.RecipientSelectListener {

    public interface SearchFinishedListener {
        void onSearchFinished();
    }

    private String searchText;
    private SearchTerm.SearchType searchType;

    private String messageId;
    private String messageType;

    /**
     * Accumulates pages from onRecipientsFound; null until restored or first set, which
     * onViewCreated uses to decide whether to search.
     */
    private ArrayList<RecipientSearchResult> recipients;
    private boolean hasMore;
    private RecyclerView recyclerView;
    private View emptyView;

    private SearchFinishedListener listener;

    /**
     * Create the arguments to launch a recipients search.
     *
     * @param initialSearch Initial search text
     * @return Arguments bundle
     */
    public static Bundle createArguments(String initialSearch, SearchTerm.SearchType searchType, String messageId, String messageType) {
        Bundle args = new Bundle();
        // Keys here are read back in onCreateSecure; "SearchText" is also the saved-state key.
        args.putString("SearchText", initialSearch);
        args.putSerializable("searchType", searchType);
        args.putString("messageID", messageId);
        args.putString("messageType", messageType);
        return args;
    }

    /**
     * Exactly one of the list and the empty view is visible; GONE takes the hidden one out of
     * layout.
     */
    private void setResultsVisible(boolean visible) {
        recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Drops any request child still under the tag, so its response can no longer reach this
     * fragment.
     */
    private void removeExistingFragment() {
        if (getChildFragmentManager().findFragmentByTag(SearchRequestFragment.class.getName()) != null) {
            FragmentTransaction childTransaction = getChildFragmentManager().beginTransaction();
            childTransaction.remove(getChildFragmentManager().findFragmentByTag(SearchRequestFragment.class.getName()));
            childTransaction.commit();
        }
    }

    public void removeFragment(SearchRequestFragment fragment) {
        if (fragment != null) {
            FragmentTransaction childTransaction = getChildFragmentManager().beginTransaction();
            childTransaction.remove(fragment);
            childTransaction.commit();
        }
    }

    public void search(String searchTerm, SearchTerm.SearchType newSearchType) {
        searchText = searchTerm;
        searchType = newSearchType;

        // An empty term starts no request: it shows an empty list, removes any running request
        // child and reports finished at once.
        if (searchTerm.length() == 0) {
            recipients = new ArrayList<>();

            // A fresh adapter with no footer replaces whatever rows were shown.
            RecipientAdapter adapter = new RecipientAdapter(recipients, false, this);
            recyclerView.setAdapter(adapter);

            removeExistingFragment();
            // The list stays visible rather than the empty view, so a cleared box shows a blank
            // list.
            setResultsVisible(true);
            listener.onSearchFinished();
        } else {
            recipients = new ArrayList<>();

            SearchRequestFragment fragment = (SearchRequestFragment) getChildFragmentManager().findFragmentByTag(SearchRequestFragment.class.getName());

            // The old child's removal is executed at once, so it is gone before the new child is
            // added under the same tag.
            if (fragment != null) {
                removeFragment(fragment);
                getChildFragmentManager().executePendingTransactions();
            }

            HaikuFragment searchFragment = new SearchRequestFragment();
            // The child gets the new text and type plus the message context read from this
            // fragment's arguments.
            searchFragment.setSecureArguments(SearchRequestFragment.createArguments(searchText, searchType, messageId, messageType));

            FragmentTransaction childTransaction = getChildFragmentManager().beginTransaction();
            childTransaction.add(searchFragment, SearchRequestFragment.class.getName());
            childTransaction.commit();
            // Executed immediately so the child exists under its tag before search returns.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onRecipientSelected(Recipient recipient) {
        Intent intent = new Intent();
        Bundle intentBundle = new Bundle();
        intentBundle.putSerializable("SelectedRecipient", recipient);
        BundleUtils.setIntentExtras(getContext(), intent, intentBundle);

        Activity activity = getHostActivity();
        // The caller receives RESULT_OK with the recipient stored under "SelectedRecipient", then
        // the host activity closes.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onRecipientsFound(ArrayList<RecipientSearchResult> page, boolean hasMore, String searchText, SearchTerm.SearchType searchType, SearchRequestFragment fragment) {
        // recipients collects every page and is what gets saved, while the adapter below is given
        // only this page.
        recipients.addAll(page);

        RecipientAdapter adapter = (RecipientAdapter) recyclerView.getAdapter();
        adapter.updateRecipients(page, hasMore);

        this.hasMore = hasMore;

        // An empty page shows the empty view: zero results hide the list, any result shows it.
        setResultsVisible(page.size() != 0);

        listener.onSearchFinished();
        // Each request child is removed once it reports, so the next search finds no child under
        // the tag.
        removeFragment(fragment);
    }

    @Override
    public void onSearchFailed(SearchRequestFragment fragment, CommandError fault) {
        // Failure clears the saved results and ends the spinner; the rows already shown are left
        // as they are.
        recipients.clear();
        listener.onSearchFinished();
        removeFragment(fragment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Looked up on attach and cleared on detach; search and both result callbacks call it
        // directly, so they need the fragment attached.
        listener = FragmentUtils.findCallback(this, SearchFinishedListener.class);
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        // A fresh start reads text and type from the arguments; recreation reads them from saved
        // state, which holds the latest search rather than the first.
        if (savedInstanceState == null) {
            searchText = getSecureArguments().getString("SearchText");
            searchType = (SearchTerm.SearchType) getSecureArguments().getSerializable("searchType");
        } else {
            searchText = savedInstanceState.getString("SearchText");
            searchType = (SearchTerm.SearchType) savedInstanceState.getSerializable("searchType");
        }
        messageId = getSecureArguments().getString("messageID");
        messageType = getSecureArguments().getString("messageType");

        if (savedInstanceState != null) {
            // Restored results make recipients non-null, so onViewCreated skips the automatic
            // search and shows them directly.
            recipients = (ArrayList<RecipientSearchResult>) savedInstanceState.getSerializable("recipients");
            hasMore = savedInstanceState.getBoolean("HasMore");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutIds2.searchResultsFragment, parent, false);
        recyclerView = (RecyclerView) contentView.findViewById(ViewIds.recipientList);

        recyclerView.addItemDecoration(new HaikuDividerDecoration(getHostActivity(), 0, 0));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);

        emptyView = contentView.findViewById(ViewIds.emptyView);
        setContentView(contentView);

        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        // ArrayList is Serializable, so the list can be saved this way; its elements must be
        // Serializable too.
        outState.putSerializable("recipients", recipients);
        outState.putBoolean("HasMore", hasMore);
        outState.putString("SearchText", searchText);
        outState.putSerializable("searchType", searchType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null only when nothing was restored: clear any leftover request child and run the
        // initial search from the arguments.
        if (recipients == null) {
            recipients = new ArrayList<>();
            removeExistingFragment();
            search(searchText, searchType);
        }

        // Built from the current list and flag, so restored results reappear with their footer;
        // onRecipientsFound casts the list's adapter, so one has to be set before a request child
        // reports back.
        RecipientAdapter adapter = new RecipientAdapter(recipients, hasMore, this);
        recyclerView.setAdapter(adapter);
    }

}
