/*
 * Receives a connection's messages and its errors along with the command options, and supplies an
 * ErrorMessageProvider.
 */
package com.brivitra.communication;

import java.util.Set;

public interface ConnectionListener {
	public void notifyMessage(Connection c, String title, String text);
	public ErrorMessageProvider getCommandCache();
	public void notifyError(Connection c, CommandError error, Set<CommandOption> options);
}
