/*
 * Lists the four start-time display settings with fixed codes 0 to 3; getValue returns the stored
 * int boxed as an Integer for ValueHolder.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.util.ValueHolder;

public enum StartTimeDisplaySetting implements ValueHolder<Integer> {
    ShowAllNothingSelected(0),
    CollapseNothingSelected(1),
    CollapseAdminSelected(2),
    AdminOnly(3);

    private final int _value;
    StartTimeDisplaySetting(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
