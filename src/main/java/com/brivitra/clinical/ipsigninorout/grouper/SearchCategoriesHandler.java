/*
 * Completes the search-categories request from SignInService.loadSearchCategoriesSer and passes
 * the command to onSearchCategoriesSer. Pairing each load method with its own handler class keeps
 * the two same-typed responses on separate callbacks.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.command.SearchCategories;

public final class SearchCategoriesHandler extends TypedCommandDelegate<SearchCategories.Request,
        SearchCategories.Response, SignInService> {
    SearchCategoriesHandler() {}

    @Override
    public void didFinish(SignInService signInService,
                          Command<SearchCategories.Request, SearchCategories.Response> command) {
        // If the service or its callbacks are missing, the result is discarded.
        if (signInService != null) {
            SignInService.SignInCallbacks callbacks = signInService.getCallbacks();
            if (callbacks != null) {
                callbacks.onSearchCategoriesSer(command);
            }
        }
    }
}
