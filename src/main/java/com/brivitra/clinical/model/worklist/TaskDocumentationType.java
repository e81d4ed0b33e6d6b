/*
 * Enumerates task documentation types, each with a fixed integer code returned as an Integer, from
 * NOTSUPPORTED at -1 up to 14.
 */
package com.brivitra.clinical.model.worklist;

import com.brivitra.util.ValueHolder;

public enum TaskDocumentationType implements ValueHolder<Integer>
{
	NOTSUPPORTED(-1),
	UNDEFINED(0),
	MAR(1),
	Notes(2),
	/**
	 * Task.getDocType never returns this constant; it reports NOTSUPPORTED in its place.
	 */
	Collection(3),
	IO(4),
	Flowsheets(5),
	Education(6),
	CarePlan(7),
	OrderReview(8),
	OrderEntry(9),
	PatientSummary(10),
	ProcedureResult(11),
	MultiStep(12),
	MultiStepCollection(13),
	Acknowledge(14);
	
	private final int _value;
	
	//region Constructors
	private TaskDocumentationType(int value)
 	{
 		_value = value;
 	}
	//endregion Constructors
	
	@Override
	public Integer getValue()
	{
		return Integer.valueOf(_value);
	}
}
