/*
 * Holds only the fixed, unmodifiable key set hnoID and hnoDAT, exposed as requiredKeys.
 */
package app.clinical.review.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HnoKeys extends UniqueKeys
{
    private static Set<String> buildKeys()
    {
        Set<String> keys = new HashSet<String>();
        keys.add("hnoID");
        keys.add("hnoDAT");
        return Collections.unmodifiableSet(keys);
    }

    public static final Set<String> requiredKeys = buildKeys();
}
