/*
 * Describes one button or choice on a prompt: its type, label, whether choosing it needs a
 * callback, and an integer result.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient;

import com.brivitra.switchboard.Entity;
import com.brivitra.util.ValueHolder;

public final class PromptActionEntity extends Entity {
    public boolean RequiresCallback;
    public PromptActionType Type;
    public String Text;
    public int Result;
    
    /**
     * Codes run from 1 to 4, with no value for 0.
     */
    public enum PromptActionType implements ValueHolder<Integer> {
        Continue(1),
        Abort(2),
        Interrupt(3),
        SecondaryContinue(4);
        
        private int _value;
        
        private PromptActionType(int value) {
            _value = value;
        }
        
        @Override public Integer getValue() {
            return _value;
        }
    }
}
