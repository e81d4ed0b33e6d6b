package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

/**
 * One band of an age-based override table: the unit format that applies between ageStart and
 * ageEnd.
 */
public final class OverrideTableRowEntity extends Entity {

	/**
	 * The start of the age range for this line item.
	 */
	public double ageStart;

	/**
	 * The end of the age range for this line item.
	 */
	public double ageEnd;

	/**
	 * The likely {@link UnitFormat} the heights/weights in this range conform
	 * to.
	 */
	public UnitFormat units;

}
