/*
 * Holds calculated row IDs and their values as two index-aligned lists.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CustomFormulasEntity extends Entity {
    public List<String> calculatedRowIDs;
    public List<String> calculatedRowValues;

    public CustomFormulasEntity() {
        this.calculatedRowIDs = new ArrayList<>();
        this.calculatedRowValues = new ArrayList<>();
    }

    public CustomFormulasEntity(String[] calculatedRowIDs) {
        // Copies the array into a resizable ArrayList and adds one empty-string placeholder per
        // ID, so two IDs start with two values and the lists stay aligned.
        this.calculatedRowIDs = new ArrayList<>(Arrays.asList(calculatedRowIDs));
        this.calculatedRowValues = new ArrayList<>();
        for (int i = 0; i < calculatedRowIDs.length; i++) {
            this.calculatedRowValues.add("");
        }
    }
}
