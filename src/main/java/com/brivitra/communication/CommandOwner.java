/*
 * Owner passed to command callbacks; it exposes a CommandCollection.
 */
package com.brivitra.communication;

public interface CommandOwner {
    
	public CommandCollection getCommandCollection();
}
