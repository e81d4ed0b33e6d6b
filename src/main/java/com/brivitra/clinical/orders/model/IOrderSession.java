/*
 * Read-only view of an order session for one patient: encounter details, inpatient flag, pharmacy,
 * and nodes keyed by string IDs that can be counted, listed, tested, fetched, or found from a
 * definition ID.
 */
package com.brivitra.clinical.orders.model;

import java.util.Set;

public interface IOrderSession {
    public String getPatientID();
    public String getSessionID();
    public boolean isEmpty();
    public String getEncounterType();
    public String getEncounterDAT();
    public boolean getInpatient();
    public int getNodeCount();
    public Set<String> getNodeIDs();
    public String getNodeIDFromDefinitionID(String definitionID);
    public boolean hasNode(String orderNodeID);
    public IOrderNodeItem getNodeItem(String orderNodeID);

    public boolean needsCallIn();

    public boolean needsDxAssocInSigningWorkflow();
    public Pharmacy getPharmacy();
}
