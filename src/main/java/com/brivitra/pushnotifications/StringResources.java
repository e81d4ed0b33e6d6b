package com.brivitra.pushnotifications;

/**
 * Public constant holding the last-chance message string resource id.
 */
public final class StringResources
{
    public static final int stringId = R.string.last_chance_message;
}
