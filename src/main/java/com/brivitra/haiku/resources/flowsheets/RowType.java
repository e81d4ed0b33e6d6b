/*
 * Classifies flowsheet rows with fixed integer codes and resolves a code back to its constant
 * through a map filled once when the enum initializes.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum RowType {
    Data (1),
    FlowsheetGroup (2),
    CustomFormula (3),
    ProgrammingPoint (4),
    ChargeRow (5),
    MedicationGroup (6),
    LDA (7),
    Properties (8),
    Image (10);
    
    private static final Map<Integer, RowType> MAP = new HashMap<Integer, RowType>();
    
    private int value;

    static { 
        for (RowType type : RowType.values()) {
            MAP.put(type.value, type);
        }
    }
    
    private RowType(int value) {
        this.value = value;
    }
    
    /**
     * Code 9 has no constant, so it returns null like any other unknown code.
     */
    public static RowType fromValue(int value) {
        return MAP.get(value);
    }
    
    public int getValue() {
        return this.value;
    }
}
