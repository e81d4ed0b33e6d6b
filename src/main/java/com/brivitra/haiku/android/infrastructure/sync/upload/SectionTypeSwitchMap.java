package com.brivitra.haiku.android.infrastructure.sync.upload;

/**
 * Maps each step to a switch case number; any step not listed stays 0 and matches no case.
 */
public final class SectionTypeSwitchMap {
    public static final int[] ACTION_MAPPING = new int[OnlineTransitionAuthenticationFragment.AuthenticationStep.values().length];

    public SectionTypeSwitchMap() {
    }

    static {
        ACTION_MAPPING[OnlineTransitionAuthenticationFragment.AuthenticationStep.Application.ordinal()] = 1;
        ACTION_MAPPING[OnlineTransitionAuthenticationFragment.AuthenticationStep.Cache.ordinal()] = 2;
        ACTION_MAPPING[OnlineTransitionAuthenticationFragment.AuthenticationStep.Reauthenticate.ordinal()] = 3;
    }
}
