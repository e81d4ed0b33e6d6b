/*
 * Tests DependencyScope: a child scope reuses what its parent already resolved, and the static
 * singleton lookup fails for a type the installed resolver lacks.
 */
package com.brivitra.switchboard.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class DependencyScopeTest {

    @Test
    public void childScopeReusesWhatItsParentResolved() {
        AtomicInteger lookups = new AtomicInteger();
        DependencyScope parent = new DependencyScope(new DependencyResolver() {
            @Override
            public <T> T getObject(Class<T> cls) {
                lookups.incrementAndGet();
                // Each call counts and returns a new StringBuilder, so getting the same instance
                // again shows the scope kept the first.
                return cls.cast(new StringBuilder("dependency"));
            }
        });

        StringBuilder resolved = parent.getObject(StringBuilder.class);

        assertSame(resolved, parent.createChild().getObject(StringBuilder.class));
        assertEquals(1, lookups.get());
    }

    @Test
    public void unresolvedDependencyFails() {
        DependencyScope.setResolver(DependencyResolver.Cache.with(String.class, "registered"));

        assertSame("registered", DependencyScope.getSingleton(String.class));
        // Integer was never registered, so the lookup must throw.
        assertThrows(RuntimeException.class, () -> DependencyScope.getSingleton(Integer.class));
    }
}
