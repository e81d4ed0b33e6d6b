/*
 * Decides whether an order update meets its requirement by checking only that an order class is
 * present.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import java.util.List;

public class OrderClassUpdateValidator extends AbstractUpdateValidator
{
	public static final OrderClassUpdateValidator INSTANCE = new OrderClassUpdateValidator();

	private OrderClassUpdateValidator()
	{
	}

	@Override
	protected List<String> getRequiredStrings(UpdateOrderObject orderRef)
	{
		return singleItemAsList(orderRef.getRoute());
	}
	
	@Override
	public boolean isRequiredSatisfied(UpdateOrderObject orderRef)
	{
		// Skips the inherited check entirely, so the route returned by getRequiredStrings plays no
		// part in this result; both null and "" fail.
		return orderRef.getOrderClass() != null && !orderRef.getOrderClass().equals("");
	}
}
