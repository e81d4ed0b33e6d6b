/*
 * Identifies one ingredient by type, erxID, dose and rate, all passed to the Identifier
 * superclass; copy rebuilds it from the same strings, and its fixed URI extends the order-params
 * path with /ingredient.
 */
package com.brivitra.haiku.resources.bpa;

import com.brivitra.switchboard.Identifier;

public final class BPAIngredientIdentifier extends Identifier {

	public final String type;
	public final String erxID;
	public final String dose;
	public final String rate;

	@Override
	public BPAIngredientIdentifier copy() {
		return new BPAIngredientIdentifier(type, erxID, dose, rate);
	}

	public BPAIngredientIdentifier(String type, String erxID, String dose, String rate) {
		super(type, erxID, dose, rate);
		this.type = type;
		this.erxID = erxID;
		this.dose = dose;
		this.rate = rate;
	}

	@Override
	public String getURI() {
		return "activity/mar/bpa/params/orderparams/ingredient";
	}

}
