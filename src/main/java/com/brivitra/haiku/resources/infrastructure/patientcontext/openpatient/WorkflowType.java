/*
 * Lists the open-patient workflows with integer codes 1 to 4; OpenPatientIdentifier.Builder falls
 * back to OpenWorkspace when none is set.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient;

import com.brivitra.util.ValueHolder;

public enum WorkflowType implements ValueHolder<Integer> {
    OpenWorkspace       (1),
    NoEncounter         (2),
    SpecificEncounter   (3),
    OfflineSync         (4);
    
    private int _value;
    
    WorkflowType(final int value) {
        this._value = value;
    }
    
    @Override public Integer getValue() {
        return this._value;
    }
}
