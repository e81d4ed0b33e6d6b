/*
 * Ranks message priorities by numeric string codes and flags which of them count as high priority.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.util.ValueHolder;

public enum MessagePriority implements ValueHolder<String> {
    Unspecified("0", false),
    Normal("100", false),
    Important("200", true),
    Urgent("400", true);

    private boolean _isHighPriority;
    private String _value;

    private MessagePriority(String value, boolean isHighPriority) {
        this._value = value;
        this._isHighPriority = isHighPriority;
    }

    @Override
    public String getValue() {
        return this._value;
    }

    /**
     * Parses both codes as integers and compares them numerically, so Urgent (400) against
     * Important (200) gives a positive result; a null argument throws NullPointerException.
     */
    public int compareToValue(MessagePriority priority) {
        return Integer.compare(Integer.parseInt(this._value), Integer.parseInt(priority.getValue()));
    }

    public boolean isHighPriority() {
        return this._isHighPriority;
    }
}
