/*
 * Alert action types with fixed integer codes read through getValue. The codes are not contiguous
 * (0 to 2, then 701 to 705), so they cannot be derived from ordinal position.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.util.ValueHolder;

import app.command.TransportService;

@TransportService ( transportName = "MARAlertActionType" )
public enum AlertActionType implements ValueHolder<Integer> {
	Undefined(0),
	Cancel(1),
	OK(2),
	MoveConflictEnd(701),
	DisassociateProposed(702),
	DisassociateConflict(703),
	DeleteConflict(704),
	StealPump(705);
	
	public Integer getValue() {
		return _val;
	}
	
	private final int _val;

	AlertActionType(int val) {
		_val = val;
	}
}
