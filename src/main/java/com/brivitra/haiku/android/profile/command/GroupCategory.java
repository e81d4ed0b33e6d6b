package com.brivitra.haiku.android.profile.command;

import com.brivitra.util.ValueHolder;

/**
 * The category of a group profile, matched against the value of the profile's category.
 */
public enum GroupCategory implements ValueHolder<String> {
    Unknown(""),
    General("General"),
    OptIn("OptIn");

    private final String value;

    GroupCategory(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
