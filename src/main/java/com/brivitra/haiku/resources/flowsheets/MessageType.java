/*
 * Classifies save messages by kind with fixed integer codes, and fromValue looks a code up in a
 * map filled when the enum class initializes.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

	public enum MessageType {
		SimultaneousDocumentation(1),
		CustomFormula(2),
		DataIntegrity(3),
		Other(999);
		
		private static final Map<Integer,MessageType> MAP = new HashMap<Integer,MessageType>();
		
		private final int _value;

	    static {
	        for (MessageType messageType : MessageType.values()) {
	        	MAP.put(messageType._value, messageType);
	        }
	    }
	    
	    private MessageType(final int value) {
	        this._value = value;
	    }
	    
	    /**
	     * An unknown code such as 4 yields null rather than Other, because only 999 maps to Other.
	     */
	    public static MessageType fromValue(final int value) {
	    	return MAP.get(value);
	    }
	    
	    public Integer getValue() {
	    	return this._value;
	    }

	}
