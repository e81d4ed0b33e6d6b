/*
 * Answers whether one given capability is available; part of the combined activity requirements
 * provider.
 */
package com.brivitra.util;

public interface CapabilityProvider
{
    boolean hasCapability(Capability capability);
}
