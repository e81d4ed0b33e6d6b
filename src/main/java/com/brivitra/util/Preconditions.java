/*
 * Static guards that throw as soon as a condition fails: check and checkState raise
 * IllegalStateException, checkArgument IllegalArgumentException, checkNotNull
 * NullPointerException, and assertTrue and assertFalse an AssertionError, each carrying the
 * caller's message.
 */
package com.brivitra.util;

/**
 * Checks of arguments and state that fail with an exception carrying the given message.
 */
public final class Preconditions
{
    private Preconditions()
    {
    }

    public static void check(boolean condition, String message)
    {
        if (!condition)
        {
            throw new IllegalStateException(message);
        }
    }

    public static void checkState(boolean condition, String message)
    {
        if (!condition)
        {
            throw new IllegalStateException(message);
        }
    }

    public static void checkArgument(boolean condition, String message)
    {
        if (!condition)
        {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns the reference unchanged when it is not null, so a caller can check and assign in one
     * expression.
     */
    public static <T> T checkNotNull(T reference, String message)
    {
        if (reference == null)
        {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void assertTrue(boolean condition, String message)
    {
        if (!condition)
        {
            throw new AssertionError(message);
        }
    }

    public static void assertFalse(boolean condition, String message)
    {
        // Inverts the condition and reuses assertTrue, so assertFalse(x, m) throws exactly when x
        // is true.
        assertTrue(!condition, message);
    }
}
