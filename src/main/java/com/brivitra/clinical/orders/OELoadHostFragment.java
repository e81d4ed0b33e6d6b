/*
 * Loads one selected orderable med for order editing on behalf of a parent fragment. The med
 * arrives serialized in the arguments, is checked in onCreate, and supplies the IDs for the load
 * request. When the response comes back, the med and the response's coverage and DAW details go to
 * the parent through Host.openMedOrder. The parent must implement Host; it is cast in onAttach and
 * cleared in onDetach. Dismissal and sig changes both ask the parent to refresh orders, and back
 * is held while the parent has pending summaries.
 */
package com.brivitra.clinical.orders;

import android.app.Activity;
import android.os.Bundle;

import com.brivitra.clinical.orders.command.LoadOrderEdit;
import com.brivitra.clinical.orders.model.AltMed;
import com.brivitra.clinical.orders.model.DAWDisplayItem;
import com.brivitra.clinical.orders.model.MedCoverageInformation;
import com.brivitra.clinical.orders.model.OELoadableMed;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;

import java.io.Serializable;

public final class OELoadHostFragment extends MedOrderBaseFragment implements BackNavigable {

    protected static Bundle newArguments(String patientID,
                                         String encounterDAT,
                                         String orderSessionID,
                                         OELoadableMed selectedMed) {
        Bundle arguments = AbstractLoadHostFragment.createArguments(patientID, encounterDAT, orderSessionID);
        // The med must implement Serializable, or this cast throws ClassCastException; onCreate
        // reads it back under the same key.
        arguments.putSerializable("SelectedMed", (Serializable) selectedMed);
        return arguments;
    }

    /**
     * This is set in onAttach and is null after onDetach, so every host call assumes the fragment
     * is attached.
     */
    private OELoadHostFragment.Host host;
    private OELoadableMed med;

    @Override
    public void applySecondaryDefaults() {
        // Clears the logging info of an alternative med
        if(med instanceof AltMed) {
            ((AltMed)med).setLoggingInfo(null);
        }

        // The alternative's logging info is cleared before the base defaults are applied.
        super.applySecondaryDefaults();
    }

    @Override
    public void dismiss() {
        // The base implementation is not called; dismissing asks the parent to reload this session
        // and node.
        host.refreshOrders(getOrderSessionId(), getOrderNode());
    }

    @Override
    protected void configureLoadRequest(LoadOrderEdit.Request request) {
        // Set all of the IDs
        request.setOrderDefinitionID(med.getMedDefinitionID());
        request.setReorderID(med.getSourceOrderID());
        request.setAlternativeReorderID(med.getAlternativeReorderID());
        request.setTemplateID(med.getTemplateID());
        if (med instanceof AltMed) {
            // Only an AltMed carries logging info, so other meds leave the alternative logging
            // info unset.
            request.setAlternativeLoggingInfo(((AltMed) med).getLoggingInfo());
        }

        // Set other params
        request.setHaikuCallInOnly(med.isHaikuCallInOnly());
        // A med loaded here is always sent as not patient-reported.
        request.setPatientReported(false);
    }

    @Override
    protected void onSigSelectionChanged() {
        host.refreshOrders(getOrderSessionId(), getOrderNode());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast is unchecked: a parent that is not a Host throws ClassCastException at attach.
        host = (OELoadHostFragment.Host)getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() == null) {
            throw new IllegalStateException("Arguments to OELoadHostFragment must not be null");
        }

        // The med is set once here, and the checks below reject a missing med or one that is not
        // orderable.
        med = (OELoadableMed)getArguments().getSerializable("SelectedMed");
        if(med == null) {
            throw new IllegalArgumentException("Selected med cannot be null");
        }
        if(!med.isOrderable()) {
            throw new IllegalArgumentException("Med " + med.getDisplayName() + " must be orderable for " + OELoadHostFragment.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The composer is shown again only when saved composer state exists and the parent has no
        // pending and no missing summaries.
        if(!host.hasPendingSummaries() &&
           hasSavedComposerState() &&
           !host.hasMissingSummaries()) {
            showComposer();
        }
    }

    @Override
    public OELoadableMed getSelectedMed() {
        return med;
    }

    @Override
    protected void onMedLoadedForEdit(LoadOrderEdit.Response response) {
        DAWDisplayItem dawRow = response.getDAWDisplayItem();
        // The parent receives defaultsApplied as false.
        host.openMedOrder(getOrderSessionId(),
                          getOrderNode(),
                          med,
                          response.getBrandCoverageInfo(),
                          response.getGenericCoverageInfo(),
                          response.getDAWToggleOnName(),
                          response.getDAWToggleOffName(),
                          dawRow,
                          false);
    }

    @Override
    public boolean canGoBack() {
        // Returning true holds the back action while summaries are pending; otherwise the base
        // class decides.
        if(host.hasPendingSummaries()) {
            // Blocks going back while summaries are pending
            return true;
        } else return super.canGoBack();
    }

    /**
     * This is implemented by the parent fragment, which receives the loaded order and the refresh
     * requests.
     */
    public interface Host extends MedOrderBaseFragment.AltMedHost {
        void openMedOrder(String orderSessionID,
                          String orderNode,
                          OELoadableMed med,
                          MedCoverageInformation brandCoverage,
                          MedCoverageInformation genericCoverage,
                          String dawToggleOnName,
                          String dawToggleOffName,
                          DAWDisplayItem dawDisplayItem,
                          boolean defaultsApplied);
        void refreshOrders(String orderSessionID, String orderNode);
    }
}
