/*
 * A serializable capability with a value, a version and the capabilities it overrides;
 * DEFAULT_COMPARATOR sorts capabilities by those three.
 */
package com.brivitra.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Set;

public interface Capability extends Serializable
{
    Comparator<Capability> DEFAULT_COMPARATOR = new CapabilityComparator();

    String getValue();

    String getVersion();

    Set<? extends Capability> getOverrideCapabilities();
}
