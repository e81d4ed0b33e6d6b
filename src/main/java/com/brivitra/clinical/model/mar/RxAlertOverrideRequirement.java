/*
 * Maps each alert override requirement to a fixed integer.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/*
	RxAlertOverrideRequirement - How an alert can be overriden.
*/
public enum RxAlertOverrideRequirement implements ValueHolder<Integer> {
	Undefined(0),

	CommentOrReason(1),

	/**
	 * None maps to 2, not 0; the zero value belongs to Undefined, so code reading getValue must
	 * not treat 0 as None.
	 */
	None(2),

	ReasonOnly(3),
	
	CannotBeOverridden(4);

	private final int _value;

	RxAlertOverrideRequirement(int value) {
		_value = value;
	}

	@Override
	public Integer getValue() {
		return _value;
	}
}
