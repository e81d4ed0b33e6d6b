/*
 * Resolves objects by class. Cache looks them up in a map keyed by class, and Combined asks one
 * resolver first and falls back to a second only when the first returns null.
 */
package com.brivitra.switchboard.support;

import java.util.HashMap;
import java.util.Map;

public interface DependencyResolver
{
    <T> T getObject(Class<T> cls);

    static class Cache implements DependencyResolver
    {
        private final Map<Class, Object> cache;

        /**
         * Keeps the given map itself rather than a copy, so later changes to that map are seen by
         * getObject.
         */
        public Cache(Map<Class, Object> cache)
        {
            this.cache = cache;
        }

        /**
         * Reads args as alternating class and value: with(A.class, a, B.class, b) maps A to a and
         * B to b. A repeated class keeps its last value, and a trailing class with no value is
         * ignored.
         */
        public static DependencyResolver with(Object... args)
        {
            Map<Class, Object> map = new HashMap<>();

            Class cls = null;

            for (Object arg : args)
            {
                if (cls == null)
                    cls = (Class)arg;
                else
                {
                    map.put(cls, arg);

                    cls = null;
                }
            }

            return new Cache(map);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getObject(Class<T> cls)
        {
            return (T)cache.get(cls);
        }
    }

    static class Combined implements DependencyResolver
    {
        private DependencyResolver first;
        private DependencyResolver second;

        public Combined(DependencyResolver first, DependencyResolver second)
        {
            this.first = first;
            this.second = second;
        }

        @Override
        public <T> T getObject(Class<T> cls)
        {
            T t = first.getObject(cls);

            if (t == null)
                t = second.getObject(cls);

            return t;
        }
    }
}
