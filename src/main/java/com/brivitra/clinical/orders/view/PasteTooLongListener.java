package com.brivitra.clinical.orders.view;

/**
 * Told when pasted text does not fit an item's maximum length; message says so to the user.
 */
public interface PasteTooLongListener {
    void onPasteTooLong(TextEntryView view, String message);
}
