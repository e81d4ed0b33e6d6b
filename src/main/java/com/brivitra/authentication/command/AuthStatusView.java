package com.brivitra.authentication.command;

import android.content.Context;

import com.brivitra.communication.CommandOwner;

/**
 * Extension of {@link CommandOwner} with additional callbacks for an Authentication workflow.
 *
 */

public interface AuthStatusView extends CommandOwner
{
	/**
	 * Both status callbacks take display text only; neither carries an error code or a retry flag.
	 */
	void showError3(String message);

	void showStatus(String message);

	Context getContext();
}
