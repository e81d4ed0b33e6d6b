/*
 * Base for objects that own server commands: each instance lazily builds one CommandCollection
 * tied to itself, hands it out through the CommandOwner contract, and can cancel everything in it
 * with flush. Subclasses reach the server through getConnection, which reads the connection from
 * the application object passed at construction.
 */
package com.brivitra.clinical.ipsigninorout;

import android.app.Application;

import com.brivitra.android.EpicApplication;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class BaseCommandHandler implements CommandOwner {
    private final Application application;
    /**
     * Built on first use, not in the constructor, so a handler that never issues or flushes a
     * command never creates a collection.
     */
    private final Lazy commandCollectionLazy;

    public BaseCommandHandler(Application app) {
        this.application = app;
        this.commandCollectionLazy = LazyKt.lazy(() -> new CommandCollection(this));
    }

    private final CommandCollection commandCollection() {
        return (CommandCollection) this.commandCollectionLazy.getValue();
    }

    public final void flush() {
        commandCollection().cancelAll();
    }

    protected final Connection getConnection() {
        EpicApplication epicApplication = (EpicApplication) this.application;
        // Returns null when no application was supplied; a non-null application must be an
        // EpicApplication, or the cast above throws ClassCastException.
        if (epicApplication != null) {
            return epicApplication.getEpicConnection();
        }
        return null;
    }

    @Override
    public CommandCollection getCommandCollection() {
        return commandCollection();
    }
}
