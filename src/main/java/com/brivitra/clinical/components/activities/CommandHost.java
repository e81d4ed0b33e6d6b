package com.brivitra.clinical.components.activities;

import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandOwner;

/**
 * A helper class that builds upon the command collection class to en-capsulate common details
 */
public final class CommandHost implements CommandOwner {
    /**
     * Created once per host with this host as owner. flushCommands cancels everything in this same
     * collection.
     */
    private CommandCollection commandCollection = new CommandCollection(this);

    /** Cancels all commands in the collection.
     */
    public void flushCommands() {
        commandCollection.cancelAll();
    }

    @Override
    public CommandCollection getCommandCollection() {
        return commandCollection;
    }
}
