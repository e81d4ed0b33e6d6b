/*
 * A CategoryMeasurable with no added state; each constructor just forwards to the matching
 * superclass one.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.model.CategoryValue;

public class Rate extends CategoryMeasurable {
	public Rate() {
		super();
	}
	
	public Rate(Rate other) {
		super(other);
	}
	
	public Rate(String value, CategoryValue rateUnit) {
		super(value, rateUnit);
	}
}
