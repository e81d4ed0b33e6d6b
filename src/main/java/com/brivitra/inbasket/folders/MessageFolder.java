package com.brivitra.inbasket.folders;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.InBasketHostFragment2;

import java.io.Serializable;

/**
 * Base class for any message folder in In Basket.
 * A folder is defined by a type of message, a data source, and a presenter.
 */
public abstract class MessageFolder implements MessageTypeDefinition, Serializable {


    @Override
    public Class<? extends InBasketHostFragment2> getMessageHostFragmentClass() {
        return InBasketHostFragment2.class;
    }

    /**
     * Folders are unique based solely on their type ID.
     *
     * @param obj the object being compared
     * @return true if the objects are equal; false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageTypeDefinition)) {
            return false;
        }
        // Compares against any MessageTypeDefinition, not only MessageFolder. getID must never
        // return null, or this throws NullPointerException.
        return getID().equals(((MessageTypeDefinition) obj).getID());
    }

    /**
     * Folders are unique based solely on their type ID.
     *
     * @return the hash code for this object
     */
    @Override
    public int hashCode() {
        // Kept consistent with equals: equal IDs always give equal hash codes.
        return getID().hashCode();
    }

    /**
     * By default a folder does not require a capability to be enabled.
     */
    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        // Subclasses that need a capability override this; null means always enabled.
        return null;
    }
}
