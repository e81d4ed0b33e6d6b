/*
 * Ranks save messages by severity with fixed integer codes, and a map filled once at class
 * initialization turns a code back into its constant.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum MessageSeverity {
	Important(1),
	VeryImportant(2),
	Critical(3),
	Informational(20),
	None(-1);

	private static final Map<Integer,MessageSeverity> MAP = new HashMap<Integer,MessageSeverity>();
	
	private final int _value;

    static {
        for (MessageSeverity messageSeverity : MessageSeverity.values()) {
        	MAP.put(messageSeverity._value, messageSeverity);
        }
    }
    
    private MessageSeverity(final int value) {
        this._value = value;
    }
    
    /**
     * Returns null for unmapped codes: fromValue(0) is null, not None, because only -1 reaches
     * None.
     */
    public static MessageSeverity fromValue(final int value) {
    	return MAP.get(value);
    }
    
    public Integer getValue() {
    	return this._value;
    }

}
