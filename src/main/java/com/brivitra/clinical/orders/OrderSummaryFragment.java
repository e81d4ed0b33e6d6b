/*
 * Shows the summary list for an order session owned by a parent OrderSessionView. The list
 * delegates to the parent for the session, patient, encounter, pharmacy actions, retry, summary
 * loading and signing state. The options menu offers submit, cancel and add diagnosis. Submit's
 * enabled state and its handling both depend on the server version, the pharmacy, missing or
 * pending summaries, and whether signing is in progress. Each card bind adds a diagnosis-edit
 * listener and shows loading or hides content according to that item's summary state. The host is
 * cast in onAttach and cleared in onDetach.
 */
package com.brivitra.clinical.orders;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.orders.model.IMutableOrderSession;
import com.brivitra.clinical.orders.model.IOrderNodeItem;
import com.brivitra.clinical.orders.view.OrderItemCardView;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import java.util.Iterator;

public final class OrderSummaryFragment extends OrderNodeListFragment implements BackNavigable {

    /**
     * This is set in onAttach and is null after onDetach; every delegate below assumes the
     * fragment is attached.
     */
    private OrderSessionView host;

    @Override
    protected final OpenPatientSource getOpenPatientSource() {
        return host.getOriginalOpenPatientSource();
    }

    @Override
    protected final OrderNodeHost getOrderNodeHost() {
        return host;
    }

    @Override
    protected final boolean shouldShowErrorDialog() {
        // The error dialog is shown only when the parent has pending changes.
        return host.hasPendingChanges();
    }

    @Override
    protected void onPharmacyClicked() {
        host.onPharmacyChangeRequested();
    }

    @Override
    protected boolean isPharmacyEditable() {
        // The pharmacy can be edited only when signing is required.
        return host.isSigningRequired();
    }

    @Override
    protected final void refreshItem(String itemID, boolean forceRefresh) {
        // Binds through the base implementation, without this class's diagnosis listener
        OrderItemCardView cardView = getItemView(itemID);
        IOrderNodeItem item = getOrderSession().getNodeItem(itemID);
        // Because this class's override is bypassed, a refreshed card gets neither the diagnosis
        // listener nor the loading/hidden checks.
        super.bindItemView(cardView, itemID, item, forceRefresh);
    }

    protected OrderSessionView getSummaryHost() {
        return host;
    }

    @Override
    protected final IMutableOrderSession getOrderSession() {
        // This is an unchecked cast: a session that is not mutable throws ClassCastException here.
        return (IMutableOrderSession)host.getOrderSession();
    }

    @Override
    protected final void onRetryRequested() {
        host.refreshOrders();
    }

    @Override
    protected final Encounter getEncounter() {
        return host.getEncounter();
    }

    @Override
    protected final Patient getPatient() {
        return host.getPatient();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty session at activity creation aborts the fragment.
        if(host.getOrderSession().isEmpty()) {
            throw new IllegalStateException("Must have at least one node to show summary");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (OrderSessionView)getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
        setTitle(OrderResourceIds.orderSummaryTitle);
        setSubtitle(TitleValue.BLANK);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.orderSummaryMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    private boolean canSubmit() {
        // On servers at version 8.4 or later, a pharmacy is not required.
        boolean hasSignService = getEpicConnection().getServerInfo().versionIsAtLeast("8.4");

        // For example, an 8.3 server with no pharmacy gives false, while an 8.4 server with no
        // pharmacy goes on to the summary and signing checks.
        if(!hasSignService && getPharmacy() == null) return false;
        return !(getSummaryHost().hasMissingSummaries() ||
                 getSummaryHost().hasPendingSummaries() ||
                 getSummaryHost().isSigningOrders()
            );

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == OrderViewIds.submitOrders) {
            // Servers before 8.4 need a pharmacy to be selected
            if(!getEpicConnection().getServerInfo().versionIsAtLeast("8.4")) {
                if(getPharmacy() == null) {
                    Toast.makeText(getActivity(), getString(OrderResourceIds.pharmacyRequiredMessage), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            if(getSummaryHost().isSigningOrders()) {
                Toast.makeText(getActivity(), "Cannot proceed while orders are being signed", Toast.LENGTH_SHORT).show();
                return true;
            }
            if(!canSubmit()) return true;
            getSummaryHost().selectPharmacy(getPharmacy());
            return true;
        } else if(id == OrderViewIds.cancelOrder) {
            // The inherited dialog handles the cancel confirmation.
            dialog.show();
            return true;
        } else if(id == OrderViewIds.addDiagnosis) {
            // Add diagnosis to the first order
            if(getOrderSession().getNodeCount() == 0) return true;
            // The diagnosis goes to the first ID in the session's node ID iteration order.
            Iterator<String> nodeIDs = getOrderSession().getNodeIDs().iterator();
            String orderID = nodeIDs.next();
            OrderItemCardView card = getItemView(orderID);
            openDxAssociation(card, orderID);

            return true;
        } else return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pharmacy header is cleared on pause and restored in onResume.
        clearPharmacyHeader();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem addDx = menu.findItem(OrderViewIds.addDiagnosis);
        MenuItem submitItem = menu.findItem(OrderViewIds.submitOrders);
        // The enabled state is recomputed on each prepare; onStart invalidates the menu so that it
        // refreshes.
        submitItem.setEnabled(canSubmit());

        MenuItem cancelOrderItem = menu.findItem(OrderViewIds.cancelOrder);
        // Cancel is shown only when there are pending changes and is disabled while orders are
        // being signed.
        cancelOrderItem.setVisible(getSummaryHost().hasPendingChanges());
        cancelOrderItem.setEnabled(!getSummaryHost().isSigningOrders());

        if(getOrderSession().getNodeCount() == 0) {
            // Add diagnosis is not made visible here in any other case.
            addDx.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears the call-in selection, asks the parent to load any missing summaries
        // and then refreshes the pharmacy header.
        getSummaryHost().clearCallInSelection();
        getSummaryHost().loadMissingSummaries();
        updatePharmacyHeader();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The menu is invalidated only for a mutable session.
        if(getSummaryHost().getOrderSession() != null &&
           getSummaryHost().getOrderSession() instanceof IMutableOrderSession) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public boolean canGoBack() {
        // Blocks going back while summaries are loading or orders are being signed
        if(!getSummaryHost().hasPendingSummaries() &&
           !getSummaryHost().hasMissingSummaries()) {
            // With nothing pending or missing, back is held exactly while orders are being signed,
            // without a toast.
            return getSummaryHost().isSigningOrders();
        }
        // While summaries are pending or missing, back is held and a long toast explains why.
        Toast.makeText(getActivity(), getString(OrderResourceIds.ordersUpdatingMessage), Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    protected void bindItemView(final OrderItemCardView cardView,
                                final String itemID,
                                final IOrderNodeItem item,
                                boolean forResume) {
        super.bindItemView(cardView, itemID, item, forResume);
        cardView.setOnEditDiagnosesListener(new OrderItemCardView.OnEditDiagnosesListener() {
            @Override
            public void onEditDiagnoses(OrderItemCardView itemCard) {
                openDxAssociation(itemCard, itemID);
            }
        });
        // There are three cases: no summary and none pending hides the content; a pending summary
        // shows loading; a summary that is present and not pending is left as the base bound it.
        if(item.getOrderSummary() == null && !getSummaryHost().isSummaryPending(itemID)) {
            cardView.hideContent();
        } else if(getSummaryHost().isSummaryPending(itemID)) {
            cardView.showLoading();
        }
    }
}
