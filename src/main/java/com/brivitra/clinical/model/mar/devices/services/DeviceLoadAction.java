/*
 * Device load actions coded 0 through 4 and read through getValue. Code 2, UnloadCleanDevices, is
 * marked deprecated.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.util.ValueHolder;

public enum DeviceLoadAction implements ValueHolder<Integer> {
	Undefined(0),
	LoadAllDevices(1),
	@Deprecated UnloadCleanDevices(2),
	UnloadAllDevices(3),
	SaveAllDirtyDevices(4);
	
	private final int _val;

	DeviceLoadAction(final int val) {
		_val = val;
	}
	
	public Integer getValue() {
		return _val;
	}
}
