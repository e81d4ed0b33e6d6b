/*
 * Requires a route on an order update, except for free-text orders and orders whose sig is
 * suppressed.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import java.util.List;

public class RouteUpdateValidator extends AbstractUpdateValidator
{
	public static final RouteUpdateValidator INSTANCE = new RouteUpdateValidator();

	private RouteUpdateValidator()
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
		// Either flag short-circuits the check, so the route is checked only when both are false.
		return orderRef.getFreeText()
				|| orderRef.getSuppressSig()
				|| super.isRequiredSatisfied(orderRef);
	}
}
