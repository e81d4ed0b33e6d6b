/*
 * Merges the security point, capability, settings and menu action provider contracts into one
 * type.
 */
package com.brivitra.util;

public interface ActivityRequirementsProvider extends SecurityPointProvider, CapabilityProvider, SettingsProvider, MenuActionProvider
{
}
