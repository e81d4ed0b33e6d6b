/*
 * Runs three child searches at once for the same name parts, one each for users, pools and
 * classes, and combines them into one RecipientPage. beginWork starts all three, and each finished
 * child reports to onSearchFinished, which counts successes. When the third succeeds, the results
 * are merged in user, pool, class order. The first error cancels the rest and ends the command
 * with that error.
 */
package com.brivitra.inbasket.ibsearch;

import app.command.FacadeCommand;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.SyntheticCommand;

import java.util.ArrayList;

public class RecipientSearchCommand extends SyntheticCommand<RecipientPage> {

    /**
     * Merged results, created anew in beginWork.
     */
    private ArrayList<RecipientSearchResult> results;
    /**
     * Set when any child returns 50 or more results.
     */
    private boolean truncated;

    private FacadeCommand<ClassSearch.Request, ClassSearch.Response> classSearchCall;
    private FacadeCommand<UserSearch.Request, ? extends RecipientSearchContract> poolSearchCall;
    private FacadeCommand<UserSearch.Request, ? extends RecipientSearchContract> userSearchCall;

    private String lastName, firstName, middleName;
    /**
     * Set by forceEndWork; once it is true, later child completions are ignored.
     */
    private boolean cancelled = false;

    /**
     * Count of children that finished without error; the page is built when it reaches 3.
     */
    private int completedSearches;

    public RecipientSearchCommand(Connection connection, String lastName, String firstName, String middleName) {
        setConnection(connection);
        this.lastName = lastName;
        this.firstName = firstName;
        this.middleName = middleName;
    }

    private void startClassSearch(){

        // The class search is keyed to the current user's ID; the name parts go in last, middle,
        // first order.
        ClassSearch.Request request = new ClassSearch.Request(getConnection().getConnectionContext().getUserID(), lastName, middleName, firstName);

        classSearchCall = new FacadeCommand<>(getConnection(), "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.ClassSearch", request, ClassSearch.Response.class);
        beginExecuteChildCommand(classSearchCall, new CommandListener<ClassSearch.Request, ClassSearch.Response>(){
            @Override
            public void commandDidFinish(CommandOwner commandOwner, Command<? extends ClassSearch.Request, ? extends ClassSearch.Response> command) {
                onSearchFinished(command);
            }
        });
    }

    private void startPoolSearch(){
        runUserSearch(UserSearch.Request.SearchType.Pool);
    }

    private void startUserSearch() {
        runUserSearch(UserSearch.Request.SearchType.User);
    }

    /**
     * The shared completion handler for all three children. On an error, forceEndWork sets
     * cancelled and cancels every child, so their later callbacks return at the first check.
     */
    private void onSearchFinished(Command<?, ? extends RecipientSearchResponse> command) {

        if(cancelled){
            return;
        }

        if (command.hasError()) {

            forceEndWork();

            finishExecuteWithError(command.getError());

            completedSearches = 0;

            return;
        }

        // Example: user 50, pool 3, class 0 results gives truncated = true.
        if (command.getResponse().getRecipientSearchResults().size() >= 50) {
            truncated = true;
        }

        completedSearches++;

        // All three call fields are read here, so beginWork must have assigned each of them before
        // any child finishes.
        if (completedSearches == 3) {
            // All searches finished.
            results.addAll(userSearchCall.getResponse().getRecipientSearchResults());
            results.addAll(poolSearchCall.getResponse().getRecipientSearchResults());
            results.addAll(classSearchCall.getResponse().getRecipientSearchResults());
            setResponse(new RecipientPage(results, truncated));
            finishExecuteWithError(null);
        }
    }

    /**
     * Builds a user-style request that carries the connection's department ID, and picks the
     * response class by search type. The call is stored in the pool or user field so that the
     * merge and forceEndWork can reach it.
     */
    private void runUserSearch(UserSearch.Request.SearchType searchType) {

        UserSearch.Request request = new UserSearch.Request(searchType,
                lastName, middleName, firstName, getConnection().getConnectionContext().getDepartment().getID());

        FacadeCommand call = new FacadeCommand<>(getConnection(), "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.UserSearch", request, UserSearch.Request.SearchType.getUserSearchResponseClass(searchType));

        if (searchType == UserSearch.Request.SearchType.Pool){
            poolSearchCall = call;
        } else if (searchType == UserSearch.Request.SearchType.User){
            userSearchCall = call;
        }

        beginExecuteChildCommand(call, new CommandListener<UserSearch.Request, RecipientSearchContract>(){
            @Override
            public void commandDidFinish(CommandOwner commandOwner, Command<? extends UserSearch.Request, ? extends RecipientSearchContract> command) {
                onSearchFinished(command);
            }
        });
    }

    /**
     * Starts all three searches without waiting, then resets the counter and the truncated flag
     * for this run.
     */
    @Override
    protected void beginWork(){
        results = new ArrayList<>();
        startUserSearch();
        startPoolSearch();
        startClassSearch();
        completedSearches = 0;
        truncated = false;
    }

    @Override
    protected void forceEndWork(){
        cancelled = true;

        Command.cancel(classSearchCall);
        Command.cancel(poolSearchCall);
        Command.cancel(userSearchCall);
    }
}
