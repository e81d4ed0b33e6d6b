package com.brivitra.clinical.orders.signing;

import com.brivitra.clinical.orders.command.SaveInteractions;

/**
 * Callback for {@link InteractionsActivity} to receive the result of {@link InteractionsFragment}.
 */
public interface InteractionsResultListener {

    /**
     * Notify the signer with {@link SigningAction}
     * @param resolution {@link SigningAction}
     */
    void onResolved(SigningAction resolution);

    /**
     * Send the save request and resolution in a result callback.
     * @param resolution {@link SigningAction}
     * @param request {@link SaveInteractions.Request} request
     */
    void onSaved(final SigningAction resolution, final SaveInteractions.Request request);

}
