/*
 * Resolves objects by class through a resolver and remembers each result in this scope's map,
 * throwing when nothing resolves. A static global scope, installed by setResolver, backs
 * getSingleton. A child scope checks its parent's cache before the parent's resolver.
 */
package com.brivitra.switchboard.support;

import java.util.HashMap;
import java.util.Map;

public final class DependencyScope implements DependencyResolver
{
    private static DependencyScope sGlobalScope;

    private final Map<Class, Object> cache = new HashMap<>();
    private final DependencyResolver resolver;

    public DependencyScope(DependencyResolver resolver)
    {
        this.resolver = resolver;
    }

    public static <T> T getSingleton(Class<T> cls)
    {
        // setResolver must run first, since the global scope starts out null.
        return sGlobalScope.getObject(cls);
    }

    public static void setResolver(DependencyResolver resolver)
    {
        sGlobalScope = new DependencyScope(resolver);
    }

    public DependencyScope createChild()
    {
        // The child reads this scope's live map, then this scope's resolver, and keeps what it
        // resolves in its own cache, never in this one.
        DependencyResolver cache = new DependencyResolver.Cache(this.cache);
        DependencyResolver combined = new DependencyResolver.Combined(cache, resolver);

        return new DependencyScope(combined);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getObject(Class<T> cls)
    {
        Object obj = cache.get(cls);

        if (obj == null)
        {
            obj = resolver.getObject(cls);

            cache.put(cls, obj);
        }

        if (obj == null)
        {
            throw new RuntimeException("Could not resolve class: " + cls);
        }

        return (T)obj;
    }
}
