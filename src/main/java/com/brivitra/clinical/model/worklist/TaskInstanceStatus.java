/*
 * Enumerates task instance statuses with fixed codes 0 through 5, which getValue autoboxes into an
 * Integer.
 */
package com.brivitra.clinical.model.worklist;

import com.brivitra.util.ValueHolder;

public enum TaskInstanceStatus implements ValueHolder<Integer>
{
	Uncompleted(0),
	Completed(1),
	Canceled(2),
	Removed(3),
	Forwarded(4),
	Skipped(5);

	private final int _value;

	TaskInstanceStatus(int value)
	{
		_value = value;
	}

	@Override
	public Integer getValue()
	{
		return _value;
	}
}
