/*
 * Channel kinds coded 0 for Undefined, 1 for Primary and 2 for Secondary, read through getValue.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.util.ValueHolder;

public enum ChannelType implements ValueHolder<Integer> {
	Undefined(0),
	Primary(1),
	Secondary(2);
	
	public Integer getValue() {
		return _val;
	}
	
	private final int _val;

	ChannelType(int val) {
		_val = val;
	}
}
