package com.brivitra.clinical.orders.composer;

import com.brivitra.clinical.orders.model.IEditableOrderNodeItem;

/**
 * Hosts an Order Item editor.
 */
public interface OrderItemHost {

    /**
     * Indicates that the user has changed the item manually.
     */
    void onValueChanged(String itemId);


    /**
     * The host can respond to a status {@link String}.
     */
    void setStatusText(String text);

    /**
     * Requests that the editor should be cleared.
     */
    void clearSelection();

    /**
     * Displays an error on the host.
     */
    void showError(String errorMessage);

    /**
     * Both queries take no item ID, so they describe the host as a whole rather than a single
     * item.
     */
    boolean hasChanges();

    boolean isReadOnly();

    /**
     * Identifies an item in the composer.
     *
     * @param itemId   An item ID that identifies a {@link IEditableOrderNodeItem} in the composer.
     * @param nodeName The node to search for the item.
     * @return The corresponding item.
     */
    IEditableOrderNodeItem findItem(String itemId, String nodeName);
}
