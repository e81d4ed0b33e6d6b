package com.brivitra.clinical.orders.view;

/**
 * Told when the user finishes a text item with the keyboard's done action.
 */
public interface OrderItemListener {
    void onItemAction(TextEntryView view);
}
