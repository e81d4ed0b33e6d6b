package com.brivitra.haiku.android.authentication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum CacheMode
{
    /**
     * The user is not in Cached Data mode
     */
    None,

    /**
     * The user is in Cached Data mode
     */
    CachedData;

    /**
     * Unmodifiable after static init; only CachedData blocks environment selection, so adding a
     * mode here changes shouldBlockEnvironmentSelection.
     */
    private static final Set<CacheMode> _blocksEnvironmentSelection;

    static
    {
        Set<CacheMode> _blockEnvSelection = new HashSet<>();

        _blockEnvSelection.add(CacheMode.CachedData);

        _blocksEnvironmentSelection = Collections.unmodifiableSet(_blockEnvSelection);
    }

    /**
     * Returns whether we should block the user from selecting the environment by checking the given cache mode.
     *
     * @param cacheMode The cache mode
     * @return Whether environment selection should be blocked
     */
    public static boolean shouldBlockEnvironmentSelection(CacheMode cacheMode)
    {
        // A null mode returns false.
        return _blocksEnvironmentSelection.contains(cacheMode);
    }
}
