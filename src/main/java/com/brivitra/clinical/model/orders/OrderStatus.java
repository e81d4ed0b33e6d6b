/*
 * Maps order status codes to enum constants and back: each constant holds its integer code, and a
 * static block fills a SparseArray keyed by code once, at class load. A lookup of any code with no
 * constant returns null.
 */
package com.brivitra.clinical.model.orders;

import android.util.SparseArray;

import com.brivitra.util.ValueHolder;

public enum OrderStatus implements ValueHolder<Integer> {

    Pending(1),
    Held(2),
    NeedsSecondSign(3),
    LinkedOrdersNeedSecondSign(4),
    Active(5),
    Discontinued(6),
    CancelPend(7),
    CancelHeld(8),
    Completed(9),
    Expired(10),
    /**
     * This code is 72, not 11, so the codes are not a contiguous range and cannot serve as array
     * indexes.
     */
    LastDoseInProgress(72),
    Other(11);

    private final int _value;

    OrderStatus(int value) {
        this._value = value;
    }

    private static final SparseArray<OrderStatus> intToTypeArray = new SparseArray<>();
    static
    {
        for (OrderStatus state : OrderStatus.values())
        {
            intToTypeArray.put(state._value, state);
        }
    }

    public static OrderStatus getOrderStatusFromInt(int value)
    {
        return intToTypeArray.get(value);
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
