/*
 * Receives the button pressed in AlertDialogFragment: No, Yes, or OK with a refresh flag.
 */
package com.brivitra.inbasket.detail;

public interface MessageDialogListener {
    void onYesSelected();

    void onNoSelected();

    void onAcknowledged(boolean removeInbox);
}
