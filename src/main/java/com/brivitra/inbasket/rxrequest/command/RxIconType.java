/*
 * Lists the Rx icon kinds, each with its string value; pending meds report NullIcon when no icon
 * is stored.
 */
package com.brivitra.inbasket.rxrequest.command;

import com.brivitra.util.ValueHolder;

public enum RxIconType implements ValueHolder<String>
{
    USNewRxRequest("3"),
    USErxRequest("4"),
    USRxRequest("5"),
    NullIcon("");

    RxIconType(String value) {
        this._value = value;
    }

    @Override
    public String getValue() {
        return this._value;
    }

    private String _value;
}
