package com.brivitra.inbasket.offlinedocumentationchecks;

import com.brivitra.inbasket.model.InBasketMessage;

/**
 * Represents a message summary for an offline documentation check message.
*
 */
public interface OfflineDocCheckMessageSummary extends InBasketMessage{

    /**
     * Sender ID and responsible entity are reachable only through the implementation class.
     */
    String getSenderName();
}
