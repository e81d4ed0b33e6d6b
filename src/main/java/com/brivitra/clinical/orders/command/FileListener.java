/*
 * Receives the start and the result of order filing; failures also arrive through onFileFinished.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandOwner;

/**
 * Callback interface for filing orders.
 */

public interface FileListener extends CommandOwner
{
	@Override
	CommandCollection getCommandCollection();
	void onFileStarted();
	void onFileFinished(File.Response response);
}
