/*
 * Starts the sign-in commands over the inherited connection and routes each result back through a
 * single SignInCallbacks listener. Each public method builds a Command from its request, a service
 * name and a response class, then calls beginExecute with this service and a fresh handler. The
 * handler later reads getCallbacks() and calls the matching callback method. The callbacks field
 * is the only state the requests share, so it must be set before a result arrives or that result
 * is lost.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import android.app.Application;

import com.brivitra.clinical.ipsigninorout.BaseCommandHandler;
import com.brivitra.clinical.ipsigninorout.communication.LoadPatientGroup;
import com.brivitra.clinical.ipsigninorout.communication.LoadView;
import com.brivitra.clinical.ipsigninorout.communication.SignIn;
import com.brivitra.clinical.ipsigninorout.communication.ValidatePhoneNumber;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.infrastructure.command.SearchCategories;

import java.util.HashMap;

public final class SignInService extends BaseCommandHandler {

    /**
     * Read by each handler when its command finishes; while it is null, every result is dropped.
     */
    private SignInCallbacks callbacks;

    public SignInService(Application app) {
        super(app);
    }

    public final void setCallbacks(SignInCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public final SignInCallbacks getCallbacks() {
        return callbacks;
    }

    /**
     * The result comes back through ValidatePhoneNumberHandler to onValidatePhoneNumber.
     */
    public final void validatePhoneNumber(ValidatePhoneNumber.Request request) {
        new Command<>(
                getConnection(),
                "Epic.Mobile.TreatmentTeam.SignIn.ValidatePhoneNumber",
                request,
                ValidatePhoneNumber.Response.class
        ).beginExecute(this, new ValidatePhoneNumberHandler());
    }

    /**
     * Sends a generic-context category search with fixed INI and ITEM parameters; the result comes
     * back through SearchCategoriesHandler to onSearchCategoriesSer.
     */
    public final void loadSearchCategoriesSer() {
        // A new map is built on each call, so the two search methods never share or leak
        // parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("INI", "SER");
        params.put("ITEM", "34950");
        int genericSearchValue = SearchCategories.Context.GenericSearch.getValue();
        SearchCategories.Request request = new SearchCategories.Request("", genericSearchValue, params);
        Connection connection = getConnection();
        new Command<>(connection, "Epic.Mobile.Core.SearchCategories",
                request, SearchCategories.Response.class).beginExecute(this, new SearchCategoriesHandler());
    }

    public final void loadPatientGroup(LoadPatientGroup.Request request) {
        new Command<>(
                getConnection(),
                "Epic.Mobile.TreatmentTeam.SignIn.LoadPatientGroup",
                request,
                LoadPatientGroup.Response.class
        ).beginExecute(this, new LoadPatientGroupHandler());
    }

    /**
     * Sends the same command as loadSearchCategoriesSer but with other INI and ITEM values. Its
     * result goes through SearchCategoriesAltHandler to onSearchCategoriesEpt, so keep this
     * handler pairing if either method changes.
     */
    public final void loadSearchCategoriesEpt() {
        HashMap<String, String> params = new HashMap<>();
        params.put("INI", "EPT");
        params.put("ITEM", "18869");
        final int genericSearchValue = SearchCategories.Context.GenericSearch.getValue();
        SearchCategories.Request request = new SearchCategories.Request("", genericSearchValue, params);
        Connection connection = getConnection();
        new Command<>(connection, "Epic.Mobile.Core.SearchCategories",
                request, SearchCategories.Response.class).beginExecute(this, new SearchCategoriesAltHandler());
    }

    public final void loadView(LoadView.Request request) {
        new Command<>(
                getConnection(),
                "Epic.Mobile.TreatmentTeam.SignIn.LoadView",
                request,
                LoadView.Response.class
        ).beginExecute(this, new LoadViewHandler());
    }

    public final void signIn(SignIn.Request request) {
        new Command<>(
                getConnection(),
                "Epic.Mobile.TreatmentTeam.SignIn.SignIn",
                request,
                SignIn.Response.class
        ).beginExecute(this, new SignInHandler());
    }

    /**
     * Each method receives the finished command whether or not it failed, so an implementation
     * checks for an error before using the response.
     */
    public interface SignInCallbacks {
        void onSearchCategoriesSer(Command<SearchCategories.Request, SearchCategories.Response> command);
        void onSearchCategoriesEpt(Command<SearchCategories.Request, SearchCategories.Response> command);
        void onLoadPatientGroup(Command<LoadPatientGroup.Request, LoadPatientGroup.Response> command);
        void onLoadView(Command<LoadView.Request, LoadView.Response> command);
        void onSignIn(Command<SignIn.Request, SignIn.Response> command);
        void onValidatePhoneNumber(Command<ValidatePhoneNumber.Request,
                ValidatePhoneNumber.Response> command);
    }
}
