/*
 * Requires a dose weight type on an order update, and treats it as met only when a dose is also
 * present.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import java.util.List;

public class WeightTypeUpdateValidator extends AbstractUpdateValidator
{
	public static final WeightTypeUpdateValidator INSTANCE = new WeightTypeUpdateValidator();

	private WeightTypeUpdateValidator()
	{
	}
	
	@Override
	public boolean isRequiredSatisfied(UpdateOrderObject orderRef)
	{
		// Replaces the inherited check. A non-empty weight type with a null dose still fails, and
		// so do a null type and an empty type.
		return orderRef.getDose() != null && orderRef.getDoseWeightType() != null && !orderRef.getDoseWeightType().equals("");
	}
	
	@Override
	protected List<String> getRequiredStrings(UpdateOrderObject orderRef)
	{
		return singleItemAsList(orderRef.getDoseWeightType());
	}
}
