/*
 * Runs one remote recipient search as a view-less child fragment and reports the outcome to its
 * parent. Arguments fix the text, type and message context; on the first resume startSearch picks
 * the class, user-kind or general recipient command by type, and the started flag, kept in saved
 * state, stops a recreated fragment from sending it again. Class and user commands start with
 * beginExecuteWithEvents and are answered in the methods annotated with their command names,
 * general searches through RecipientSearchDelegate. Every path calls the parent's SearchCallback
 * with either a result list and has-more flag or the error.
 */
package com.brivitra.inbasket.ibsearch;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import java.util.Objects;

import app.command.FacadeCommand;

public class SearchRequestFragment extends HaikuFragment {

    /**
     * Set in onAttach and cleared in onDetach, so the result handlers need the fragment attached
     * when a response arrives.
     */
    private com.brivitra.inbasket.ibsearch.SearchCallback listener;

    /**
     * True once the command has been sent; saved so a recreated fragment does not send it again.
     */
    private boolean started;

    private String searchText;
    private SearchTerm.SearchType searchType;

    private String messageId;
    private String messageType;

    /**
     * Callback for the recipient search command.
     */
    private static final class RecipientSearchDelegate extends TypedCommandDelegate<Object, RecipientPage, SearchRequestFragment> {

        /**
         * Captured when the command starts and passed back with the results, so each result
         * carries the search that produced it.
         */
        private final String searchText;
        private final SearchTerm.SearchType searchType;

        private RecipientSearchDelegate(String searchText, SearchTerm.SearchType searchType) {
            this.searchText = searchText;
            this.searchType = searchType;
        }

        @Override
        public void didFinish(SearchRequestFragment fragment, Command<Object, RecipientPage> resultData) {
            // An error goes only to onSearchFailed; success unpacks the page's list and has-more
            // flag for onRecipientsFound.
            if (resultData.hasError()) {
                fragment.listener.onSearchFailed(fragment, resultData.getError());
                return;
            }

            fragment.listener.onRecipientsFound(resultData.getResponse().getRecipients(), resultData.getResponse().isHasMore(), searchText, searchType, fragment);
        }
    }

    /**
     * Builds a request from the given kind, text, message context and the settings' department ID.
     */
    private void performUserSearch(UserSearch.Request.SearchType newSearchType) {
        UserSearch.Request request = new UserSearch.Request(
                newSearchType,
                searchText,
                messageType,
                messageId,
                getEpicSettings().getDepartment().getID());

        // The response class depends on the kind, chosen by getUserSearchResponseClass, and
        // processUserSearchResponse receives it.
        FacadeCommand<UserSearch.Request, UserSearch.Response> command = new FacadeCommand<>(
                getEpicConnection(),
                "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.UserSearch",
                request,
                UserSearch.Request.SearchType.getUserSearchResponseClass(newSearchType));
        command.beginExecuteWithEvents(this);
    }

    private void performRecipientSearch() {
        // The fragment itself is passed with the delegate, so didFinish gets the fragment back as
        // its first argument.
        RecipientSearchCommand command = new RecipientSearchCommand(getEpicConnection(), searchText, messageId, messageType);
        command.beginExecute(this, new RecipientSearchDelegate(searchText, searchType));
    }

    private void startSearch() {
        // Class goes to class search; Pool, ExcludedUser and User go to user search with the
        // matching kind; any other type, All included, goes to the general recipient search.
        switch (searchType) {
            case Class:
                // The class request carries the user ID rather than the department ID used by user
                // search.
                ClassSearch.Request classSearchRequest = new ClassSearch.Request(
                        getEpicSettings().getUserID(),
                        searchText,
                        messageType,
                        messageId);
                FacadeCommand<ClassSearch.Request, ClassSearch.Response>
                        classSearchCommand = new FacadeCommand<>(
                        getEpicConnection(),
                        "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.ClassSearch",
                        classSearchRequest,
                        ClassSearch.Response.class);
                classSearchCommand.beginExecuteWithEvents(this);
                break;
            case Pool:
                performUserSearch(UserSearch.Request.SearchType.Pool);
                break;
            case ExcludedUser:
                performUserSearch(UserSearch.Request.SearchType.Excluded);
                break;
            case User:
                performUserSearch(UserSearch.Request.SearchType.User);
                break;
            default:
                performRecipientSearch();
                break;
        }
    }

    /**
     * Unpacks a SearchTerm's text and type into createArguments.
     */
    public static Bundle createArgumentsFor(SearchTerm searchTerm, String messageId, String messageType) {
        return createArguments(searchTerm.getText(), searchTerm.getType(), messageId, messageType);
    }

    /**
     * Create the arguments to launch a recipient search with the given parameters.
     *
     * @param initialSearch Initial search text
     * @return Arguments bundle
     */
    public static Bundle createArguments(String initialSearch, SearchTerm.SearchType searchType, String messageId, String messageType) {
        // These keys must match those read in onCreate.
        Bundle args = new Bundle();
        args.putString("searchText", initialSearch);
        args.putSerializable("searchType", searchType);
        args.putString("messageID", messageId);
        args.putString("messageType", messageType);
        return args;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checked at attach time so a parent without SearchCallback fails here rather than at the
        // first result.
        if (!(getParentFragment() instanceof com.brivitra.inbasket.ibsearch.SearchCallback)) {
            throw new IllegalStateException("Parent of " + SearchRequestFragment.class.getName() + " must implement " + com.brivitra.inbasket.ibsearch.SearchCallback.class.getName());
        }
        listener = (com.brivitra.inbasket.ibsearch.SearchCallback)getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Objects.requireNonNull(getArguments(), "Cannot have a null argument bundle.");
        searchText = getArguments().getString("searchText");
        searchType = (SearchTerm.SearchType) getArguments().getSerializable("searchType");

        messageId = getArguments().getString("messageID");
        messageType = getArguments().getString("messageType");

        // A missing saved flag, as on a fresh start, counts as not started.
        started = savedInstanceState != null && savedInstanceState.getBoolean("hasStarted");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // No view: the fragment only runs a command and is added without a container.
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start if not yet started
        if (!started) {
            // Set before startSearch so each fragment instance sends its command at most once,
            // however often it resumes.
            started = true;
            startSearch();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasStarted", started);
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.ClassSearch")
    public void processClassSearchResponse(FacadeCommand<ClassSearch.Request, ClassSearch.Response> command) {
        if (command.hasError()) {
            listener.onSearchFailed(SearchRequestFragment.this, command.getError());
            return;
        }
        // hasMore is true when the list holds 50 or more entries: 50 results report more, 49 do
        // not.
        listener.onRecipientsFound(command.getResponse().getRecipientSearchResults(), command.getResponse().getRecipientSearchResults().size() >= 50, searchText, searchType, SearchRequestFragment.this);
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.UserSearch")
    public void processUserSearchResponse(FacadeCommand<UserSearch.Request, UserSearch.Response> command) {
        if (command.hasError()) {
            listener.onSearchFailed(SearchRequestFragment.this, command.getError());
            return;
        }
        // Same rule as class search: 50 or more results set hasMore.
        listener.onRecipientsFound(command.getResponse().getRecipientSearchResults(), command.getResponse().getRecipientSearchResults().size() >= 50, searchText, searchType, SearchRequestFragment.this);
    }

}
