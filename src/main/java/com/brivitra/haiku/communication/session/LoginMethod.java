package com.brivitra.haiku.communication.session;

import com.brivitra.util.ValueHolder;

/**
 * The method by which a client is logging into the server.
 */
public enum LoginMethod implements ValueHolder<Integer> {
	/**
	 * getValue returns these numbers, and they are not consecutive (Token is 5), so ordinal()
	 * cannot stand in for them.
	 */
	Password (0),
	Token (5);
	
	/**
	 * The value representing the login method of this `LoginMethod`.
	 */
	private final int _value;
	
	/**
	 * Initializes the login method with the given value.
	 * 
	 * @param value The value representing this `LoginMethod`
	 */
	private LoginMethod(int value) {
		_value = value;
	}
	
	@Override
	public Integer getValue() {
		return _value;
	}
}
