/*
 * Result of a note save: ID, DAT, last-edit value, the NoteAction, a Status and an error message.
 * Status maps integer codes to constants through a lookup map built once in its static
 * initializer.
 */
package com.brivitra.haiku.resources.note.entity;

import com.brivitra.haiku.resources.note.NoteAction;
import com.brivitra.switchboard.Entity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public final class SaveNoteEntity extends Entity {
    public String noteID;
    public String noteDAT;
    public String lastEdit;
    public NoteAction saveAction;
    public Status status;
    public String errorMessage;

    public enum Status {
        Success(0),
        SigningError(1),
        LockingError(2),
        UnrecoverableError(3),
        /**
         * Unknown has a null code, so fromValue(null) returns Unknown, while an unlisted code such
         * as 7 returns null, not Unknown.
         */
        Unknown(null);

        private final Integer _value;
        private static final Map<Integer, Status> MAP;

        static {
            // HashMap accepts Unknown's null key; the unmodifiable wrapper keeps later lookups
            // from altering it.
            Map<Integer, Status> map = new HashMap<Integer, Status>();
            for (Status v : Status.values()) {
                map.put(v._value, v);
            }

            MAP = Collections.unmodifiableMap(map);
        }

        Status(Integer value) {
            this._value = value;
        }

        public static Status fromValue(Integer value) {
            return MAP.get(value);
        }
    }
}
