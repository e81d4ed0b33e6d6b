package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

/**
 * Enumeration to indicate row status. The row status indicates whether the row can be edited.
 */
public enum RowStatus implements ValueHolder<Integer>, Serializable {

	None(0),
	ReadOnly(1);

	private final int _value;

	private RowStatus(int value) {
		_value = value;
	}

	/**
	 * A number with no matching constant returns null instead of throwing, so converted rows can
	 * end up with a null status.
	 */
	public static RowStatus fromValue(int value) {
		for (RowStatus entity : RowStatus.values()) {
			if (entity.getValue() == value) {
				return entity;
			}
		}

		return null;
	}

	@Override
	public Integer getValue() {
		return _value;
	}
}
