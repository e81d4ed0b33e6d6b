/*
 * Sort methods with integer codes from getValue. DueTime uses 101, so the codes are not contiguous
 * and are not ordinals.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum SortMethod implements ValueHolder<Integer>
{
	Null( 0 ),
	Name( 1 ),
	Route( 2 ),
	ReverseOrderDate( 3 ),
	DueTime( 101 );

	private final int _value;

	SortMethod(int value) { _value = value; }

	@Override
	public Integer getValue() { return _value; }
}
