package com.brivitra.inbasket.emessaging;

import com.brivitra.inbasket.model.InBasketMessage;

/**
 * Adds subtype and eMessaging subject to a summary; the holder shows both in each row.
 */
public interface EMessagingSummary extends InBasketMessage {
    /**
     * get the eMessaging subtype
     */
    String getSubtype();

    /**
     * get the eMessaging subject
     */
    String getEmessagingSubject();
}
