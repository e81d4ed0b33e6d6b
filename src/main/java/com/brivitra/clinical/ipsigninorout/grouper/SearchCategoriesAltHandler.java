/*
 * Completes the search-categories request started by SignInService.loadSearchCategoriesEpt and
 * sends the command to onSearchCategoriesEpt rather than onSearchCategoriesSer. This handler is
 * how the two requests that share one command type and name reach separate callbacks.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.command.SearchCategories;

public final class SearchCategoriesAltHandler extends TypedCommandDelegate<SearchCategories.Request,
        SearchCategories.Response, SignInService> {
    SearchCategoriesAltHandler() {}

    @Override
    public void didFinish(SignInService signInService, Command<SearchCategories.Request,
                SearchCategories.Response> command) {
        // If the service or its callbacks are null, the result is discarded with no signal.
        if (signInService != null) {
            SignInService.SignInCallbacks callbacks = signInService.getCallbacks();
            if (callbacks != null) {
                callbacks.onSearchCategoriesEpt(command);
            }
        }
    }
}
