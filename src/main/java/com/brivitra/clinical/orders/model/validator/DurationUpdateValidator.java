/*
 * Requires a day count on an order update, except for free-text orders and orders that use a
 * "when" style frequency.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import java.util.List;

public class DurationUpdateValidator extends AbstractUpdateValidator
{
	public static final DurationUpdateValidator INSTANCE = new DurationUpdateValidator();

	private DurationUpdateValidator()
	{
	}

	@Override
	protected List<String> getRequiredStrings(UpdateOrderObject orderRef)
	{
		return singleItemAsList(orderRef.getDays());
	}

	@Override
	public boolean isRequiredSatisfied(UpdateOrderObject orderRef)
	{
		// The inherited check on the day count is reached only when neither exemption applies.
		return orderRef.getFreeText()
				|| orderRef.usesWhenFrequency()
				|| super.isRequiredSatisfied(orderRef);
	}
}
