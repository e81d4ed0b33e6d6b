/*
 * Integer-coded conflict outcomes. Unchecked is -1 and Undefined is 0. Codes 1 to 10 name missing
 * inputs, 51 to 55 association date problems, and 202 to 205 pump, order and patient clashes.
 * NoError is 999.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.util.ValueHolder;

public enum ConflictType implements ValueHolder<Integer> {
	Unchecked(-1),
	
	Undefined(0),
	MissingPatientID(1),
	MissingPatientDAT(2),
	MissingInpatientDataID(3),
	MissingDeviceID(4),
	MissingOrderID(5),
	MissingChannelType(6),
	MissingAssociationType(7),
	MissingConflictType(8),
	MissingActionType(9),
	MissingAssociationDate(10),
	AssociationDatesTooSoon(51),
	AssociationDatesTooLate(52),
	AssociationDatesSkewed(53),
	AssociationDatesEqual(54),
	MissingDisassociationDate(55),
	OneOrderTwoPumps(202),
	OnePumpTwoOrders(203),
	OnePumpTwoPatients(204),
	SameOrderSamePump(205),
	
	NoError(999);
	
	private final int _val;

	ConflictType(int val) {
		_val = val;
	}
	
	public Integer getValue() {
		return _val;
	}
}
