/*
 * Orders capabilities by version first, and breaks ties by the override relation and then by
 * value.
 */
package com.brivitra.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

class CapabilityComparator implements Comparator<Capability>, Serializable
{
    private static final Comparator<String> VERSION_COMPARATOR = new VersionComparator();
    private static final Comparator<String> VALUE_COMPARATOR = new NullableStringComparator();

    @Override
    public int compare(Capability c1, Capability c2)
    {
        // Objects.compare returns 0 for two nulls or the same string without calling the
        // comparator.
        int result = Objects.compare(c1.getVersion(), c2.getVersion(), VERSION_COMPARATOR);

        if (result == 0)
        {
            // Within one version, a capability that overrides the other sorts first, and mutual
            // overriding throws. Example: if A's override set contains B, compare(A, B) is -1 and
            // compare(B, A) is 1.
            if (c1.getOverrideCapabilities().contains(c2))
            {
                if (c2.getOverrideCapabilities().contains(c1))
                {
                    throw new IllegalArgumentException((c1.getValue() + " and " + c2.getValue() + " cannot both override each other"));
                }
                result = -1;
            }
            else if (c2.getOverrideCapabilities().contains(c1))
            {
                result = 1;
            }
            else
            {
                result = Objects.compare(c1.getValue(), c2.getValue(), VALUE_COMPARATOR);
            }
        }

        return result;
    }
}
