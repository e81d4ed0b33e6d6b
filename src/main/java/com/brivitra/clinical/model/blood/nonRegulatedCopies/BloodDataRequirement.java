/*
 * Three levels for a blood data field, each with a fixed integer code returned by getValue; it is
 * transported under the name BloodFieldAppearance.
 */
package com.brivitra.clinical.model.blood.nonRegulatedCopies;

import com.brivitra.util.ValueHolder;

import app.command.TransportService;

@TransportService(transportName = "BloodFieldAppearance")
public enum BloodDataRequirement implements ValueHolder<Integer> {



	Suppressed(0),

	Available(1),

	Required(2);

	private final int _value;
	
	BloodDataRequirement(int value) {
		_value = value;
	}
	
	@Override
	public Integer getValue() {
		return _value;
	}
	
	

}
