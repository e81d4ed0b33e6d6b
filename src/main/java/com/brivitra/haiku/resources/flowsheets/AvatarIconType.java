/*
 * Avatar icon categories with a sort index; Unknown uses Integer.MAX_VALUE, so it orders after
 * every other type when sorted by getSortIndex.
 */
package com.brivitra.haiku.resources.flowsheets;

public enum AvatarIconType {
    Unknown(Integer.MAX_VALUE),
    Line(0),
    Drain(1),
    Airway(2),
    Wound(3),
    WoundWithTherapy(4),
    Therapy(5),
    Misc(6);

    private int sortIndex;

    AvatarIconType(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }
}
