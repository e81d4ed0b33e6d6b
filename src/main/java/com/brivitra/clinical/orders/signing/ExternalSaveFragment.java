/*
 * Overrides the save step to refresh the options menu, then hands the resolution and save request
 * to the result listener.
 */
package com.brivitra.clinical.orders.signing;

import com.brivitra.clinical.orders.model.SaveInteractionsData;

public class ExternalSaveFragment extends InteractionsFragment {

    @Override
    protected void saveInteractions(SaveInteractionsData saveData) {
        this.getActivity().invalidateOptionsMenu();
        sendResolutionWithRequest(saveData.getResolution(), saveData.getSaveInteractionsRequest());
    }
}
