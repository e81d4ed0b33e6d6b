package com.brivitra.inbasket;

import com.brivitra.inbasket.model.InBasketMessage;

/**
 * A loaded message's summary list; its members and the integer-coded enums of its fields stand in
 * CheckableOrderMerger.
 */
@SuppressWarnings("deprecation")
public interface MessageSummaryList<T extends InBasketMessage> extends CheckableOrderMerger<T> {
}
