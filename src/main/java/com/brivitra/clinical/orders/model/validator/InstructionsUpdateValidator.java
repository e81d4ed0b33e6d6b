/*
 * Checks that an order update has instructions and that they fit a maximum length. The limit comes
 * from the patient sig length that the signature calculator reports for a given capability
 * provider. Instances are built only through PROVIDER, so each validator holds the limit that
 * applied when it was created.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.composer.SignatureLengthCalculator;
import com.brivitra.clinical.orders.model.OrderUpdateValidator;
import com.brivitra.clinical.orders.model.OrderUpdateValidatorProvider;
import com.brivitra.clinical.orders.model.UpdateOrderObject;
import com.brivitra.util.CapabilityProvider;

import java.util.List;

public class InstructionsUpdateValidator extends AbstractUpdateValidator
{
	/**
	 * Builds a fresh validator on each call instead of sharing one, because the length limit
	 * depends on the capability provider passed in.
	 */
	public static final OrderUpdateValidatorProvider PROVIDER = new OrderUpdateValidatorProvider()
	{
		@Override
		public OrderUpdateValidator getValidator(CapabilityProvider capabilityProvider)
		{
			return new InstructionsUpdateValidator(
					SignatureLengthCalculator.INSTANCE.getPatientSigLength(capabilityProvider)
			);
		}
	};

	/**
	 * Upper bound on the instruction length, fixed at construction.
	 */
	private final int _maxInstructionsLength;
	
	@Override
	protected List<String> getRequiredStrings(UpdateOrderObject orderRef)
	{
		return singleItemAsList(orderRef.getInstructions());
	}
	
	@Override
	public boolean isValueTooLong(UpdateOrderObject orderRef)
	{
		// Null instructions are never too long here. With a limit of 140, a 140-character text
		// passes and a 141-character text is too long.
		return orderRef.getInstructions() != null && orderRef.getInstructions().length() > _maxInstructionsLength;
	}

	private InstructionsUpdateValidator(int maxInstructionsLength)
	{
		_maxInstructionsLength = maxInstructionsLength;
	}
}
