/*
 * Contract for text rows: setting text through an edit listener, reading the live Editable, a
 * length limit, and listeners for Done, over-long pastes and text changes.
 */
package com.brivitra.clinical.orders.view;

import android.text.Editable;
import android.text.TextWatcher;

public interface TextEntryView extends OrderItemView {
    void setTextValue(CharSequence charSequence, InlineEditListener listener);

    Editable getText();

    void setMaxLength(int maxLength);

    void setOnDoneTappedListener(OrderItemListener listener);

    void setOnPasteTooLongListener(PasteTooLongListener listener);

    void setTextWatcher(TextWatcher watcher);
}
