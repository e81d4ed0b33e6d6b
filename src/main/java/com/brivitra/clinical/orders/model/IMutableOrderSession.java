/*
 * Editable session that can also create a new session by ID, set the pharmacy, and add or remove
 * nodes.
 */
package com.brivitra.clinical.orders.model;

public interface IMutableOrderSession extends IEditableOrderSession {
    IMutableOrderSession createNewOrderSession(String newSessionId);
    void setPharmacy(Pharmacy newPharmacy);
    void addNode(String nodeId, IEditableOrderNodeItem node);
    void removeNode(String nodeId);
}
