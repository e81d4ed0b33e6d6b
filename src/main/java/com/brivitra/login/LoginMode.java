package com.brivitra.login;

/**
 * Indicates the intended behavior of a login operation.
 */
public enum LoginMode
{
    /**
     * Uses the default behavior for the current application state.
     */
    Default,

    /**
     * Requests the offline login operation.
     */
    ForcedOffline,
}
