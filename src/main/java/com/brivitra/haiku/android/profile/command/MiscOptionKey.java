/*
 * Lists the keys used to look up boolean flags in a miscellaneous-options map; each constant's
 * getValue returns the same string as the constant's name.
 */
package com.brivitra.haiku.android.profile.command;

import com.brivitra.util.ValueHolder;

/**
 * Keys of a profile's or search result's miscellaneous options.
 */
public enum MiscOptionKey implements ValueHolder<String> {
    IncludesOptIn("IncludesOptIn"),
    DontShowInChat("DontShowInChat"),
    IsCurrentUserOptedIn("IsCurrentUserOptedIn");

    private final String value;

    MiscOptionKey(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
