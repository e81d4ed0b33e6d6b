package com.brivitra.haiku.android.profile.command;

/**
 * Record types of directory results, as the INI the profile is opened with.
 */
public final class ResultType {
    public static final String Group = "TGR";

    private ResultType() {
    }
}
