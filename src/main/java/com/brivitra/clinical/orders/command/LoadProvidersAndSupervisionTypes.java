/*
 * Fetches supervising provider type categories and then the provider data for one order session as
 * two server calls run one after the other, and hands both results back together. beginWork starts
 * the category search. Its listener stores that result and only then starts the provider load,
 * whose listener stores its own result and builds the combined Response. The two response fields
 * are the state shared across these callbacks, filled in that order. A failure in either child
 * ends the whole command with that child's error, so the provider load never starts if the
 * category search fails.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.SyntheticCommand;
import com.brivitra.haiku.android.infrastructure.command.SearchCategories;

import java.io.Serializable;

public class LoadProvidersAndSupervisionTypes extends SyntheticCommand<LoadProvidersAndSupervisionTypes.Response>
{
    /**
     * Order session key passed to the provider load request; it is fixed at construction.
     */
    private final String _orderSession;

    /**
     * Filled by handleLoadProvidersResponse just before finishSuccess reads it.
     */
    private LoadProviders.Response _loadProvidersResponse;
    /**
     * Filled by handleSearchCategoriesResponse before the provider load begins, so it is already
     * set when finishSuccess runs.
     */
    private SearchCategories.Response _searchCategoriesResponse;

    public LoadProvidersAndSupervisionTypes(Connection connection, String orderSession)
    {
        super();
        // The connection is set here because both child commands are built from getConnection().
        setConnection(connection);

        _orderSession = orderSession;
    }

    @Override
    protected void forceEndWork()
    {
    }

    private void beginLoadSupervisionTypes()
    {
        SearchCategories.Request req = new SearchCategories.Request("", SearchCategories.Context.SupervisingProviderType);

        Command<SearchCategories.Request, SearchCategories.Response> command = new Command<SearchCategories.Request, SearchCategories.Response>(getConnection(), "Epic.Mobile.Core.SearchCategories", req, SearchCategories.Response.class);
        // Asks this child command to suppress connection errors, as the provider load does below.
        command.addOption(CommandOption.SuppressConnectionErrors);

        beginExecuteChildCommand(command, new CommandListener<SearchCategories.Request, SearchCategories.Response>()
        {
            @Override
            public void commandDidFinish(CommandOwner commandOwner, Command<? extends SearchCategories.Request, ? extends SearchCategories.Response> command)
            {
                handleSearchCategoriesResponse(command);
            }
        });
    }

    private void beginLoadProviders()
    {
        LoadProviders.Request req = new LoadProviders.Request(_orderSession, true, false);

        Command<LoadProviders.Request, LoadProviders.Response> command = new Command<LoadProviders.Request, LoadProviders.Response>(getConnection(), "Epic.Mobile.OrderEntry.LoadProviders", req, LoadProviders.Response.class);
        // Sets SuppressConnectionErrors as the option for this child command.
        command.setOptions(CommandOption.SuppressConnectionErrors);

        beginExecuteChildCommand(command, new CommandListener<LoadProviders.Request, LoadProviders.Response>()
        {
            @Override
            public void commandDidFinish(CommandOwner commandOwner, Command<? extends LoadProviders.Request, ? extends LoadProviders.Response> command)
            {
                handleLoadProvidersResponse(command);
            }
        });
    }

    /**
     * Packs both stored results into one Response and finishes with a null error, which is how
     * this command reports success. It runs only after both child calls succeeded.
     */
    private void finishSuccess()
    {
        Response response = new Response(_loadProvidersResponse, _searchCategoriesResponse);
        setResponse(response);
        finishExecuteWithError(null);
    }

    private void handleLoadProvidersResponse(Command<? extends LoadProviders.Request, ? extends LoadProviders.Response> command)
    {
        // An error from the provider load ends the command at once, and the category result
        // already stored is then not returned.
        if(command.hasError())
        {
            finishExecuteWithError(command.getError());
        }
        else
        {
            _loadProvidersResponse = command.getResponse();
            finishSuccess();
        }
    }

    private void handleSearchCategoriesResponse(Command<? extends SearchCategories.Request, ? extends SearchCategories.Response> command)
    {
        // On error the command ends here and the provider load is never started.
        if(command.hasError())
        {
            finishExecuteWithError(command.getError());
        }
        else
        {
            _searchCategoriesResponse = command.getResponse();
            // Starting the second call from this listener keeps the two calls strictly in
            // sequence.
            beginLoadProviders();
        }
    }

    @Override
    protected void beginWork()
    {
        // Work starts with the category search, because the provider load is only started once it
        // has finished.
        beginLoadSupervisionTypes();
    }

    /**
     * Combined result carrying both child responses; each getter returns what that child command
     * returned.
     */
    public static class Response implements Serializable
    {
        private final LoadProviders.Response _loadProvidersResponse;
        private final SearchCategories.Response _searchCategoriesResponse;

        public Response(LoadProviders.Response loadProvidersResponse, SearchCategories.Response searchCategoriesResponse)
        {
            _loadProvidersResponse = loadProvidersResponse;
            _searchCategoriesResponse = searchCategoriesResponse;
        }

        public LoadProviders.Response getLoadProvidersResponse()
        {
            return _loadProvidersResponse;
        }

        public SearchCategories.Response getSearchCategoriesResponse()
        {
            return _searchCategoriesResponse;
        }
    }
}
