package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/*
    RemoveAdminsAction - the actions for removing admins, each with an integer value
*/
public enum RemoveAdminsAction implements ValueHolder<Integer> {
    /**
     * getValue supplies these integers, so keep them stable.
     */
    Cancel(0),
    Timeout(1);

    private final int _value;

    RemoveAdminsAction(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
