package com.brivitra.clinical.orders.model;

import com.brivitra.clinical.orders.pharmacy.SessionPharmacyInfo;
import com.brivitra.core.GenericCategory;
import com.brivitra.model.Department;
import com.brivitra.model.ProviderRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * Container for an rx request session for a particular request (contains all requests of the session)
 */
public final class RxRequestOrderSession extends AbstractOrderSession implements IEditableOrderSession, Serializable {
    private final String _sessionID;
    /**
     * Keyed by node ID and never empty once constructed, so the all-of-action checks below cannot
     * pass vacuously. The caller's map is stored as is, not copied.
     */
    private final HashMap<String, RxRequestNodeItem> _orderNodes;
    private final Pharmacy _pharmacy;
    private boolean _edited;
    private RxRequestAction _initialAction;
    private boolean _allowCancelAction;
    private ArrayList<GenericCategory> _refusalReasons;
    private ArrayList<GenericCategory> _alternativeOverrideReasons;
    private SessionPharmacyInfo _baseSessionPharmacyInfo;
    private Department _encounterDepartment;
    private ProviderRecord _supervisingProvider;

    /**
     * Creates a new RxRequestOrderSession
     * @param primaryContactID the encounter contact ID
     * @param displayName the display name of the session
     * @param encounterType the encounter type (ie AMB)
     * @param pharmacy the pharmacy where the session was received from
     * @param sessionID the session ID
     * @param orderNodes the node items for the orders in the session
     */
    public RxRequestOrderSession(String primaryContactID, String displayName, String encounterType, Pharmacy pharmacy, String sessionID, HashMap<String, RxRequestNodeItem> orderNodes, SessionPharmacyInfo baseSessionPharmacyInfo) {
        // The encounter type is normalized by a static helper because nothing can run before the
        // super call. A null or blank value becomes "Refill".
        super(primaryContactID, displayName, getEncounterType(encounterType));

        // Whitespace-only session IDs are rejected the same as null ones.
        if (sessionID == null || sessionID.trim().isEmpty()) {
            throw new IllegalArgumentException("Session ID cannot be empty or null");
        } else if (orderNodes == null || orderNodes.isEmpty()) {
            throw new IllegalArgumentException("Order Nodes cannot be empty or null");
        } // end if

        _pharmacy = pharmacy;
        _sessionID = sessionID;
        _orderNodes = orderNodes;
        _baseSessionPharmacyInfo = baseSessionPharmacyInfo;
        _edited = false;
    } // end constructor


    /**
     * Gets if all the rx requests in the session have the specified action
     * @param action the request action to look for
     * @return {@code true} if all requests have the specified action else {@code false}
     */
    private boolean areAllOfActionType(RxRequestAction action) {
        // Stops at the first node whose action differs.
        for (RxRequestNodeItem nodeItem: _orderNodes.values()) {
            if (nodeItem.getAction() != action) {
                return false;
            } // end if
        } // end for

        return true;
    } // end areAllOfActionType()


    /**
     * Gets the count of rx requests that have the specified action
     * @param action the request action to look for
     * @return the count of rx requests with this action
     */
    private int getCountOfActionType(RxRequestAction action) {
        int count = 0;
        for (RxRequestNodeItem nodeItem: _orderNodes.values()) {
            if (nodeItem.getAction() == action) {
                count++;
            } // end if
        } // end for

        return count;
    } // end getCountOfActionType()


    /**
     * Gets the specified encounter type or the default of Refill
     * @param encounterType the specified encounter type (can be null)
     * @return the specified encounter type or Refill
     */
    private static String getEncounterType(String encounterType) {
        // Blank includes whitespace only, so "  " also yields "Refill".
        return encounterType == null || encounterType.trim().isEmpty() ? "Refill" : encounterType;
    } // end getEncounterType()


    /**
     * Gets if all the rx requests are approved
     * @return {@code true} if all requests are approved else {@code false}
     */
    public boolean areAllApproved() {
        return areAllOfActionType(RxRequestAction.Approve);
    } // end areAllApproved()


    /**
     * Gets if all the rx requests are pended
     * @return {@code true} if all requests are pended else {@code false}
     */
    public boolean areAllPended() {
        return areAllOfActionType(RxRequestAction.Pend);
    } // end areAllPended()


    /**
     * Gets if all the rx requests are refused
     * @return {@code true} if all requests are refused else {@code false}
     */
    public boolean areAllRefused() {
        return areAllOfActionType(RxRequestAction.Refuse);
    } // end areAllRefused()


    /**
     * Gets the count of approved rx requests in the session
     * @return the count of approved rx requests
     */
    public int getApprovedCount() {
        return getCountOfActionType(RxRequestAction.Approve);
    } // end getApprovedCount()


    /**
     * Gets the number of orders in this session
     * @return the count of orders
     */
    @Override
    public int getNodeCount() {
        return _orderNodes.size();
    } // end getNodeCount()


    /**
     * Gets the orchestrator node ID from the provided definition ID
     * @param definitionID the definition ID
     * @return the node ID
     */
    @Override
    public String getNodeIDFromDefinitionID(String definitionID) {
        for (String nodeID: _orderNodes.keySet()) {
            if (definitionID.equals(_orderNodes.get(nodeID).getDefinitionID())) {
                return nodeID;
            } // end if
        } // end for

        return null;
    } // end getNodeIDFromDefinitionID()


    /**
     * Gets the node IDs of all the orders in this session
     * @return the set of node IDs
     */
    @Override
    public Set<String> getNodeIDs() {
        // Node IDs are ordered numerically, so "9" comes before "10". Plain string order would put
        // "10" first.
        TreeSet<String> nodeIDs = new TreeSet<>(new NodeIdComparator());
        nodeIDs.addAll(_orderNodes.keySet());
        // The result is a sorted snapshot that callers cannot modify. Nodes added to the map later
        // do not appear in it.
        return Collections.unmodifiableSet(nodeIDs);
    } // end getNodeIDs()


    /**
     * Gets the count of pended rx requests in the session
     * @return the count of pended rx requests
     */
    public int getPendedCount() {
        return getCountOfActionType(RxRequestAction.Pend);
    } // end getPendedCount()


    /**
     * Gets the request's pharmacy (orchestrator)
     * @return the Pharmacy object
     */
    @Override
    public Pharmacy getPharmacy() {
        // Without base pharmacy info, the pharmacy given at construction is used. With it, a
        // pharmacy is returned only when the association status is PrimaryOnly, and null
        // otherwise.
        if (_baseSessionPharmacyInfo == null) {
            return _pharmacy;
        } else if (_baseSessionPharmacyInfo.getAssociationStatus() == SessionPharmacyInfo.AssociationStatus.PrimaryOnly) {
            return _baseSessionPharmacyInfo.getPrimaryPharmacy();
        } else {
            return null;
        }
    } // end getPharmacy()


    /**
     * Gets the reasons for refusals
     * @return the refusal reasons
     */
    public ArrayList<GenericCategory> getRefusalReasons() {
        // Null until setRefusalReasons is called. The stored list itself is returned.
        return _refusalReasons;
    } // end getRefusalReasons()


    /**
     * Gets the count of refused rx requests in the session
     * @return the count of refused rx requests
     */
    public int getRefusedCount() {
        return getCountOfActionType(RxRequestAction.Refuse);
    } // end getRefusedCount()


    /**
     * Gets the session ID
     * @return the session ID
     */
    @Override
    public String getSessionID() {
        return _sessionID;
    } // end getSessionID()


    /**
     * Gets if any corresponding rx request has an action other than pend
     * @return {@code true} if any action is set, otherwise {@code false}
     */
    public boolean hasAnyAction() {
        // True when at least one node has any action other than Pend.
        return !areAllPended();
    } // end hasAnyAction()


    /**
     * Gets if any rx request has a modification
     * @return {@code true} if an item has a modification else {@code false}
     */
    public boolean hasAnyEdit() {
        for (RxRequestNodeItem nodeItem: _orderNodes.values()) {
            if (nodeItem.isEdited()) {
                return true;
            } // end if
        } // end for

        return false;
    } // end hasAnyEdit()


    /**
     * Gets if this session has the specific node
     * @param nodeID the node ID to look for
     * @return {@code true} if the node exists else {@code false}
     */
    @Override
    public boolean hasNode(String nodeID) {
        return _orderNodes.containsKey(nodeID);
    } // end hasNode()


    /**
     * Gets if a modification was made on the order
     * @return {@code true} if an edit was made else {@code false}
     */
    public boolean isEdited() {
        return _edited;
    } // end isEdited()


    /**
     * Takes the rx request out of the session
     * @param nodeID the node ID to remove
     */
    public void removeNode(String nodeID) {
        _orderNodes.remove(nodeID);
    } // end removeNode()


    /**
     * Gets if the initial action is cancelable
     * @return {@code true} if it's cancelable else {@code false}
     */
    public boolean isInitialActionCancelable() {
        return _allowCancelAction;
    } // end isInitialActionCancelable()


    /**
     * Marks that an edit was made
     */
    public void markEdited() {
        _edited = true;
    } // end markEdited()


    /**
     * Gets if any rx request requires a call in or has an error
     * @return {@code true} if it requires call in or has error else {@code false}
     */
    @Override
    public boolean needsCallIn() {
        // Only approved requests can need a call-in, so a session with none approved skips the
        // scan.
        if (getApprovedCount() == 0) {
            return false;
        } // end if

        for (String nodeID: _orderNodes.keySet()) {
            RxRequestNodeItem nodeItem = _orderNodes.get(nodeID);
            // A call-in flag or an eRx error counts only on an approved node. The same flags on
            // pended or refused nodes are ignored.
            if (nodeItem.getAction() == RxRequestAction.Approve && (nodeItem.needsCallIn() || nodeItem.hasErxError())) {
                return true;
            } // end if
        } // end for

        return false;
    } // end needsCallIn()


    /**
     * Sets the alternative override reasons
     * @param alternativeOverrideReasons the alternative override reasons
     */
    public void setAlternativeOverrideReasons(ArrayList<GenericCategory> alternativeOverrideReasons) {
        _alternativeOverrideReasons = alternativeOverrideReasons;
    } // end setAlternativeOverrideReasons()


    /**
     * Sets the department where the encounter occured
     * @param encounterDepartment the encounter department
     */
    public void setEncounterDepartment(Department encounterDepartment) {
        _encounterDepartment = encounterDepartment;
    } // end setEncounterDepartment()


    /**
     * Sets the initial action for each of the corresponding rx requests
     * @param initialAction the RxRequestAction to set
     */
    public void setInitialAction(RxRequestAction initialAction) {
        // Refuse is the only initial action that cannot be cancelled.
        _allowCancelAction = initialAction != RxRequestAction.Refuse;

        // value to set the initial action to (can be same as passed in)
        RxRequestAction setValue = initialAction;

        // set all nodes to initial action (or pend)
        for (RxRequestNodeItem nodeItem: _orderNodes.values()) {
            // A node may end up with a different action than the one requested, so its action is
            // read back below rather than assumed.
            nodeItem.setInitialAction(initialAction);

            if (nodeItem.getAction() != initialAction) {
                // If any node did not take the action, the session-level initial action falls back
                // to Pend. For example, Approve on three nodes where one ends with another action
                // records Pend.
                setValue = RxRequestAction.Pend;
            } // end if
        } // end for

        _initialAction = setValue;
    } // end setInitialAction()


    /**
     * Sets the reasons for refusals
     * @param refusalReasons the refusal reasons
     */
    public void setRefusalReasons(ArrayList<GenericCategory> refusalReasons) {
        _refusalReasons = refusalReasons;
    } // end setRefusalReasons()


    /**
     * Updates the coverage information. Not supported for {@link RxRequestOrderSession}s.
     */
    @Override
    public void updateCoverageInfo(MedCoverageInformation[] primaryMedCoverageInfo, MedCoverageInformation[] secondaryMedCoverageInfo) {
        // Coverage updates do not apply to this session type, so any call fails.
        throw new UnsupportedOperationException();
    } // end updateCoverageInfo()

    /**
     * Gets the node item by ID (or null if not found)
     *
     * @param nodeID the node ID to get (NOT the definition ID)
     * @return the IOrderNodeItem (or null)
     */
    @Override
    public IEditableOrderNodeItem getNodeItem(String nodeID) {
        // Returns null when no node has this ID.
        return getEditableNodeItem(nodeID);
    } // end getNodeItem()

    /**
     * Gets the rx request node item by ID (or null if not found)
     * @param nodeID the node ID to get (NOT the definition ID)
     * @return the RxRequestNodeItem (or null)
     */
    @Override
    public RxRequestNodeItem getEditableNodeItem(String nodeID) {
        return _orderNodes.get(nodeID);
    } // end getEditableNodeItem()

    /**
     * Request runs in the ambulatory context.
     *
     * @return {@code false}
     */
    @Override
    public boolean getInpatient() {
        // Always false, because these requests run in the ambulatory context.
        return false;
    } // end getInpatient()


    /**
     * Used to sort two string ids as if they were numbers.
     */
    private static class NodeIdComparator implements Comparator<String> {
        /**
         * Both IDs must parse as int. A non-numeric or out-of-range ID throws
         * NumberFormatException while the sorted set is built.
         */
        @Override
        public int compare(String lhs, String rhs) {
            return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
        } // end compare()
    } // end NodeIdComparator
} // end RxRequestOrderSession
