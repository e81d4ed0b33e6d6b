/*
 * Records whether an alert was shown to the user or skipped by an automatic action, as integer
 * codes 0 and 7.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum AlertShownToUser implements ValueHolder<Integer> {
    ShownToUser(0),
    NotShownDueToAutomaticAction(7);

    private int value;
    @Override
    public Integer getValue() {
        return value;
    }

    private AlertShownToUser(int value){
        this.value = value;
    }
}
