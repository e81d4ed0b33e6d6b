/*
 * Requires a refill count on an order update, checked through the inherited single-value logic.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import java.util.List;

public class RefillUpdateValidator extends AbstractUpdateValidator
{
	public static final RefillUpdateValidator INSTANCE = new RefillUpdateValidator();

	private RefillUpdateValidator()
	{
	}

	@Override
	protected List<String> getRequiredStrings(UpdateOrderObject orderRef)
	{
		return singleItemAsList(orderRef.getRefills());
	}
}
