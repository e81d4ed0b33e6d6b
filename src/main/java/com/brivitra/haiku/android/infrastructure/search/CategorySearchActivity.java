/*
 * Runs a remote category search and shows the returned categories as one complete page.
 * performRemoteSearch cancels any request that is still executing. It then builds a
 * SearchCategories request from the query and the context and params supplied by the subclass, and
 * starts it. On completion the delegate routes the command to handleCategories, which passes the
 * categories to setResults only when onResponse accepts the command. setResults then turns off the
 * adapter's hasMore flag, so no further page is requested. The adapter is built lazily the first
 * time it is needed.
 */
package com.brivitra.haiku.android.infrastructure.search;

import android.text.TextUtils;

import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.command.SearchCategories;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class CategorySearchActivity extends SearchDialogFragment<GenericCategory>
{
    protected abstract SearchCategories.Context getSearchContext();
    protected abstract HashMap<String, String> getSearchParams();

    protected GenericCategoryAdapter categoryAdapter;
    /**
     * Holds only the most recent request, so a new search can cancel the previous one while it is
     * still running.
     */
    private Command<? extends SearchCategories.Request, ? extends SearchCategories.Response> req;

    private void handleCategories(final Command<? extends SearchCategories.Request, SearchCategories.Response> command)
    {
        if (onResponse(command))
        {
            setResults(Arrays.asList(command.getResponse().getCategories()));
        }
    }

    @Override
    protected void setResults(List<GenericCategory> results)
    {
        super.setResults(results);
        // Each response carries the full category list, so there is never a further page to load.
        getAdapter().hasMore = false;
    }

    @Override
    protected void performRemoteSearch(String query, boolean showProgress)
    {
        // Only the latest request is left running; a finished or absent request needs no cancel.
        if (req != null && req.isExecuting())
        {
            req.cancel();
        }

        req = new Command<>(getEpicConnection(), "Epic.Mobile.Core.SearchCategories",
                new SearchCategories.Request(query, getSearchContext(), getSearchParams()), SearchCategories.Response.class);
        req.beginExecute(this, new TypedCommandDelegate<SearchCategories.Request, SearchCategories.Response, CategorySearchActivity>()
        {
            @Override
            public void didFinish(final CategorySearchActivity context, final Command<SearchCategories.Request, SearchCategories.Response> command)
            {
                context.handleCategories(command);
            }
        });
    }

    @Override
    protected void searchLocal(final String query)
    {
        // With loadAll set, an empty query still lists every category by running an empty-string
        // query; any other local search does nothing here.
        if (loadAll && TextUtils.isEmpty(query))
        {
            handleQuery("", true);
        }
    }

    @Override
    protected GenericCategoryAdapter getAdapter()
    {
        if (categoryAdapter == null)
        {
            // Flags and currentResults are read only when the adapter is first created; later
            // changes to showSelected or selectedItem do not reach an existing adapter.
            categoryAdapter = new GenericCategoryAdapter(getContext(), currentResults, this, showSelected, selectedItem, localSearchOnly);
        }

        return categoryAdapter;
    }
}
