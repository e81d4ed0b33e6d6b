/*
 * Enumerates two message kinds, each exposing a fixed integer code through getValue for
 * ValueHolder consumers.
 */
package com.brivitra.inbasket.ibsearch;

import com.brivitra.util.ValueHolder;

public enum MessageType2 implements ValueHolder<Integer> {

    StaffMessage(5),
    MyChartMessage(6);

    private final int _value;

    MessageType2(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }

}
