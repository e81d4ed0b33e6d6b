/*
 * Medication statuses, each with a fixed integer code from 1 to 11 that getValue returns boxed
 * through ValueHolder.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum MedStatus implements ValueHolder<Integer>{
	
	Active(1),
	RelatedContact(2),
	Completed(3),
	Discontinued(4),
    MARHold(5),
    Future(6),
    Override(7),
    Linked(8),
    ReadOnly(9),
    OTF(10),
    ReqStopAction(11);

	
	private final int _value;
	
	MedStatus(int value) {
		_value = value;
	}

	@Override
	public Integer getValue() {
		return _value;
	}
}
