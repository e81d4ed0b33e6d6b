package com.brivitra.haiku.android.profile.command;

import com.brivitra.util.ValueHolder;

/**
 * Why a member belongs to a group; the server sends the value.
 */
public enum MemberType implements ValueHolder<Integer> {
    Permanent(1),
    OptedIn(2),
    LinkedGroupMember(3),
    DepartmentSignIn(4),
    PctSignIn(5),
    PctOnCall(6),
    PctPermanent(7);

    private final Integer value;

    MemberType(int value) {
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }
}
