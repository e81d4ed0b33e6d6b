package com.brivitra.clinical.orders.command;

import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandOwner;

/**
 * Callback interface for the result of a digital signature.
 */

public interface DigitalSignListener extends CommandOwner
{
	@Override
	CommandCollection getCommandCollection();
	/**
	 * Outcome callbacks. Both carry viaMyToken, and only the error path carries a message.
	 */
	void onDigitalSignSuccess(boolean viaMyToken);
	void onDigitalSignError(String errorMessage, boolean viaMyToken);
}
