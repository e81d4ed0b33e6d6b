/*
 * Lists the flowsheet row kinds, each with a fixed integer code from 1 to 10. fromValue scans the
 * constants in order and returns the one whose code matches, so fromValue(7) gives LDA, while an
 * unknown code such as 0 gives null.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

/**
 * Enumeration to indicate the type of flowsheet row being used.
 */
public enum RowType implements ValueHolder<Integer>, Serializable {

	Data(1),
	FlowsheetGroup(2),
	CustomFormula(3),
	ProgrammingPoint(4),
	ChargeRow(5),
	MedicationGroup(6),
	LDA(7),
	Properties(8),
	Acuity(9),
	Image(10);

	private final int _value;

	private RowType(int value) {
		_value = value;
	}

	public static RowType fromValue(int value) {
		for (RowType entity : RowType.values()) {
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
