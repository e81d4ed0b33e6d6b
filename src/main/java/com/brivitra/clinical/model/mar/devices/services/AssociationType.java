/*
 * Device association states with integer codes 0 through 4, read through getValue and registered
 * under a transport name.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.util.ValueHolder;

import app.command.TransportService;

@TransportService ( transportName = "MARDeviceAssociationType" )
public enum AssociationType implements ValueHolder<Integer> {
	Undefined(0),
	Conflict(1),
	Proposed(2),
	Current(3),
	Previous(4);
	
	public Integer getValue() {
		return _val;
	}
	
	private final int _val;

	AssociationType(int val) {
		_val = val;
	}
}
