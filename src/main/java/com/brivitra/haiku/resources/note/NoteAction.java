/*
 * Maps each note action to a string code and an int sign type, with two reverse lookups filled
 * once in a static block. fromValue("3") gives Share and fromSignType(4) gives Sign; an unknown
 * key gives null.
 */
package com.brivitra.haiku.resources.note;

import java.util.HashMap;
import java.util.Map;

public enum NoteAction
{
    Pend("1", 1),
    SignCloseEnc("2", 2),
    Share("3", 3),
    Sign("4", 4);

    public final String value;
    public final int signType;
    
    NoteAction(String value, int signType)
    {
        this.value = value;
        this.signType = signType;
    }
    
    public static NoteAction fromValue(String value)
    {
        return VALUE_MAP.get(value);
    }
    
    /**
     * Declaring these maps after the constants is fine, because the static block that fills them
     * runs after the constants exist.
     */
    private static final Map<String, NoteAction> VALUE_MAP = new HashMap<String, NoteAction>();
    private static final Map<Integer, NoteAction> SIGN_TYPE_MAP = new HashMap<Integer, NoteAction>();
    static
    {
        for(NoteAction action : NoteAction.values())
        {
            VALUE_MAP.put(action.value, action);
            SIGN_TYPE_MAP.put(action.signType, action);
        }
    }
    
    public static NoteAction fromSignType(int signType)
    {
        return SIGN_TYPE_MAP.get(signType);
    }
}
