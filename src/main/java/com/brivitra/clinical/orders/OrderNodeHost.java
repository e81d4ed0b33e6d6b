package com.brivitra.clinical.orders;

import com.brivitra.clinical.orders.model.IOrderSession;
import com.brivitra.haiku.android.clinicalreview.EncounterProvider;

import java.util.Set;

/**
 * OrderSessionFragment implements this. Its getLoadingNodes and getFailedNodes return read-only
 * views of its tracking sets.
 */
public interface OrderNodeHost extends EncounterProvider {

    /**
     * Requests the summary of every node.
     */
    void loadAllOrderSummaries();

    /**
     * Check for missing summaries
     *
     * @return {@code true} if there are cards that do not have summaries
     */
    boolean hasMissingSummaries();

    Set<String> getLoadingNodes();

    boolean hasPendingSigning();

    /**
     * True while the node's summary is loading or after its last load failed.
     */
    boolean isSummaryPending(String nodeID);

    boolean isLoadingSession();

    void loadMissingSummaries();

    Set<String> getFailedNodes();

    /**
     * @return {@code true} if any summary is loading or failed to load.
     */
    boolean hasPendingSummaries();

    boolean isSessionEmpty();

    boolean isSigningOrders();

    IOrderSession getOrderSession();

}
