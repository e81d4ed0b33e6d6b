/*
 * Serializable shared object bound to the root context. It holds a public hasShownWarning flag and
 * a public final list of message type definitions that callers change directly.
 */
package com.brivitra.inbasket;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.inbasket.folders.MessageTypeDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IBSessionSettings extends SharedObject implements Serializable {

    public boolean hasShownWarning = false;
    final public List<MessageTypeDefinition> hasShownDisabledCommands = new ArrayList<>();

    @Override
    public ContextType getBoundContextType() {
        return ContextType.ROOT;
    }
}
