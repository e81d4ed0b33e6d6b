/*
 * Three lock states for a blood field, each mapped to a fixed integer code that getValue returns.
 */
package com.brivitra.clinical.model.blood.nonRegulatedCopies;

import com.brivitra.util.ValueHolder;

public enum BloodFieldLocked implements ValueHolder<Integer> {
	Unlocked( 0 ),

	RemovableLock( 1 ),

	Locked( 2 );

	private final int _value;

	BloodFieldLocked( int value )
	{
		_value = value;
	}
	@Override
	public Integer getValue()
	{
		return _value;
	}
}
