/*
 * Five trackboard view types, each with a fixed integer code that getValue returns. fromValue
 * turns a stored code back into its constant, and PageViewFactory switches on these constants to
 * pick a page fragment.
 */
package com.brivitra.clinical.trackboard.adapter;

import com.brivitra.util.ValueHolder;

import java.util.NoSuchElementException;

public enum TrackboardViewType implements ValueHolder<Integer>
{
    MyPatient(1),
    Unassigned(2),
    Simple(3),
    Detailed(4),
    MyAndUnassigned(5);

    public static final Companion Companion = new Companion();

    private final int value;

    private TrackboardViewType(int value)
    {
        this.value = value;
    }

    @Override
    public Integer getValue()
    {
        return value;
    }

    /**
     * Delegates to the companion, so callers can use either the static form or the companion form.
     */
    public static TrackboardViewType fromValue(int type)
    {
        return Companion.fromValue(type);
    }

    public static final class Companion
    {
        public final TrackboardViewType fromValue(int type)
        {
            TrackboardViewType[] types;
            // Scans the constants in declaration order; the codes are unique, so the first match
            // is the only one, and 4 returns Detailed.
            int count = (types = TrackboardViewType.values()).length;

            for(int index = 0; index < count; ++index) {
                TrackboardViewType it = types[index];
                if(it.value ==type) {
                    return it;
                }
            }

            // An unknown code such as 0 or 6 throws NoSuchElementException instead of returning
            // null, so callers must pass a code from 1 to 5 or catch the exception.
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }

        private Companion()
        {
        }
    }
}
