/*
 * Requires an order update to carry both a dispense amount and a dispense unit, and exposes a
 * single shared instance.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import java.util.Arrays;
import java.util.List;

public class DispenseUpdateValidator extends AbstractUpdateValidator
{
	public static final DispenseUpdateValidator INSTANCE = new DispenseUpdateValidator();

	private DispenseUpdateValidator()
	{
	}

	@Override
	protected List<String> getRequiredStrings(UpdateOrderObject orderRef)
	{
		// Both values go to the inherited check together, so one missing value is enough to fail
		// the requirement.
		return Arrays.asList(orderRef.getDispense(), orderRef.getDispenseUnit());
	}
}
