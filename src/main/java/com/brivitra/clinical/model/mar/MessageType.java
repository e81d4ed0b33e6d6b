/*
 * Message kinds Header, Message and Table, mapped to integer codes 1 to 3 through ValueHolder.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum MessageType implements ValueHolder<Integer>{
	
	Header(1),
	Message(2),
	Table(3);
	
	private final int _value;
	
	MessageType(int value) {
		_value = value;
	}

	@Override
	public Integer getValue() {
		return _value;
	}

}
