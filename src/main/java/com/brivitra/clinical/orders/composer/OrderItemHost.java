package com.brivitra.clinical.orders.composer;

import com.brivitra.clinical.orders.model.IEditableOrderNodeItem;

/**
 * Hosts an Order Item editor.
 */
public interface OrderItemHost {

    /**
     * Closes the composer of the item, dropping the item.
     */
    void closeComposer(String itemId);


    /**
     * Shows the formulary details of the item.
     */
    void showFormularyDetails(String itemId);

    /**
     * The item is complete and can go on to signing.
     */
    void onReadyToSign(String itemId);

    /**
     * Requests that the editor should be cleared.
     */
    void clearSelection();

    /**
     * Both queries take no item ID, so they describe the host as a whole rather than a single
     * item.
     */
    boolean shouldConfirmExit();

    boolean canEdit();

    /**
     * Identifies an item in the composer.
     *
     * @param itemId   An item ID that identifies a {@link IEditableOrderNodeItem} in the composer.
     * @param nodeName The node to search for the item.
     * @return The corresponding item.
     */
    IEditableOrderNodeItem findItem(String itemId, String nodeName);
}
