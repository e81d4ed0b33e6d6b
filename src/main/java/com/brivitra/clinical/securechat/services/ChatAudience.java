/*
 * Maps the two chat audiences to fixed string codes through ValueHolder, so callers can read the
 * code each one carries.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.util.ValueHolder;

public enum ChatAudience implements ValueHolder<String> {
    StaffOnly("0"),
    Bedside("1");

    private final String _value;

    private ChatAudience(String value) {
        this._value = value;
    }

    @Override
    public String getValue() {
        return this._value;
    }
}
