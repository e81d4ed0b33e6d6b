package com.brivitra.util.nested;

/**
 * An item of a {@link NestedMap} that may hold a map of its own children.
 */
public interface NestedItem<V extends NestedItem<V>>
{
    NestedMap<?, V> getChildContainer();
}
