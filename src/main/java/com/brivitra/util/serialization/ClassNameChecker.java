package com.brivitra.util.serialization;

/**
 * Checks a class name read from stored data before the class is loaded, so that only classes of
 * the allowed packages are deserialized.
 */
public class ClassNameChecker
{
    public static final ClassNameChecker DEFAULT = new ClassNameChecker("com.brivitra.", "app.", "java.");

    private final String[] allowedPrefixes;

    public ClassNameChecker(String... allowedPrefixes)
    {
        this.allowedPrefixes = allowedPrefixes;
    }

    /**
     * A null name passes; the caller reports it.
     */
    public void check(String className)
    {
        if (className == null)
        {
            return;
        }
        for (String prefix : allowedPrefixes)
        {
            if (className.startsWith(prefix))
            {
                return;
            }
        }
        throw new SecurityException("Class not allowed for deserialization: " + className);
    }
}
