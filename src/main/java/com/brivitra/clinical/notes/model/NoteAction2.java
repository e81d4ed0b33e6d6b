/*
 * Three note save actions with the numeric codes 1, 2 and 4, looked up from a code through a
 * static SparseArray. An unknown code, such as 0 or 3, gives null.
 */
package com.brivitra.clinical.notes.model;

import android.util.SparseArray;

public enum NoteAction2 {
    Pend(1),
    SignCloseEnc(2),
    Sign(4);

    private int _value;

    NoteAction2(int value) {
        this._value = value;
    }

    public int getActionValue() {
        return _value;
    }

    public boolean isSigning() {
        return(this == Sign || this == SignCloseEnc);
    }

    /**
     * Filled by a double-brace initializer that loops over values(), which is already usable
     * because enum constants are initialized before this static field.
     */
    private final static SparseArray<NoteAction2> MAP = new SparseArray<NoteAction2>(3) {{
        for (NoteAction2 action : NoteAction2.values()) {
            put(action.getActionValue(), action);
        }
    }};

    public static NoteAction2 getActionFromValue(int value) {
        return MAP.get(value);
    }
}
