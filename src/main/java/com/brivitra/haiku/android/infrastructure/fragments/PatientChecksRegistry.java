package com.brivitra.haiku.android.infrastructure.fragments;

import androidx.fragment.app.Fragment;

/**
 * Marks a server check that a fragment has started: the loading indicator shows over the
 * fragment from beginCheck until the matching endCheck.
 */
public final class PatientChecksRegistry {

    private PatientChecksRegistry() {
    }

    public static void beginCheck(Fragment fragment) {
        LoadingIndicator.showNowFromFragment(fragment);
    }

    public static void endCheck(Fragment fragment) {
        LoadingIndicator.dismissFromFragment(fragment);
    }
}
