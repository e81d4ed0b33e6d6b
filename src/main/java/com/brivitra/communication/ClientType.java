package com.brivitra.communication;

import java.util.EnumSet;

/**
 * Enum to specify the type of client being requested for the connection. 
 */
public enum ClientType {
	
	Rover (80),
	
	Haiku (90),
	
	Canto (91);
	
	private int _value;
	
	ClientType(int value) {
        _value = value;
    }
	
	/**
	 * Linear search over the constants. An unknown value returns null.
	 */
	static public ClientType fromInt(int i) {
        for (ClientType type : EnumSet.allOf(ClientType.class)) {
        	if (type._value == i) return type;
        }
        
        return null;
	}
    
    public int value(){
    	return _value;
    }
}
