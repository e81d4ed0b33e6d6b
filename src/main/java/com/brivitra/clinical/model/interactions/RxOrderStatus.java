/*
 * Enumerates order statuses, each carrying a fixed integer code returned through
 * ValueHolder.getValue.
 */
package com.brivitra.clinical.model.interactions;

import com.brivitra.util.ValueHolder;

public enum RxOrderStatus implements ValueHolder<Integer> {
	New(1),
	Existing(2),
	Ended(3),
	Current(4),
	SignHold(5);
	
	// Members
	private final int _value;
	
	// Constructor
	private RxOrderStatus(int value) {
		_value = value;
	}
	
	// Getter
	@Override
	public Integer getValue() {
		// Autoboxes the stored int to Integer.
		return _value;
	}
}
