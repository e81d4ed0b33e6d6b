/*
 * A deprecated order session that holds at most one editable order node, keyed by node ID, along
 * with a session ID, an inpatient flag and a pharmacy. The public constructor takes the patient
 * ID, encounter DAT and encounter description from the EncounterProvider and passes them to the
 * private constructor, which rejects inpatient sessions. updateCoverageInfo matches coverage pairs
 * to nodes by definition ID, and createNewOrderSession starts a new session with the same context
 * and no nodes.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.haiku.android.clinicalreview.EncounterProvider;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

@Deprecated
public final class ErxOrderSession extends AbstractOrderSession implements IMutableOrderSession, Serializable {

	private final String sessionID;

	private final boolean inpatient;
	/**
	 * Maps node IDs to nodes; addNode keeps the map at no more than one entry.
	 */
	private final HashMap<String, IEditableOrderNodeItem> orderNodes;
	private Pharmacy pharmacy;

	public ErxOrderSession(EncounterProvider provider, String sessionID, boolean inpatient, Pharmacy pharmacy) {

		this(
				provider.getPatient().getID(),
				provider.getEncounter().getDAT(),
				provider.getEncounter().getDescription(),
				sessionID,
				inpatient,
				pharmacy);
	}

	@Override
	public void addNode(String nodeID, IEditableOrderNodeItem nodeItem) {
		// The duplicate check runs first, so re-adding the existing node ID throws
		// IllegalArgumentException rather than IllegalStateException.
		if (orderNodes.containsKey(nodeID)) { throw new IllegalArgumentException("Cannot add a node that already exists"); }
		// Once one node is present, any further add fails; the node must be removed first before
		// another can be added.
		if (orderNodes.size() == 1) { throw new IllegalStateException("ErxOrderSession currently only supports one order node"); }

		orderNodes.put(nodeID, nodeItem);
	}

	@Override
	public boolean getInpatient() {
		return this.inpatient;
	}

	@Override
	public int getNodeCount() {
		return orderNodes.size();
	}

	@Override
	public String getNodeIDFromDefinitionID(String definitionID) {
		// Scans the nodes and returns the first whose definition ID equals the argument, or null
		// when none match or the session is empty.
		for (String nodeID : getNodeIDs()) {

			if (getEditableNodeItem(nodeID).getDefinitionID().equals(definitionID)) {
				return nodeID;
			}
		}
		return null;
	}

	@Override
	public Set<String> getNodeIDs() {
		// The set is a read-only view backed by the map, so it reflects later adds and removes.
		return Collections.unmodifiableSet(orderNodes.keySet());
	}

	@Override
	public IEditableOrderNodeItem getNodeItem(String nodeID) {
		return getEditableNodeItem(nodeID);
	}

	public String getOnlyNodeID() {
		// Throws for zero nodes as well as for more than one. For example, an empty session fails
		// with "Cannot get only node for 0 nodes".
		if (getNodeCount() != 1) { throw new IllegalStateException("Cannot get only node for " + getNodeCount() + " nodes"); }

		return getNodeIDs().iterator().next();
	}

	@Override
	public Pharmacy getPharmacy() {
		return this.pharmacy;
	}

	@Override
	public String getSessionID() {
		return this.sessionID;
	}

	@Override
	public boolean hasNode(String nodeID) {
		return orderNodes.containsKey(nodeID);
	}

	@Override
	public boolean needsCallIn() {

		// A single node that needs a call-in makes the whole session need one; an empty session
		// gives false.
		for (IOrderNodeItem item : orderNodes.values()) {
			if (item.needsCallIn()) { return true; }
		}
		return false;
	}

	@Override
	public void removeNode(String nodeID) {
		if (!orderNodes.containsKey(nodeID)) { throw new IllegalArgumentException("Cannot remove a node that does not exist"); }

		orderNodes.remove(nodeID);
	}

	@Override
	public void setPharmacy(Pharmacy pharmacy) {
		this.pharmacy = pharmacy;
	}

	@Override
	public void updateCoverageInfo(MedCoverageInformation[] brandInfos, MedCoverageInformation[] genericInfos) {

		// The two arrays are parallel: index i of each must describe the same medication.
		if (brandInfos.length != genericInfos.length) { throw new IllegalArgumentException("Invalid number of coverage info objects"); }

		// The counts must also equal the node count, so with one node each array holds exactly one
		// item.
		if (brandInfos.length != getNodeCount()) { throw new IllegalArgumentException("Number of coverage info items to update (" + brandInfos.length + ") does not match number of nodes (" + getNodeCount() + ")"); }

		for (int i = 0; i < brandInfos.length; i++) {
			MedCoverageInformation brandInfo = brandInfos[i];
			MedCoverageInformation genericInfo = genericInfos[i];

			if (!brandInfo.getMedicationID().equals(genericInfo.getMedicationID())) { throw new IllegalArgumentException("Brand and generic coverage info item IDs do not match"); }

			String typeID = brandInfo.getMedicationID();
			// The coverage item's medication ID is looked up as a node definition ID.
			String nodeID = getNodeIDFromDefinitionID(typeID);

			if (nodeID == null) { throw new IllegalArgumentException("Could not find item for order type ID " + typeID); }

			IEditableOrderNodeItem node = getEditableNodeItem(nodeID);

			// Nodes are updated one at a time, so an exception on a later index leaves the earlier
			// nodes already updated.
			node.setMedCoverageInformation(brandInfo, genericInfo);
		}
	}

	@Override
	public ErxOrderSession createNewOrderSession(String newSessionID) {
		// The new session keeps the patient, encounter, inpatient flag and pharmacy, and starts
		// with an empty node map.
		return new ErxOrderSession(getPatientID(), getEncounterDAT(), getEncounterType(), newSessionID, this.inpatient, this.pharmacy);
	}

	@Override
	public IEditableOrderNodeItem getEditableNodeItem(String nodeID) {
		// An unknown ID throws rather than returning null.
		if (!orderNodes.containsKey(nodeID)) { throw new IllegalArgumentException("Order session does not contain node " + nodeID); }

		return orderNodes.get(nodeID);
	}

	private ErxOrderSession(String patientID, String encounterDAT, String encounterDescription, String sessionID, boolean inpatient, Pharmacy pharmacy) {
		super(patientID, encounterDAT, encounterDescription);
		// The check runs after the superclass is built, and since any true value throws, every
		// instance has inpatient false.
		if (inpatient) { throw new IllegalArgumentException("Cannot perform inpatient orders in Haiku presently"); }

		this.sessionID = sessionID;
		this.inpatient = inpatient;

		this.orderNodes = new HashMap<String, IEditableOrderNodeItem>();

		this.pharmacy = pharmacy;
	}
}
