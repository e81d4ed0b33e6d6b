/*
 * Requires a dose and a dose unit on an order update, but waives the requirement for free-text
 * orders and for orders whose sig is suppressed.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import java.util.Arrays;
import java.util.List;

public class DoseUpdateValidator extends AbstractUpdateValidator
{
	public static final DoseUpdateValidator INSTANCE = new DoseUpdateValidator();

	private DoseUpdateValidator()
	{
	}

	@Override
	protected List<String> getRequiredStrings(UpdateOrderObject orderRef)
	{
		return Arrays.asList(orderRef.getDose(), orderRef.getDoseUnit());
	}

	@Override
	public boolean isRequiredSatisfied(UpdateOrderObject orderRef)
	{
		// The free-text and suppress-sig flags win first, so the inherited string check runs only
		// when both are false.
		return orderRef.getFreeText()
				|| orderRef.getSuppressSig()
				|| super.isRequiredSatisfied(orderRef);
	}
}
