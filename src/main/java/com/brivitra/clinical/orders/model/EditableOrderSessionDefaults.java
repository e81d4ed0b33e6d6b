package com.brivitra.clinical.orders.model;

/**
 * A Wrapper for {@link IEditableOrderSession} default methods
 */
public final class EditableOrderSessionDefaults {
    /**
     * Gets the node item for the provided node id
     *
     * @param session the session where to get the item from
     * @param nodeID  the node ID of the requested item
     * @return the {@link IOrderNodeItem}
     */
    public static IOrderNodeItem getNodeItem(IEditableOrderSession session, String nodeID) {
        // Delegates to the session's editable lookup and returns the result as an IOrderNodeItem.
        return session.getEditableNodeItem(nodeID);
    }
}
