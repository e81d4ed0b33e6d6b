/*
 * Exposes one static, insertion-ordered map from integer keys to weakly held result listeners;
 * callers read and change it directly.
 */
package com.brivitra.haiku.android.infrastructure;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ListenerRegistry {
    private static final Map<Integer, WeakReference<ResultListener2>> registry = new LinkedHashMap<>();

    public static final Map<Integer, WeakReference<ResultListener2>> getRegistry() {
        return registry;
    }
}
