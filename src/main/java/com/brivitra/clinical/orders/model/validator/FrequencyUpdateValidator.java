/*
 * Requires a frequency ID on an order update. Free-text orders and orders with a suppressed sig
 * skip the requirement.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import java.util.List;

public class FrequencyUpdateValidator extends AbstractUpdateValidator
{
	public static final FrequencyUpdateValidator INSTANCE = new FrequencyUpdateValidator();

	private FrequencyUpdateValidator()
	{
	}

	@Override
	protected List<String> getRequiredStrings(UpdateOrderObject orderRef)
	{
		return singleItemAsList(orderRef.getFrequencyID());
	}

	@Override
	public boolean isRequiredSatisfied(UpdateOrderObject orderRef)
	{
		// The order of the checks means a missing frequency ID is tolerated whenever either flag
		// is set.
		return orderRef.getFreeText()
				|| orderRef.getSuppressSig()
				|| super.isRequiredSatisfied(orderRef);
	}
}
