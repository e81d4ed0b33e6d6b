/*
 * Enumerates three cell kinds, each with a fixed integer code from 0 to 2 that getValue returns
 * boxed as an Integer.
 */
package com.brivitra.inbasket;

import com.brivitra.util.ValueHolder;

enum CellType implements ValueHolder<Integer> {
    BaseDeploymentWarning(0),
    FolderSummaryCell(1),
    WorkstationSummaryCell(2);
    private final int value;

    @Override
    public Integer getValue() {
        return this.value;
    }

    private CellType(int value) {
        this.value = value;
    }
}
