/*
 * Action codes 0 through 6 with two-way mapping: getValue returns each constant's code, and
 * fromValue looks codes up in a map filled by the static block.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum Action {

    None(0),
    Flag(1),
    Delete(2),
    MoveSource(3),
    MoveTarget(4),
    Modify(5),
    RemoveFlag(6);

    private int value;
    private static final Map<Integer, Action> MAP = new HashMap<>();

    static {
        for(Action a : Action.values()) {
            MAP.put(a.value, a);
        }
    }

    Action(int value) {
        this.value = value;
    }

    public static Action fromValue(int value) {
        // Returns null outside 0 to 6, e.g. fromValue(7).
        return MAP.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
