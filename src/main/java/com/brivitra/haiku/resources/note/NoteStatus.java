package com.brivitra.haiku.resources.note;

public enum NoteStatus
{
    None(0),                            // 0 = None
    Incomplete(1),                      // 1 = Incomplete
    Signed(2),                          // 2 = Signed
    Addendum(3),                        // 3 = Addendum
    Deleted(4),                         // 4 = Deleted
    Revised(5),                         // 5 = Revised
    Cosigned(6),                        // 6 = Cosigned
    Finalized(7),                       // 7 = Finalized
    Unsigned(8),                        // 8 = Unsigned
    CosignNeeded(9),                    // 9 = CosignNeeded
    IncompleteRevision(10),             // 10 = IncompleteRevision
    CosignNeededAddendum(11),           // 11 = CosignNeededAddendum
    Shared(12);                         // 12 = Shared

    private int _value;

    NoteStatus(int value)
    {
        this._value = value;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * Maps a numeric code to a status by linear scan. Any code outside 0 to 12 returns None, never
     * null. A caller cannot tell an unknown code from a real None.
     */
    public static NoteStatus getEnum(int val)
    {
        for (NoteStatus status : NoteStatus.values())
        {
            if (status.getValue() == val)
            {
                //return the first status with a matching value
                return status;
            }
        }
        //return None directly if no matching value
        return None;
    }

}
