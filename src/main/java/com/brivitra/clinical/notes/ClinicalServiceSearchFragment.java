/*
 * Shows a search for clinical service categories and reports the user's pick or cancellation to a
 * host callback. The subtitle comes from a "SearchTitle" argument, which onCreate requires, placed
 * in the bundle that newInstance builds with fixed search settings. The callback is looked up in
 * onResume and dropped in onPause, so it is only reachable while the fragment is resumed. Choosing
 * a non-null category and cancelling both dismiss the fragment after notifying the callback.
 * Search errors show an indefinite snackbar whose retry action runs the search again.
 */
package com.brivitra.clinical.notes;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.communication.CommandError;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.command.SearchCategories;
import com.brivitra.haiku.android.infrastructure.search.CategorySearchActivity;
import com.brivitra.haiku.android.infrastructure.search.SearchDialogFragment;
import com.brivitra.haiku.android.infrastructure.view.SnackbarPresenter;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

public final class ClinicalServiceSearchFragment extends CategorySearchActivity
{
    /**
     * The only Companion instance, since its constructor is private; newInstance delegates to it.
     */
    public static final Companion companion = new Companion();
    /**
     * Set in onResume and cleared in onPause, so a selection or cancellation while paused reaches
     * no callback.
     */
    private SearchCallback listener;
    /**
     * Read from the "SearchTitle" argument in onCreate and returned as the subtitle.
     */
    private String title;
    private HashMap cache;

    @Override
    protected String getSubtitle()
    {
        return this.title;
    }

    @Override
    protected String getSearchHint()
    {
        // getContext() is null when the fragment is not attached; then, or if the string lookup
        // gives null, the hint falls back to an empty string.
        Context context = this.getContext();
        if(context != null) {
            String hint = context.getString(NoteEntryStrings.clinical_service_search_hint);
            if(hint != null) {
                return hint;
            }
        }

        return "";
    }

    @Override
    protected void onSearchError(CommandError error)
    {
        // The snackbar needs a view to attach to, so an error that arrives with no view is dropped
        // without any message.
        if(this.getView() != null) {
            FragmentActivity activity = this.requireActivity();
            View view = this.getView();
            Snackbar snackbar = (new SnackbarPresenter(activity, view)).createSnackbar(this.getString(StringIds.search_error), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(StringIds.retry, new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Retry calls handleQuery with an empty query and true as its second argument.
                    handleQuery("", true);
                }
            });
            snackbar.show();
        }

    }

    @Override
    protected SearchCategories.Context getSearchContext()
    {
        return SearchCategories.Context.ClinicalService;
    }

    @Override
    protected HashMap<String, String> getSearchParams()
    {
        // A new empty map on each call, so only the ClinicalService search context shapes the
        // request.
        return new HashMap<>();
    }

    @Override
    protected void setSelectedItem(GenericCategory category)
    {
        // The base class always receives the item first; a null category stops there and leaves
        // the dialog open.
        super.setSelectedItem(category);
        if(category != null) {
            SearchCallback callback = this.listener;
            if(callback != null) {
                callback.onCategoryChosen(category);
            }

            // Dismissed only after the callback has been given the chosen category.
            this.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancelling informs the callback, if one is set, before the dismiss.
        SearchCallback callback = this.listener;
        if(callback != null) {
            callback.onSearchCancelled();
        }

        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if(arguments != null) {
            String searchTitle = arguments.getString("SearchTitle");
            if(searchTitle != null) {
                this.title = searchTitle;
                return;
            }
        }

        // Reached when there are no arguments or they lack "SearchTitle", so the fragment must be
        // given the bundle from newInstance.
        throw new IllegalArgumentException("Argument bundle requires a SearchTitle argument.");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        this.listener = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The lookup may yield null, which each use of listener checks before calling it.
        this.listener = FragmentUtils.findCallback(this, SearchCallback.class);
    }

    /**
     * Empties the map when present; a null map is left alone. Also runs from onDestroyView.
     */
    public void clearCache()
    {
        HashMap map = this.cache;
        if(map != null) {
            map.clear();
        }

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.clearCache();
    }

    /**
     * Returns an argument Bundle, not a fragment; the caller attaches it as this fragment's
     * arguments.
     */
    public static final Bundle newInstance(String title)
    {
        return companion.createBundle(title);
    }


    public static final class Companion
    {
        public final Bundle createBundle(String title)
        {
            // Configures a search that runs while typing, loads all results, hides the search bar
            // and selection, starts with no initial results or selected item, and can be
            // cancelled.
            SearchDialogFragment.SearchDialogBuilder builder = new SearchDialogFragment.SearchDialogBuilder();
            builder.initialResults(null);
            builder.localSearchOnly(false);
            builder.searchWhileTyping(true);
            builder.showSelected(false);
            builder.selectedItem(null);
            builder.showSearchBar(false);
            builder.cancelable(true);
            builder.loadAll(true);
            Bundle bundle = builder.build();
            // Added after build under the same key that onCreate requires.
            bundle.putString("SearchTitle", title);
            return bundle;
        }

        private Companion()
        {
        }
    }

    /**
     * Receives the outcome of the search: either a chosen category or a cancellation.
     */
    public interface SearchCallback
    {
        void onCategoryChosen(GenericCategory category);

        void onSearchCancelled();
    }
}
