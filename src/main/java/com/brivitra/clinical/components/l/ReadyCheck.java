package com.brivitra.clinical.components.l;

/**
 * A single yes/no check; each implementer decides which operation "ready" refers to.
 */
public interface ReadyCheck {
    /**
     * @return true if this object is in a state that is "ready" for some operation
     */
    boolean isReady();
}
