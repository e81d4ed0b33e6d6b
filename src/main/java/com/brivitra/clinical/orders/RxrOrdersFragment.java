/*
 * Runs a refill request's order list. A NodeListFragment child shows each node, routes taps back
 * to this host to open the editor or remove the node, and starts signing from its submit item.
 * Signing first sends the node IDs that remain to the server through SyncClientServerOrders. While
 * that runs, a syncing flag keeps canSign false. The reply either continues with onSyncComplete
 * or, on error, resets the signing flag and shows an error. The session, the fixed node ID and
 * that flag survive recreation through saved instance state. submitOrders ends by finishing the
 * activity with RESULT_OK.
 */
package com.brivitra.clinical.orders;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brivitra.clinical.orders.command.CallIn;
import com.brivitra.clinical.orders.command.GetOrderSummary;
import com.brivitra.clinical.orders.command.SyncClientServerOrders;
import com.brivitra.clinical.orders.model.AltMed;
import com.brivitra.clinical.orders.model.IOrderNodeItem;
import com.brivitra.clinical.orders.model.RxRequestOrderSession;
import com.brivitra.clinical.orders.signing.OrderSigningFragment;
import com.brivitra.clinical.orders.view.OrderItemCardView;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

/**
 * Holds the refill request session that OrdersActivity opens. The session is not in the
 * arguments: OrdersActivity hands it over through setOrderSession, and saved state keeps it.
 * It lists the requested medications, edits one in RxMedEditFragment, removes one, and signs the
 * rest through the refill signing workflow.
 */
public final class RxrOrdersFragment extends OrderSessionFragment implements RxOrderSessionHost, RxMedEditFragment.RxMedEditHost {

    /**
     * Null until setOrderSession runs or onCreate restores it. Methods such as isSessionEmpty and
     * removeNode read it directly, so it has to be set before those run.
     */
    private RxRequestOrderSession orderSession;
    /**
     * The ID of the node open in the editor, or null when none is; isEditing tests exactly this.
     * Only setNodeFixed and the restore in onCreate write it.
     */
    private String fixedNodeId;
    /**
     * True from beginSigningFlow until onClientServerOrdersSynced runs. canSign returns false for
     * that whole span.
     */
    private boolean syncingClientServerOrders;

    /**
     * Only the display name goes in the arguments; onCreate reads it back under the same key to
     * set the title.
     */
    public static Bundle createArguments(String displayName) {
        Bundle args = new Bundle();
        args.putString("DisplayName", displayName);
        return args;
    }

    /**
     * onCreate falls back to saved state only while this field is still null, so a session set
     * here before creation wins over the saved one.
     */
    public void setOrderSession(RxRequestOrderSession orderSession) {
        this.orderSession = orderSession;
    }

    /**
     * The requested medications, each card editable by a tap and removable by its cancel button.
     */
    public static final class NodeListFragment extends OrderNodeListFragment {

        /**
         * The parent fragment, cast to the host interface in onAttach and cleared in onDetach.
         * Every override below that uses it relies on the fragment being attached. The cast throws
         * ClassCastException if the parent does not implement RxOrderSessionHost.
         */
        private RxOrderSessionHost host;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            host = (RxOrderSessionHost) getParentFragment();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this, the options menu callbacks below are not called for this child
            // fragment.
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // After the two removals, submitOrders remains for onPrepareOptionsMenu to enable or
            // disable.
            inflater.inflate(MenuIds.orderSummaryMenu, menu);
            menu.removeItem(OrderViewIds.addDiagnosis);
            menu.removeItem(OrderViewIds.cancelOrder);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            // The item is enabled only while the session has nodes, no node is in the editor,
            // signing is not under way, and no summary is pending or missing. showNodeList and
            // onOrderSummaryLoaded invalidate the menu so that this is checked again.
            menu.findItem(OrderViewIds.submitOrders).setEnabled(host.isSigningEnabled());
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == OrderViewIds.submitOrders) {
                // canSign adds the sync check to isSigningEnabled, so a tap during a sync is
                // consumed without starting signing again.
                if (host.canSign()) {
                    ((RxrOrdersFragment) host).startSigning();
                }
                // Returns true for the submit item even when signing is refused, so the superclass
                // never handles it.
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            host = null;
        }

        @Override
        protected boolean shouldShowErrorDialog() {
            return false;
        }

        @Override
        protected Patient getPatient() {
            return host.getPatient();
        }

        @Override
        protected Encounter getEncounter() {
            return host.getEncounter();
        }

        @Override
        protected boolean isPharmacyEditable() {
            return false;
        }

        @Override
        protected OpenPatientSource getOpenPatientSource() {
            return host.getOriginalOpenPatientSource();
        }

        @Override
        protected OrderNodeHost getOrderNodeHost() {
            return host;
        }

        @Override
        protected void refreshItem(String nodeID, boolean isActionInProgress) {
            // Rebinds the existing card for nodeID in place with the session's current node item,
            // instead of rebuilding the whole list.
            bindItemView(getItemView(nodeID), nodeID, getOrderSession().getNodeItem(nodeID), isActionInProgress);
        }

        @Override
        protected void bindItemView(OrderItemCardView item, final String nodeID, IOrderNodeItem nodeItem, boolean isActionInProgress) {
            super.bindItemView(item, nodeID, nodeItem, isActionInProgress);
            // Each card's edited mark comes from its own editable node item, not from the
            // session-wide markEdited call.
            item.setEdited(host.getOrderSession().getEditableNodeItem(nodeID).isEdited());
            // nodeID is final so that both listeners can capture it. A tap asks the host to open
            // that node, and the host refuses while another node is open or signing is under way.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    host.setFixedNode(nodeID);
                }
            });
            // The cancel action depends on the session as a whole, so every card gets the same
            // setting.
            item.setAllowCancelAction(host.getOrderSession().isInitialActionCancelable());
            item.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    host.removeNode(nodeID);
                }
            });
        }
    }

    /**
     * Shows the list under its class-name tag, which getSummaryDialog uses to find it again. It
     * then invalidates the menu so the submit item is re-evaluated; the null check covers a
     * fragment with no activity.
     */
    private void showNodeList() {
        showContent();
        showFragment(NodeListFragment.class, null, NodeListFragment.class.getName(), true, false);
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is restored only when setOrderSession did not supply one. The fixed node and
        // sync flag are always taken from saved state when it exists.
        if (orderSession == null && savedInstanceState != null) {
            orderSession = (RxRequestOrderSession) savedInstanceState.getSerializable("OrderSession");
        }
        if (savedInstanceState != null) {
            fixedNodeId = savedInstanceState.getString("FixedNode");
            syncingClientServerOrders = savedInstanceState.getBoolean("isSyncingClientServerOrders");
        }
        // A missing arguments bundle or name leaves the title unchanged.
        String displayName = getArguments() != null ? getArguments().getString("DisplayName") : null;
        if (displayName != null) {
            setTitle(displayName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds the list only when the container is empty, so returning to the fragment keeps
        // whatever child is already shown, such as the editor.
        if (!hasFragmentInContainer()) {
            showNodeList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under these same keys in onCreate; the session must be Serializable for this
        // to work.
        outState.putSerializable("OrderSession", orderSession);
        outState.putString("FixedNode", fixedNodeId);
        outState.putBoolean("isSyncingClientServerOrders", syncingClientServerOrders);
    }

    @Override
    public RxRequestOrderSession getOrderSession() {
        return orderSession;
    }

    @Override
    protected NodeListFragment getSummaryDialog() {
        // Finds the list by the tag showNodeList uses; returns null if the list has not been shown
        // or has been removed.
        return (NodeListFragment) getChildFragmentManager().findFragmentByTag(NodeListFragment.class.getName());
    }

    @Override
    public boolean isEditing() {
        return fixedNodeId != null;
    }

    @Override
    public String getFixedNodeId() {
        return fixedNodeId;
    }

    /**
     * Opens the node's medication in RxMedEditFragment.
     */
    @Override
    public void setFixedNode(String nodeId) {
        // Validation runs before the guard, so it happens even when the editor will not open.
        validateNodeEdit(orderSession.getSessionID(), nodeId);
        // Only one node can be in the editor at a time, and none can be opened while signing.
        if (isEditing() || isSigningOrders()) {
            return;
        }
        // The node is marked fixed before the editor is shown, so isEditing and isSigningEnabled
        // already see it.
        setNodeFixed(nodeId, true);
        showFragment(RxMedEditFragment.class, RxMedEditFragment.createFixedNodeArgs(orderSession, nodeId),
                RxMedEditFragment.class.getName(), false, true);
    }

    @Override
    public void setNodeFixed(String nodeId, boolean isFixed) {
        // Unfixing clears the field whatever ID is passed. For example, setNodeFixed("B", false)
        // while "A" is fixed still leaves no node fixed.
        fixedNodeId = isFixed ? nodeId : null;
    }

    @Override
    public void setSelectedNodeId(String nodeID) {
        // Selection does nothing beyond validating the node against the session.
        validateNodeEdit(orderSession.getSessionID(), nodeID);
    }

    @Override
    public void removeNode(String nodeId) {
        validateNodeEdit(orderSession.getSessionID(), nodeId);
        // Tracking is dropped before the node leaves the session. Then the session is marked
        // edited and the list is rebuilt.
        removeNodeTracking(nodeId);
        orderSession.removeNode(nodeId);
        orderSession.markEdited();
        refreshSession();
    }

    /**
     * Shows the session's nodes again, as they now stand.
     */
    @Override
    public void refreshSession() {
        // Pops the top back stack entry, such as the editor, before the list is refreshed. With an
        // empty back stack, nothing is popped.
        getChildFragmentManager().popBackStackImmediate();
        NodeListFragment list = getSummaryDialog();
        if (list != null) {
            // Detaching and reattaching with commitNow makes the list rebuild its view at once, so
            // removed or changed nodes show before showNodeList runs.
            getChildFragmentManager().beginTransaction().detach(list).commitNow();
            getChildFragmentManager().beginTransaction().attach(list).commitNow();
        }
        showNodeList();
    }

    @Override
    public void onSessionChanged(String legacySessionID) {
        validateSessionEdit(legacySessionID);
        refreshSession();
    }

    @Override
    public boolean isSigningEnabled() {
        // Example: with one node in the session, none in the editor and all summaries loaded, this
        // returns true. Opening a node sets fixedNodeId and turns it false.
        return !isSessionEmpty() && !isEditing() && !isSigningOrders() && !hasPendingSummaries() && !hasMissingSummaries();
    }

    @Override
    public boolean canSign() {
        return isSigningEnabled() && !isSyncing();
    }

    @Override
    public boolean isSessionEmpty() {
        return orderSession.isEmpty();
    }

    @Override
    public boolean isLoadingSession() {
        return false;
    }

    @Override
    public boolean hasPendingSigning() {
        // True whenever the session holds at least one node.
        return !isSessionEmpty();
    }

    @Override
    public boolean hasPendingOrder() {
        // Always true here, whatever the session holds.
        return true;
    }

    @Override
    public boolean canEdit() {
        return true;
    }

    /**
     * The composer is done: its node leaves the editor, and its summary is loaded again.
     */
    @Override
    public void onComposerText(String computedOrderSession, String originalNodeID) {
        // The order matters. The node is unfixed before refreshSession, so the list and menu no
        // longer count it as being edited. Its summary reload is requested last.
        validateNodeEdit(computedOrderSession, originalNodeID);
        orderSession.markEdited();
        setNodeFixed(originalNodeID, false);
        refreshSession();
        loadSummary(originalNodeID);
    }

    @Override
    public void reloadOrderNode(String orderSession, String originalOrderNode, boolean isFromAlerts) {
        // Leaves the editor and shows the list, but unlike onComposerText it neither marks the
        // session edited nor reloads a summary.
        setNodeFixed(originalOrderNode, false);
        refreshSession();
    }

    @Override
    public void onAltMedChosen(String sessionId, String nodeId, AltMed altMed) {
        // Handled like a reload: the editor closes and the list is shown again.
        reloadOrderNode(sessionId, nodeId, false);
    }

    @Override
    protected void onOrderSummaryLoaded(String nodeID, GetOrderSummary.Response response) {
        NodeListFragment list = getSummaryDialog();
        // Only a visible list is refreshed, but the menu is invalidated in either case so pending
        // and missing summaries are checked again.
        if (list != null && list.isVisible()) {
            list.refreshNode(nodeID);
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    protected Bundle createFragmentArgs() {
        // Signing runs in the refill request workflow for this session's ID.
        return OrderSigningFragment.newArguments(orderSession.getSessionID(), OrderSigningFragment.SignWorkflow.RefillRequest);
    }

    @Override
    protected void refreshOrderView() {
        // Hides any loading indicator before the list is shown again.
        LoadingIndicator.hideLoading(getActivity());
        showNodeList();
    }

    @Override
    protected boolean isSyncing() {
        return syncingClientServerOrders;
    }

    /**
     * The server keeps only the nodes that the session still holds, then signing goes on.
     */
    @Override
    protected void beginSigningFlow() {
        LoadingIndicator.showLoading(getActivity());
        // Set before the command is sent, so canSign stays false for the whole round trip; the
        // callback clears it.
        syncingClientServerOrders = true;

        SyncClientServerOrders.Request syncReq = new SyncClientServerOrders.Request();
        syncReq.setOrderSession(orderSession.getSessionID());
        // Sends the node IDs the session holds now, so nodes removed with removeNode are absent.
        // toArray(new String[0]) returns an array sized to match.
        syncReq.setOrderNodes(orderSession.getNodeIDs().toArray(new String[0]));

        Command<SyncClientServerOrders.Request, SyncClientServerOrders.Response> cmd = new Command<>(getEpicConnection(),
                "Epic.Mobile.OrderEntry.SyncClientServerOrders", syncReq, SyncClientServerOrders.Response.class);
        // The callback below checks getError and reports a failure itself.
        cmd.setOptions(CommandOption.SuppressConnectionErrors);
        // The command name here matches the @CommandName on onClientServerOrdersSynced, which
        // handles the reply.
        cmd.beginExecuteWithEvents(this);
    }

    @CommandName(name = "Epic.Mobile.OrderEntry.SyncClientServerOrders")
    public void onClientServerOrdersSynced(Command<SyncClientServerOrders.Request, SyncClientServerOrders.Response> cmd) {
        // The flag and the indicator are cleared before branching, so neither stays set after a
        // failure.
        syncingClientServerOrders = false;
        LoadingIndicator.hideLoading(getActivity());
        if (cmd.getError() != null) {
            // Resetting the signing flag lets signing be started again after the error.
            resetSigningFlag();
            showError(getString(OrderResourceIds.syncFailedTitle), cmd.getError());
        } else {
            // On success, signing continues from the point where beginSigningFlow paused for the
            // sync.
            onSyncComplete();
        }
    }

    /**
     * The request is approved: OrdersActivity ends, and the In Basket's action completes.
     */
    @Override
    protected void submitOrders(CallIn.Order[] orders) {
        Activity activity = getActivity();
        if (activity != null) {
            // The result is set before finish so that it is delivered with the activity's exit.
            // Nothing happens if the fragment has no activity.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void refreshOrders() {
        resyncOrders();
    }
}
