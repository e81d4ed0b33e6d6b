/*
 * Edits the medication of one fixed node in an Rx request order session, reusing the base
 * med-order flow for loading, sig state and alternatives. On first creation onCreate snapshots the
 * node into a serializable med; after recreation it restores that snapshot from saved state, and
 * on both paths it rejects a null or non-orderable med. The host is the parent fragment, set in
 * onAttach and cleared in onDetach, so findItem and showComposer need the fragment to be attached.
 * The load request is built from the node's definition ID only, with the reorder, alternative
 * reorder and template IDs left blank.
 */
package com.brivitra.clinical.orders;

import android.app.Activity;
import android.os.Bundle;

import com.brivitra.clinical.orders.alternatives.AlternativesFragment;
import com.brivitra.clinical.orders.command.LoadOrderEdit;
import com.brivitra.clinical.orders.model.IEditableOrderNodeItem;
import com.brivitra.clinical.orders.model.OELoadableMed;
import com.brivitra.clinical.orders.model.RxRequestNodeItem;
import com.brivitra.clinical.orders.model.RxRequestOrderSession;

import java.io.Serializable;

/**
 * Edits the medication of a fixed node in an Rx request order session.
 */
public final class RxMedEditFragment extends MedOrderBaseFragment {

    /**
     * Set once in onCreate and saved under "SelectedMed"; onSaveInstanceState casts it to
     * Serializable, which holds for the snapshot class.
     */
    private OELoadableMed selectedMed;
    /**
     * The same parent fragment the base class casts to AltMedHost, typed here as RxMedEditHost for
     * the Rx session and node selection calls; null once detached.
     */
    private RxMedEditHost host;

    /**
     * Adds the node ID under "FixedNode" to the base arguments built from the session's patient
     * ID, encounter DAT and session ID.
     */
    public static Bundle createFixedNodeArgs(RxRequestOrderSession session, String nodeId) {

        Bundle result = createArguments(session.getPatientID(), session.getEncounterDAT(), session.getSessionID());
        result.putString("FixedNode", nodeId);

        return result;

    }


    /**
     * Copies the node's values at construction, so the med survives state saving and later node
     * changes do not alter it.
     */
    private static class LoadableMedSnapshot implements OELoadableMed, Serializable {

        final String medDefinitionID;
        final String displayName;
        final String sourceOrderID;
        final String alternativeReorderID;
        final String templateID;
        final String displayERXID;
        final boolean haikuCallInOnly;
        final boolean orderable;
        final boolean requiresPriorAuth;


        LoadableMedSnapshot(RxRequestNodeItem item) {

            medDefinitionID = item.getDefinitionID();
            displayName = item.getTitle();
            sourceOrderID = item.getSourceOrderID();
            // Both the source order ID and the alternative reorder ID are filled from the node's
            // source order ID.
            alternativeReorderID = item.getSourceOrderID();
            templateID = "";
            displayERXID = "";
            haikuCallInOnly = item.isHaikuCallInOnly();
            // Taken from the node's editable flag; onCreate throws when this is false.
            orderable = item.isEditable();
            requiresPriorAuth = item.requiresPriorAuthorization();

        }

        @Override
        public String getAlternativeReorderID() {
            return alternativeReorderID;
        }

        @Override
        public String getDisplayERXID() {
            return displayERXID;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String getMedDefinitionID() {
            return medDefinitionID;
        }

        @Override
        public String getSourceOrderID() {
            return sourceOrderID;
        }

        @Override
        public String getTemplateID() {
            return templateID;
        }

        @Override
        public boolean isHaikuCallInOnly() {
            return haikuCallInOnly;
        }

        @Override
        public boolean isOrderable() {
            return orderable;
        }

        @Override
        public boolean requiresPriorAuthorization() {
            return requiresPriorAuth;
        }

        @Override
        public boolean isPatientReported() {
            // A snapshot is never reported as patient-reported.
            return false;
        }

    }


    public interface RxMedEditHost extends AltMedHost {


        /**
         * @return The Rx request order session being edited.
         */
        RxRequestOrderSession getOrderSession();

        /**
         * @param nodeID The node being edited.
         */
        void setSelectedNodeId(String nodeID);


    }

    /**
     * Only the host's current session is accepted; any other session ID throws before the node
     * lookup.
     */
    @Override
    public IEditableOrderNodeItem findItem(String sessionId, String nodeId) {
        if (!host.getOrderSession().getSessionID().equals(sessionId)) {
            throw new IllegalArgumentException("Attempted invalid access of session " + sessionId);
        }
        return host.getOrderSession().getNodeItem(nodeId);
    }

    /**
     * Sends the node's definition ID with empty reorder, alternative reorder and template IDs.
     *
     * @param request Builds a non-template order
     */
    @Override
    protected void configureLoadRequest(LoadOrderEdit.Request request) {

        request.setOrderDefinitionID(getOrderNodeItem().getDefinitionID());
        request.setReorderID("");
        request.setAlternativeReorderID("");
        request.setTemplateID("");

    }

    @Override
    public void dismiss() { }

    /**
     * Tells the host which node is selected before showing the composer.
     */
    @Override
    protected void showComposer() {
        // The host learns the selected node before the base class shows the composer.
        host.setSelectedNodeId(getOrderNode());
        super.showComposer();
    }


    /**
     * Shows the alternatives fragment for the loaded order.
     *
     * @param response The loaded order edit.
     */
    @Override
    protected void showDetailFragment(LoadOrderEdit.Response response) {
        // Same as the base version except that the last argument to newArguments is false instead
        // of true.
        showFragment(AlternativesFragment.class, AlternativesFragment.newArguments(getOrderSessionId(), getOrderNode(), getEncounterDAT(), getSelectedMed(), response, false), AlternativesFragment.class.getName(), true, false);
    }

    /**
     * Does nothing.
     */
    @Override
    protected void onSigSelectionChanged() { }

    @Override
    public boolean areBpasSatisfied() {

        // Always reports satisfied for this fragment.
        return true;

    }

    @Override
    protected boolean areIndicationDxSaved() {
        return true;
    }

    /**
     * @return The single order value for a prescription edit.
     */
    @Override
    protected OELoadableMed getSelectedMed() {
        return selectedMed;
    }

    @Override
    protected void onMedLoadedForEdit(LoadOrderEdit.Response response) {
    }

    /**
     * Obtains the parent host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (RxMedEditHost) getParentFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {

            // The cast throws ClassCastException if the node item is not an RxRequestNodeItem.
            RxRequestNodeItem node = (RxRequestNodeItem) getOrderNodeItem();
            selectedMed = new LoadableMedSnapshot(node); // Snapshot the node as a serializable med

        } else {

            selectedMed = (OELoadableMed) savedInstanceState.getSerializable("SelectedMed");

        }

        // Runs after both the fresh and the restored path, so a missing saved "SelectedMed" also
        // throws here.
        if (selectedMed == null) {
            throw new IllegalArgumentException("Selected med cannot be null");
        } else if (!selectedMed.isOrderable()) {
            throw new IllegalArgumentException("Med " + selectedMed.getDisplayName() + " must be orderable for " + RxMedEditFragment.class.getName());
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putSerializable("SelectedMed", (Serializable) selectedMed);

    }


}
