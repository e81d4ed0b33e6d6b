package com.brivitra.clinical.orders;

import com.brivitra.clinical.orders.model.RxRequestOrderSession;

/**
 * Host of an Rx request order session.
 */
public interface RxOrderSessionHost extends OrderNodeHost {

    /**
     * These members add Rx session editing to OrderNodeHost, and getOrderSession is narrowed to
     * RxRequestOrderSession.
     */
    void onSessionChanged(String legacySessionID);

    boolean isEditing();

    void setNodeFixed(String nodeId, boolean isFixed);

    void removeNode(String nodeId);

    void refreshSession();

    boolean isSigningEnabled();

    boolean canSign();

    String getFixedNodeId();

    void setFixedNode(String nodeId);


    /**
     * @return the session managed by the host.
     */
    RxRequestOrderSession getOrderSession();



}
