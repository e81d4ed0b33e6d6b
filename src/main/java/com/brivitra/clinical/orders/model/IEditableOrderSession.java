/*
 * Adds coverage updates to an order session and narrows getNodeItem to return editable nodes, so
 * callers need no cast.
 */
package com.brivitra.clinical.orders.model;

public interface IEditableOrderSession extends IOrderSession {
    public void updateCoverageInfo(MedCoverageInformation[] contractCoverageInfos, MedCoverageInformation[] formularyCoverageInfos);
    public IEditableOrderNodeItem getEditableNodeItem(String nodeId);
    @Override
    public IEditableOrderNodeItem getNodeItem(String nodeID);
}
