/*
 * Supplies a NamedValue descriptor typed by the provider's two Serializable parameters.
 */
package com.brivitra.communication;

import java.io.Serializable;

public interface CommandProvider<T extends Serializable, V extends Serializable>
{
    public NamedValue<T, V> getCommandDescriptor();
}
