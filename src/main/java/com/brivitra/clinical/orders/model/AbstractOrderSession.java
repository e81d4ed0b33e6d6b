/*
 * Holds the patient and encounter identifiers fixed at construction and builds session-wide
 * answers from the node methods that subclasses provide. isEmpty checks getNodeCount.
 * needsDxAssocInSigningWorkflow walks getNodeIDs, fetches each node with getNodeItem, and returns
 * true at the first node that needs a diagnosis association. With no nodes it returns false.
 */
package com.brivitra.clinical.orders.model;

import java.io.Serializable;

/**
 * Base class for order sessions. Provides default implementations
 * for IOrderSession.
 *
 * @see IOrderSession
 */
public abstract class AbstractOrderSession implements IOrderSession, Serializable {
    /*------------------------------------------------
        Properties and Variables
    ------------------------------------------------*/

    private final String _patientID;
    /**
     * These fields are final and set once in the constructor, and their getters are final so
     * subclasses cannot change what is reported.
     */
    private final String _encounterDAT;
    private final String _encounterType;

    /*------------------------------------------------
        Construction
    ------------------------------------------------*/

    protected AbstractOrderSession(final String patientID, final String encounterDAT, final String encounterType) {
        _patientID = patientID;
        _encounterDAT = encounterDAT;
        _encounterType = encounterType;
    }

    /*------------------------------------------------
        Public Methods
    ------------------------------------------------*/

    @Override
    public final String getEncounterDAT() {
        return _encounterDAT;
    }

    @Override
    public final String getEncounterType() {
        return _encounterType;
    }

    @Override
    public final String getPatientID() {
        return _patientID;
    }

    @Override
    public final boolean isEmpty() {
        return getNodeCount() == 0;
    }

    @Override
    public boolean needsDxAssocInSigningWorkflow() {
        for (String nodeID : getNodeIDs()) {
            // Stops at the first node that needs an association. Every ID listed must resolve to a
            // non-null node, or the call on it throws.
            if (getNodeItem(nodeID).needsDxAssocInSigningWorkflow())
                return true;
        }

        return false;
    }
}
